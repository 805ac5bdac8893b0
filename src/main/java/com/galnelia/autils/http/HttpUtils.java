/*
 * Maps HTTP status codes to short Chinese messages for the user, and wraps UTF-8 URL encoding and
 * decoding of strings. getStatusInfo tests the 2xx, 4xx, 3xx and 5xx ranges in turn. Listed codes
 * get a specific or coded message, and anything else gets a generic retry message. The two URL
 * helpers return an empty string, not null, for empty input or an encoding failure, so callers can
 * concatenate the result directly.
 */
package com.galnelia.autils.http;

import com.galnelia.autils.StrUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class HttpUtils {

    //正常状态码
    public static final int STATUS_OK = 200;
    //客户端错误
    public static final int STATUS_CLIENT_ERROR = 400;
    //服务器错误
    public static final int STATUS_SERVER_ERROR = 500;
    //重定向
    public static final int STATUS_REDIRECT = 300;

    /**
     * 根据HTTP返回状态码获取提示信息
     *
     * @param statusCode 状态码
     * @return 提示信息
     */
    public static String getStatusInfo(int statusCode) {
        //正常
        if ((statusCode >= STATUS_OK) && (statusCode < STATUS_OK + 100)) {
            // STATUS_OK + 100 is an exclusive bound, so this covers 200 to 299; the other range
            // checks use the same pattern.
            return "请求成功";
        }

        //客户端错误
        if ((statusCode >= STATUS_CLIENT_ERROR) && (statusCode < STATUS_CLIENT_ERROR + 100)) {
            // Only the codes listed below are answered here. An unlisted 4xx such as 418 hits
            // default, breaks out, matches none of the later ranges and ends with the generic
            // retry message.
            switch (statusCode) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    //请求无效
                    return "客户端错误";
                case HttpURLConnection.HTTP_NOT_FOUND:
                    //请求地址错误或不存在
                    return "请求地址错误或不存在";
                case HttpURLConnection.HTTP_FORBIDDEN:
                    //服务器拒绝了请求
                    return "服务器拒绝请求";
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    //网络请求超时
                    return "网络请求超时";
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    //未授权
                    return "请求未授权";
                case HttpURLConnection.HTTP_REQ_TOO_LONG:
                    //请求地址过长
                    return "请求地址过长";
                case HttpURLConnection.HTTP_BAD_METHOD:
                case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                case HttpURLConnection.HTTP_PROXY_AUTH:
                case HttpURLConnection.HTTP_CONFLICT:
                case HttpURLConnection.HTTP_GONE:
                case HttpURLConnection.HTTP_LENGTH_REQUIRED:
                case HttpURLConnection.HTTP_PRECON_FAILED:
                case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
                case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
                // 416 and 417 are written as numbers and share the coded client message with the
                // constants above, e.g. 416 yields the message ending in 416.
                case 416:
                case 417:
                    return "客户端错误，错误代码：" + statusCode;
                default:
                    break;
            }
        }

        //服务重定向
        if ((statusCode >= STATUS_REDIRECT) && (statusCode < STATUS_REDIRECT + 100)) {
            // Every 3xx, e.g. 301 or 304, gets the same redirect message; individual codes are not
            // distinguished.
            return "请求重定向";
        }

        //服务端错误
        if ((statusCode >= STATUS_SERVER_ERROR) && (statusCode < STATUS_SERVER_ERROR + 100)) {
            // Unlisted 5xx codes, such as 599, fall out through default to the final generic
            // message.
            switch (statusCode) {
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    return "服务器内部错误";
                case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                case HttpURLConnection.HTTP_BAD_GATEWAY:
                case HttpURLConnection.HTTP_UNAVAILABLE:
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                case HttpURLConnection.HTTP_VERSION:
                    return "服务器错误，错误代码：" + statusCode;
                default:
                    break;
            }
        }

        // Reached for codes below 200, for 600 and above, and for unlisted 4xx or 5xx codes; e.g.
        // 100 and 0 both end here.
        return "网络请求失败，请重新尝试";
    }

    /**
     * url字符串 urlEncode
     *
     * @param url 待编码的字符串
     * @return 编码后的字符串，为空或失败时返回空字符串
     */
    public static String urlEncode(String url) {

        // When StrUtils.isEmpty reports the input empty, "" is returned before URLEncoder is
        // called.
        if (StrUtils.isEmpty(url)) {
            return "";
        }

        try {
            // Form-style encoding turns spaces into '+' and percent-escapes reserved characters,
            // so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException x) {
            x.printStackTrace();
        }

        // Only reached when the charset lookup throws; the trace is printed and "" returned, so
        // callers cannot tell failure from empty input.
        return "";
    }

    /**
     * url字符串 urlDecode
     *
     * @param url 待解码的字符串
     * @return 解码后的字符串，为空或失败时返回空字符串
     */
    public static String urlDecode(String url) {

        if (StrUtils.isEmpty(url)) {
            return "";
        }

        try {
            // Reverses urlEncode: "a+b%26c" decodes to "a b&c". A malformed escape such as "%zz"
            // throws IllegalArgumentException, which this catch does not handle.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException x) {
            x.printStackTrace();
        }
        return "";
    }
}
