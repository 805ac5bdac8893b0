/*
 * Wraps a spinner ProgressDialog that the user cannot cancel. It is created hidden, show() sets a
 * new message each time and displays it, hide() keeps the dialog for reuse, and dismiss() removes
 * it.
 */
package com.galnelia.autils.view;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDlg {
    private ProgressDialog progressDialog;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public ProgressDlg(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("");
        // Neither back nor tapping outside closes it, so only hide() or dismiss() end it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Starts hidden so that creating the wrapper shows nothing until show() is called.
        progressDialog.hide();
    }

    /**
     * 显示进度条
     *
     * @param msg 待显示的提示文字
     */
    public void show(String msg) {
        // Guards the null case.
        if (progressDialog == null) {
            return;
        }

        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 隐藏进度条
     */
    public void hide() {
        if (progressDialog == null) {
            return;
        }

        progressDialog.hide();
    }

    /**
     * 销毁进度条
     */
    public void dismiss() {
        if (progressDialog == null) {
            return;
        }

        progressDialog.dismiss();
    }
}
