/*
 * Retrofit builds these declarations into calls whose full URL is supplied per call through @Url.
 * Headers and parameters are passed as maps, and every call yields the raw ResponseBody for the
 * caller to read.
 */
package com.galnelia.autils.http;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * HttpRequest与Detect使用的Retrofit接口。
 */
public interface RetrofitHttpService {

    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers,
                           @QueryMap Map<String, String> parameters);

    /**
     * This post sends the map as url-encoded form fields. The overload below sends a ready
     * RequestBody instead, and which one is called depends on the third argument's type.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers,
                            @FieldMap Map<String, String> parameters);

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers,
                            @Body RequestBody body);
}
