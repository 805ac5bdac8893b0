/*
 * Runs a one-shot background check for a newer app version: the thread fetches a JSON version
 * description over HTTP, parses it into LastVersionInfo and flags whether an upgrade is needed or
 * forced. Every outcome is posted as a Message to a DetectHandler bound to the main looper, which
 * passes it on to the listener. Each run ends with one success or failure message followed by
 * exactly one completion message, so listeners can rely on onComplete arriving last.
 */
package com.galnelia.autils.upgrade;

import android.content.Context;

import com.galnelia.autils.AppUtils;
import com.galnelia.autils.JsonUtils;
import com.galnelia.autils.NetUtils;
import com.galnelia.autils.StrUtils;
import com.galnelia.autils.TypeUtils;
import com.galnelia.autils.http.HttpRequestException;
import com.galnelia.autils.http.HttpUtils;
import com.galnelia.autils.http.RetrofitHttpService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 自动更新检测线程类
 */
public class Detect extends Thread {
    /**
     * Message.what codes; DetectHandler switches on these same values to pick the listener
     * callback.
     */
    public static final int RET_DETECT_SUCCESS = 0;         // 检测成功
    public static final int RET_DETECT_FAILED = 1;          // 检测失败
    public static final int RET_DETECT_COMPLETE = 2;        // 检测完成

    /**
     * Only used to reach the main looper for the handler.
     */
    private Context mContext = AppUtils.getAppContext();
    private String mUrl;
    private String mCurVersion;

    /**
     * start() always creates this, even for a null listener; the send methods still guard against
     * null.
     */
    private DetectHandler mHandler;

    /**
     * 启动自动更新检测线程
     *
     * @param url        远程版本信息地址
     * @param curVersion 当前版本号
     * @param listener   版本检测监听
     */
    public static void start(String url, String curVersion, OnDetectListener listener) {
        // The constructor is private, so this is the only entry point; the handler is attached
        // before the thread starts, so run() always sees it.
        new Detect(url, curVersion)
                .setOnDetectListener(listener)
                .start();
    }

    @Override
    public void run() {
        super.run();

        // 获取远程最新版本信息
        getLastVersion(mUrl);
    }

    private Detect(String url, String curVersion) {
        mUrl = url;
        mCurVersion = curVersion;
    }

    /**
     * Creates the handler only once, so a repeated call keeps the first listener.
     */
    private Detect setOnDetectListener(OnDetectListener listener) {
        if (mHandler == null)
            mHandler = new DetectHandler(mContext, listener);

        return this;
    }

    /**
     * 获取远程版本
     *
     * @param url url
     */
    private void getLastVersion(String url) {
        // Each early exit sends the failure and then the completion, matching the order the
        // finally block gives the network path.
        if (!NetUtils.isConnected()) {
            sendFailedMsg(new HttpRequestException("网络连接不可用"));
            sendCompleteMsg();
            return;
        }

        if (StrUtils.isEmpty(url)) {
            sendFailedMsg(new HttpRequestException("应用程序升级地址为空"));
            sendCompleteMsg();
            return;
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            sendFailedMsg(new HttpRequestException("应用程序升级地址无效"));
            sendCompleteMsg();
            return;
        }

        int startIndex = url.indexOf("://") + 3;
        // A URL of scheme and host alone asks for the root.
        if (url.indexOf('/', startIndex) < 0) url += "/";
        String baseUrl = url.substring(0, url.indexOf('/', startIndex));
        String relativeUrl = url.substring(url.indexOf('/', startIndex));
        Map<String, String> params = new HashMap<>(0);
        // The request carries one header and no query parameters.
        Map<String, String> headers = new HashMap<>(1);
        headers.put("Content-Type", "text/xml;charset=UTF-8");
        try {
            // No converter is added, so the service yields a raw ResponseBody that is parsed by
            // hand below; any builder or network exception lands in the catch.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
            RetrofitHttpService httpService = retrofit.create(RetrofitHttpService.class);
            Call<ResponseBody> call = httpService.get(relativeUrl, headers, params);
            // Synchronous call, acceptable because this runs on the detection thread, not the UI
            // thread.
            Response<ResponseBody> response = call.execute();
            // Only this exact status counts as success; any other code is turned into a failure
            // using the status text from HttpUtils.
            if (response.code() == HttpUtils.STATUS_OK) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    LastVersionInfo lastVersionInfo = JsonUtils.parseObject(responseBody.string(), LastVersionInfo.class);
                    sendSuccessMsg(lastVersionInfo);
                } else {
                    sendFailedMsg(new HttpRequestException("获取到的版本信息为空"));
                }
            } else {
                sendFailedMsg(new HttpRequestException(HttpUtils.getStatusInfo(response.code())));
            }
        } catch (Exception e) {
            sendFailedMsg(new HttpRequestException("检测新版本时发生错误", e));
        } finally {
            // Runs after success, failure or exception alike, so completion is always sent last.
            sendCompleteMsg();
        }
    }

    private void sendSuccessMsg(LastVersionInfo lastVersionInfo) {
        if (mHandler != null) {
            // needUpgrade is true only when the remote version string compares greater than the
            // current one; forceUpgrade compares version codes, and a missing or non-numeric
            // remote code becomes 0, which no non-negative installed code is below.
            lastVersionInfo.needUpgrade = StrUtils.cmpVersions(lastVersionInfo.version, mCurVersion) > 0;
            lastVersionInfo.forceUpgrade = AppUtils.getVersionCode() < TypeUtils.str2Int(lastVersionInfo.versionCode, 0);
            // obtainMessage plus sendToTarget queues the result on the main thread rather than
            // calling the listener here.
            mHandler.obtainMessage(RET_DETECT_SUCCESS, lastVersionInfo).sendToTarget();
        }
    }

    private void sendFailedMsg(HttpRequestException e) {
        if (mHandler != null) {
            mHandler.obtainMessage(RET_DETECT_FAILED, e).sendToTarget();
        }
    }

    private void sendCompleteMsg() {
        if (mHandler != null) {
            mHandler.obtainMessage(RET_DETECT_COMPLETE, null).sendToTarget();
        }
    }
}
