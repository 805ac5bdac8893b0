/*
 * Shows modal Android alert dialogs. info offers one positive button, and confirm adds a negative
 * one. The shorter overloads fill in the default 确定/取消 captions and pass a null listener where
 * none is given. Every overload ends in one builder chain that shows the dialog at once and marks
 * it non-cancelable, so the user must press a button to close it.
 */
package com.braroria.cvr.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MsgBox {

    private static final String OK_BUTTON_TEXT = "确定";
    private static final String CANCEL_BUTTON_TEXT = "取消";

    public static void info(final Context context, final String message) {
        info(context, message, OK_BUTTON_TEXT, null);
    }

    public static void info(final Context context, final String message,
                            final DialogInterface.OnClickListener okButtonClickListener) {
        info(context, message, OK_BUTTON_TEXT, okButtonClickListener);
    }

    public static void info(final Context context, final String message,
                            final String okButtonText, final DialogInterface.OnClickListener okButtonClickListener) {
        // Theme id 0 makes the builder take the default alert dialog theme from context. context
        // must be able to show a window, such as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
        // A null listener still gives a working button that simply dismisses the dialog.
        builder.setMessage(message)
                .setPositiveButton(okButtonText, okButtonClickListener)
                .setCancelable(false).show();
    }

    public static void confirm(final Context context, final String message,
                               final DialogInterface.OnClickListener okButtonClickListener) {
        // Cancel gets a null listener, so pressing it only dismisses the dialog.
        confirm(context, message, OK_BUTTON_TEXT, okButtonClickListener,
                CANCEL_BUTTON_TEXT, null);
    }

    public static void confirm(final Context context, final String message,
                               final DialogInterface.OnClickListener okButtonClickListener,
                               final DialogInterface.OnClickListener cancelButtonClickListener) {
        confirm(context, message, OK_BUTTON_TEXT, okButtonClickListener,
                CANCEL_BUTTON_TEXT, cancelButtonClickListener);
    }

    public static void confirm(final Context context, final String message,
                               final String okButtonText,
                               final DialogInterface.OnClickListener okButtonClickListener,
                               final String cancelText,
                               final DialogInterface.OnClickListener cancelButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
        builder.setMessage(message)
                .setPositiveButton(okButtonText, okButtonClickListener)
                .setNegativeButton(cancelText, cancelButtonClickListener)
                .setCancelable(false).show();
    }

}
