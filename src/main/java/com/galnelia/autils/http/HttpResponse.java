/*
 * Plain holder of one HTTP answer. Each constructor fills code and message plus at most one of
 * detail or header, and leaves data for the caller to set.
 */
package com.galnelia.autils.http;

import okhttp3.Headers;

/**
 * HTTP应答：状态码、状态信息，以及应答头和应答数据。
 */
public class HttpResponse {
    public int code;
    public String message;
    /** 出错时的详细信息 */
    public String detail;
    /**
     * Header and data are public fields that may be set after construction, so either can be null.
     */
    public Headers header;
    public String data;

    public HttpResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public HttpResponse(int code, String message, String detail) {
        this(code, message);
        this.detail = detail;
    }

    public HttpResponse(int code, String message, Headers header) {
        this(code, message);
        this.header = header;
    }
}
