/*
 * Sends one HTTP call through Retrofit and OkHttp, set up by HttpRequestBuilder with a URL,
 * headers and parameters. Each get, post and async variant runs the same checks in the same order:
 * network, empty URL, scheme, then Retrofit setup. It then splits the URL into a base for Retrofit
 * and asks RetrofitHttpService for a call. Synchronous methods return an HttpResponse with either
 * the 200 body or a client-error status and message. Async methods report to an
 * OnHttpRequestListener through onSuccess or onFailed, each of which always ends with onComplete.
 * The request only reads its fields, so it can be sent more than once.
 */
package com.galnelia.autils.http;

import com.galnelia.autils.NetUtils;
import com.galnelia.autils.StrUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 *  使用方法:
 *
<pre class="prettyprint">
HttpRequest hr = HttpRequest.builder()
    .url()
    .addHeader()
    .addParameter()
    .build();
</pre>
 *
 */
public class HttpRequest {

    /**
     * Seconds, used for the connect, write and read timeouts of every client built.
     */
    private static final int DEFAULT_TIMEOUT = 60;

    private String mUrl;
    private Map<String, String> mHeaders;
    private Map<String, String> mParameters;

    /**
     * <p>创建并获取HttpRequestBuilder</p>
     * @return HttpRequestBuilder
     */
    public static HttpRequestBuilder builder(){
        return new HttpRequestBuilder();
    }

    /**
     * <p>同步以GET方式发起HTTP请求</p>
     * @return HttpResponse
     */
    public HttpResponse get(){
        // Every check returns a client-error response instead of throwing, so callers test the
        // status rather than catch.
        if(!NetUtils.isConnected())
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "网络连接不可用");

        if (StrUtils.isEmpty(mUrl)) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "请求地址为空");
        }

        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "请求地址无效");
        }

        int index = mUrl.indexOf("://") + 3;
        String baseUrl = mUrl.substring(0, mUrl.indexOf('/', index));
        String url = mUrl.substring(mUrl.indexOf('/', index));


        // A fresh OkHttpClient and Retrofit instance is built on every call.
        RetrofitHttpService httpService = getRetrofitHttpService(baseUrl);
        if (httpService == null) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "请求地址错误");
        }

        // get passes only the part after the host, while the post methods pass the whole URL.
        Call<ResponseBody> call = httpService.get(url, mHeaders, mParameters);
        try {
            // execute blocks the calling thread until a response arrives or a timeout ends it.
            Response<ResponseBody> response = call.execute();
            return toHttpResponse(response);
        } catch (IOException e) {
            // Network errors, timeouts included, become a client-error response that carries the
            // exception's message.
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "网络请求失败，请重新尝试", e.getMessage());
        }
    }

    /**
     * <p>同步以POST方式发起HTTP请求</p>
     * @return HttpResponse
     */
    public HttpResponse post(){
        if(!NetUtils.isConnected())
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "网络连接不可用");

        if (StrUtils.isEmpty(mUrl)) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "请求地址为空");
        }

        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "请求地址无效");
        }

        // post needs only the base from the split; no path is cut out.
        int index =  mUrl.indexOf("://") + 3;
        String baseUrl = mUrl.substring(0, mUrl.indexOf('/', index));

        RetrofitHttpService httpService = getRetrofitHttpService(baseUrl);
        if (httpService == null) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "请求地址错误");
        }

        Call<ResponseBody> call = httpService.post(mUrl, mHeaders, mParameters);
        try {
            Response<ResponseBody> response = call.execute();
            return toHttpResponse(response);
        } catch (IOException e) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "网络请求失败，请重新尝试", e.getMessage());
        }
    }

    /**
     * Sends body in place of the form parameters; parameters added on the builder are not passed
     * on.
     */
    public HttpResponse post(RequestBody body) {
        if (!NetUtils.isConnected())
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "网络连接不可用");

        if (StrUtils.isEmpty(mUrl)) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "请求地址为空");
        }

        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "请求地址无效");
        }

        int index =  mUrl.indexOf("://") + 3;
        String baseUrl = mUrl.substring(0, mUrl.indexOf('/', index));

        RetrofitHttpService httpService = getRetrofitHttpService(baseUrl);
        if (httpService == null) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "请求地址错误");
        }

        Call<ResponseBody> call = httpService.post(mUrl, mHeaders, body);
        try {
            Response<ResponseBody> response = call.execute();
            return toHttpResponse(response);
        } catch (IOException e) {
            return new HttpResponse(HttpUtils.STATUS_CLIENT_ERROR, "网络请求失败，请重新尝试", e.getMessage());
        }
    }

    /**
     * <p>异步以GET方式发起HTTP请求</p>
     * @param listener 请求侦听器
     */
    public void getAsync(final OnHttpRequestListener listener){
        // Failures found before sending are reported through the listener on the calling thread,
        // and nothing is sent.
        if(!NetUtils.isConnected())
        {
            onFailed(new HttpRequestException("网络连接不可用"), listener);
            return;
        }

        if (StrUtils.isEmpty(mUrl)) {
            onFailed(new HttpRequestException("请求地址为空"), listener);
            return;
        }

        if(!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            onFailed(new HttpRequestException("请求地址无效"), listener);
            return;
        }

        int index = mUrl.indexOf("://") + 3;
        String baseUrl = mUrl.substring(0, mUrl.indexOf('/', index));
        String url = mUrl.substring(mUrl.indexOf('/', index));


        RetrofitHttpService httpService = getRetrofitHttpService(baseUrl);
        if (httpService == null) {
            onFailed(new HttpRequestException("请求地址错误"), listener);
            return;
        }


        Call<ResponseBody> call = httpService.get(url, mHeaders, mParameters);
        // enqueue returns at once; the callback runs when the call ends.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 counts as success; any other closes the body first and reports
                // HttpUtils' text for that code.
                if (response.code() == HttpUtils.STATUS_OK) {
                    onSuccess(response, listener);
                } else {
                    if (response.body() != null) response.body().close();
                    String statusInfo = HttpUtils.getStatusInfo(response.code());
                    onFailed(new HttpRequestException(statusInfo), listener);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Timeouts get their own message; every other transport error shares a generic
                // one, and both keep the cause.
                if (t instanceof SocketTimeoutException) {
                    onFailed(new HttpRequestException("网络请求超时", t), listener);
                } else {
                    onFailed(new HttpRequestException("网络请求失败，请重新尝试", t), listener);
                }
            }
        });
    }

    /**
     * <p>异步以POST方式发起HTTP请求</p>
     * @param listener 请求侦听器
     */
    public void postAsync(final OnHttpRequestListener listener){
        if(!NetUtils.isConnected())
        {
            onFailed(new HttpRequestException("网络连接不可用"), listener);
            return;
        }

        if (StrUtils.isEmpty(mUrl)) {
            onFailed(new HttpRequestException("请求地址为空"), listener);
            return;
        }

        if(!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            onFailed(new HttpRequestException("请求地址无效"), listener);
            return;
        }

        int index =  mUrl.indexOf("://") + 3;
        String baseUrl = mUrl.substring(0, mUrl.indexOf('/', index));

        RetrofitHttpService httpService = getRetrofitHttpService(baseUrl);
        if (httpService == null) {
            onFailed(new HttpRequestException("请求地址错误"), listener);
            return;
        }

        // Same flow as getAsync, but the whole URL and the form parameters go to the post call.
        Call<ResponseBody> call = httpService.post(mUrl, mHeaders, mParameters);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HttpUtils.STATUS_OK) {
                    onSuccess(response, listener);
                } else {
                    if (response.body() != null) response.body().close();
                    String statusInfo = HttpUtils.getStatusInfo(response.code());
                    onFailed(new HttpRequestException(statusInfo), listener);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    onFailed(new HttpRequestException("网络请求超时", t), listener);
                } else {
                    onFailed(new HttpRequestException("网络请求失败，请重新尝试", t), listener);
                }
            }
        });
    }

    /**
     * <p>异步以Parts POST方式发起HTTP请求</p>
     * @param part 请求Part
     * @param listener 请求侦听器
     */
    public void postAsync(final RequestBody part, final OnHttpRequestListener listener){
        // Same flow as the other postAsync, with part sent as the body in place of the parameters.
        if(!NetUtils.isConnected()) {
            onFailed(new HttpRequestException("网络连接不可用"), listener);
            return;
        }

        if (StrUtils.isEmpty(mUrl)) {
            onFailed(new HttpRequestException("请求地址为空"), listener);
            return;
        }

        if(!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            onFailed(new HttpRequestException("请求地址无效"), listener);
            return;
        }

        int index =  mUrl.indexOf("://") + 3;
        String baseUrl = mUrl.substring(0, mUrl.indexOf('/', index));

        RetrofitHttpService httpService = getRetrofitHttpService(baseUrl);
        if (httpService == null) {
            onFailed(new HttpRequestException("请求地址错误"), listener);
            return;
        }


        Call<ResponseBody> call = httpService.post(mUrl, mHeaders, part);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HttpUtils.STATUS_OK) {
                    onSuccess(response, listener);
                } else {
                    if (response.body() != null) response.body().close();
                    String statusInfo = HttpUtils.getStatusInfo(response.code());
                    onFailed(new HttpRequestException(statusInfo), listener);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    onFailed(new HttpRequestException("网络请求超时", t), listener);
                } else {
                    onFailed(new HttpRequestException("网络请求失败，请重新尝试", t), listener);
                }
            }
        });

    }

    /**
     * Returns null when Retrofit.Builder throws, for example on a base URL it cannot parse; every
     * caller turns null into a client error.
     */
    private RetrofitHttpService getRetrofitHttpService(String baseUrl) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .build();
            return retrofit.create(RetrofitHttpService.class);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 私有构造方法，请使用HttpRequestBuilder来创建实例
     * @param builder
     */
    private HttpRequest(HttpRequestBuilder builder) {
        mUrl = builder.mUrl;
        // A URL of scheme and host alone asks for the root: the split into base and path below
        // needs the '/' after the host.
        int index = mUrl == null ? -1 : mUrl.indexOf("://");
        if (index >= 0 && mUrl.indexOf('/', index + 3) < 0) mUrl += "/";
        // These are the builder's own maps, not copies, so addHeader or addParameter on the
        // builder after build() also changes this request.
        mHeaders = builder.mHeaders;
        mParameters = builder.mParameters;
    }

    /**
     * A non-200 status closes the body and returns HttpUtils' status text with the headers but no
     * data. A 200 reads the whole body as a string, and a missing body leaves data unset.
     */
    private HttpResponse toHttpResponse(Response<ResponseBody> response) throws IOException {
        if (response.code() != HttpUtils.STATUS_OK) {
            if (response.body() != null) response.body().close();
            return new HttpResponse(response.code(), HttpUtils.getStatusInfo(response.code()), response.headers());
        }

        HttpResponse httpResponse = new HttpResponse(response.code(), response.message());
        httpResponse.header = response.headers();
        ResponseBody body = response.body();
        if (body != null) {
            httpResponse.data = body.string();
        }
        return httpResponse;
    }

    /**
     * Called only for 200 responses, so toHttpResponse takes its success branch; a read error
     * becomes a failure, and onComplete runs in finally whichever callback fired.
     */
    private void onSuccess(Response<ResponseBody> response, final OnHttpRequestListener listener) {
        if (listener == null) return;
        try {
            listener.onSuccess(toHttpResponse(response));
        } catch (IOException e) {
            listener.onFailed(new HttpRequestException("解析应答数据失败", e));
        } finally {
            listener.onComplete();
        }
    }

    /**
     * onFailed comes before onComplete, the same order as onSuccess.
     */
    private void onFailed(HttpRequestException e, final OnHttpRequestListener listener) {
        if (listener == null) return;
        listener.onFailed(e);
        listener.onComplete();
    }

    /********************************************************************HttpRequestBuilder***/
    /**
     * Builder模式的要求创建请求
     */
    public static class HttpRequestBuilder{

        private String mUrl;
        private Map<String, String> mHeaders;
        private Map<String, String> mParameters;

        /**
         * The URL starts empty, so a request built without url() fails the empty-address check;
         * each map starts with room for 10 entries.
         */
        public HttpRequestBuilder(){
            mUrl = "";
            mHeaders = new HashMap<String, String>(10);
            mParameters = new HashMap<String, String>(10);
        }

        /**
         * <p>设置请求URL</p>
         * @param url 请求URL
         * @return HttpRequestBuilder
         */
        public HttpRequestBuilder url(String url){
            mUrl = url;
            return this;
        }

        /**
         * <p>添加请求参数</p>
         * @param key 请求KEY
         * @param value 请求值
         * @return HttpRequestBuilder
         */
        public HttpRequestBuilder addParameter(String key, String value){
            // A repeated key replaces the earlier value.
            mParameters.put(key, value);
            return this;
        }

        /**
         * <p>添加请求头</p>
         * @param key 请求KEY
         * @param value 请求值
         * @return HttpRequestBuilder
         */
        public HttpRequestBuilder addHeader(String key, String value){
            // A repeated header name replaces the earlier value, so one name carries one value.
            mHeaders.put(key, value);
            return this;
        }

        /**
         * <p>返回配置完成的HttpRequest对象</p>
         * @return 配置完成的HttpRequest对象
         */
        public HttpRequest build(){
            return new HttpRequest(this);
        }
    }
}
