/*
 * Static toast helpers: four styled Toasty variants (info, success, warning, error) with their
 * icon shown, plain Toast, and a centered plain Toast. Each comes as a short version and an "L"
 * version with the long duration.
 */
package com.galnelia.autils.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * Toast工具类
 */
public class Toaster {
    public static void info(Context context, String msg) {
        // The last argument asks Toasty to draw the style's icon next to the text.
        Toasty.info(context, msg, Toast.LENGTH_SHORT, true).show();
    }

    public static void infoL(Context context, String msg) {
        Toasty.info(context, msg, Toast.LENGTH_LONG, true).show();
    }

    public static void success(Context context, String msg) {
        Toasty.success(context, msg, Toast.LENGTH_SHORT, true).show();
    }

    public static void successL(Context context, String msg) {
        Toasty.success(context, msg, Toast.LENGTH_LONG, true).show();
    }

    public static void warn(Context context, String msg) {
        Toasty.warning(context, msg, Toast.LENGTH_SHORT, true).show();
    }

    public static void warnL(Context context, String msg) {
        Toasty.warning(context, msg, Toast.LENGTH_LONG, true).show();
    }

    public static void error(Context context, String msg) {
        Toasty.error(context, msg, Toast.LENGTH_SHORT, true).show();
    }

    public static void errorL(Context context, String msg) {
        Toasty.error(context, msg, Toast.LENGTH_LONG, true).show();
    }

    public static void normal(Context context, String msg) {
        // A plain system toast with no Toasty styling.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void normalL(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void center(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Zero x and y offsets place the toast exactly at the screen center instead of the default
        // bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void centerL(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
