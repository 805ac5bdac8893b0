/*
 * Each method returns a plain Toast and ignores withIcon, unlike Toasty's coloured toasts with
 * icons.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * STAND-IN for the Toasty library, which no registry serves: each kind of toast is a plain Toast
 * of the message, without Toasty's colours and icons.
 */
public class Toasty {

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
