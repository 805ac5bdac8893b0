/*
 * Callback contract for an asynchronous request: an HttpResponse on success, or an
 * HttpRequestException on failure.
 */
package com.galnelia.autils.http;

/**
 * 异步HTTP请求侦听器：成功或失败后，总会再调用onComplete。
 */
public interface OnHttpRequestListener {
    void onSuccess(HttpResponse response);

    void onFailed(HttpRequestException e);

    void onComplete();
}
