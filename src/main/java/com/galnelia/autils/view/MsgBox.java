package com.galnelia.autils.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 对话框工具类
 */
public class MsgBox {
    /**
     * Default button labels used by the shorter overloads.
     */
    private static final String OK_BUTTON_TEXT = "确定";
    private static final String CANCEL_BUTTON_TEXT = "取消";

    /**
     * 普通信息框
     *
     * @param context 上下文
     * @param msg     消息内容
     */
    public static void info(Context context, String msg) {
        info(context, msg, OK_BUTTON_TEXT, null);
    }

    /**
     * 普通信息框
     *
     * @param context  上下文
     * @param msg      消息内容
     * @param listener “确定”按钮监听
     */
    public static void info(Context context, String msg, DialogInterface.OnClickListener listener) {
        info(context, msg, OK_BUTTON_TEXT, listener);
    }

    /**
     * 普通信息框
     *
     * @param context  上下文
     * @param msg      消息内容
     * @param btnText  "确定"按钮名称
     * @param listener “确定”按钮监听
     */
    public static void info(Context context, String msg, String btnText, DialogInterface.OnClickListener listener) {
        // Theme 0 lets the builder use the context's default alert dialog theme. The dialog cannot
        // be closed by back or an outside touch, only by its button. A null listener just closes
        // it.
        new AlertDialog.Builder(context, 0)
                .setMessage(msg)
                .setPositiveButton(btnText, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * 确认消息框
     *
     * @param context           上下文
     * @param msg               消息内容
     * @param okButtonListener “确定”按钮监听
     */
    public static void confirm(Context context, String msg, DialogInterface.OnClickListener okButtonListener) {
        // The cancel button gets a null listener, so pressing it only closes the dialog.
        confirm(context, msg, OK_BUTTON_TEXT, okButtonListener, CANCEL_BUTTON_TEXT, null);
    }

    /**
     * 确认消息框
     *
     * @param context               上下文
     * @param msg                   消息内容
     * @param okButtonListener     "确定"按钮监听
     * @param cancelButtonListener “取消”按钮监听
     */
    public static void confirm(Context context, String msg, DialogInterface.OnClickListener okButtonListener, DialogInterface.OnClickListener cancelButtonListener) {
        confirm(context, msg, OK_BUTTON_TEXT, okButtonListener, CANCEL_BUTTON_TEXT, cancelButtonListener);
    }

    /**
     * 确认消息框
     *
     * @param context               上下文
     * @param msg                   消息内容
     * @param okButtonText          "确定"按钮名称
     * @param okButtonListener     “确定”按钮监听
     * @param cancelButtonText      “取消”按钮名称
     * @param cancelButtonListener “取消”按钮监听
     */
    public static void confirm(Context context, String msg, String okButtonText, DialogInterface.OnClickListener okButtonListener, String cancelButtonText, DialogInterface.OnClickListener cancelButtonListener) {
        // Not cancelable, so the user must choose one of the two buttons; either button closes the
        // dialog after its listener runs.
        new AlertDialog.Builder(context, 0)
                .setMessage(msg)
                .setPositiveButton(okButtonText, okButtonListener)
                .setNegativeButton(cancelButtonText, cancelButtonListener)
                .setCancelable(false)
                .show();
    }
}
