/*
 * Delivers detection results on the main thread: it is built on the context's main looper, unpacks
 * each Message by its what code, casts obj to the matching type and forwards it to the listener.
 */
package com.galnelia.autils.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galnelia.autils.http.HttpRequestException;

class DetectHandler extends Handler {
    private OnDetectListener mListener;

    public DetectHandler(Context context, OnDetectListener listener) {
        // Binding to the main looper makes every listener callback run on the UI thread, whichever
        // thread posted.
        super(context.getMainLooper());

        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Unknown codes fall through and are ignored.
        switch (msg.what) {
            case Detect.RET_DETECT_SUCCESS:
                onSuccess((LastVersionInfo) msg.obj);
                break;
            case Detect.RET_DETECT_FAILED:
                onFailed((HttpRequestException) msg.obj);
                break;
            case Detect.RET_DETECT_COMPLETE:
                onComplete();
                break;
            default:
                break;
        }
    }

    private void onSuccess(LastVersionInfo lastVersionInfo) {
        // A null listener turns every callback into a no-op.
        if (mListener != null)
            mListener.onSuccess(lastVersionInfo);
    }

    private void onFailed(HttpRequestException e) {
        if (mListener != null)
            mListener.onFailed(e);
    }

    private void onComplete() {
        if (mListener != null)
            mListener.onComplete();
    }
}
