/*
 * Callbacks for a version check: the parsed LastVersionInfo on success, or an HttpRequestException
 * on failure.
 */
package com.galnelia.autils.upgrade;

import com.galnelia.autils.http.HttpRequestException;

/**
 * 版本检测监听，在主线程回调；成功或失败后，总会再调用onComplete。
 */
public interface OnDetectListener {
    void onSuccess(LastVersionInfo lastVersionInfo);

    void onFailed(HttpRequestException e);

    void onComplete();
}
