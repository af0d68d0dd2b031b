/*
 * Static helpers that build an xUtils RequestParams for a URL, attach the map entries as
 * query-string, form-body or multipart parts, and pass it with the caller's callback to x.http(),
 * returning the Cancelable the caller can use to abort. The Get variants put parameters in the
 * URL, Post puts them in the body, and the PostFile variants go through multipart so File and
 * File[] values become file parts. Post and PostFile3 first hand their optional varargs to retry.
 * A null map sends no parameters.
 */
package com.Garmelix.EZhiXueParents.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * 基于 xUtils 的请求：GET 的参数放在地址上，POST 的参数放在请求体，带文件的 POST 以 multipart 发送
 */
public class XHttpUtils {

    public static Callback.Cancelable Get(String url, Map<String, String> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }

    public static Callback.Cancelable GetObject(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Values go through String.valueOf, so numbers are sent as their decimal text and
                // a null value as the text null.
                params.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return x.http().get(params, callback);
    }

    public static Callback.Cancelable GetWithHeader(String url, String headerKey, String headerValue,
                                                    Map<String, String> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        // Only one header can be set here; query parameters are then added the same way as in Get.
        params.addHeader(headerKey, headerValue);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }

    /**
     * @param retryCounts 可选：失败重试次数
     */
    public static Callback.Cancelable Post(String url, Map<String, Object> map, Callback.CommonCallback<String> callback, String... retryCounts) {
        RequestParams params = new RequestParams(url);
        retry(params, retryCounts);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return x.http().post(params, callback);
    }

    public static Callback.Cancelable PostFile(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        // PostFile and PostFile2 build identical multipart requests and set no retry count.
        return x.http().post(multipart(url, map), callback);
    }

    public static Callback.Cancelable PostFile2(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        return x.http().post(multipart(url, map), callback);
    }

    public static Callback.Cancelable PostFile3(String url, Map<String, Object> map, Callback.CommonCallback<String> callback, String... retryCounts) {
        RequestParams params = multipart(url, map);
        retry(params, retryCounts);
        return x.http().post(params, callback);
    }

    private static void retry(RequestParams params, String... retryCounts) {
        // Only the first vararg is read and any others are ignored; with none, the request keeps
        // the xUtils default retry count. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException before any request is sent.
        if (retryCounts != null && retryCounts.length > 0) {
            params.setMaxRetryCount(Integer.parseInt(retryCounts[0]));
        }
    }

    /**
     * 文件（File 或 File[]）作为文件部分，其余值作为文本部分
     */
    private static RequestParams multipart(String url, Map<String, Object> map) {
        RequestParams params = new RequestParams(url);
        // Multipart is on even when the map holds no files, so plain values are sent as form-data
        // parts rather than URL-encoded fields.
        params.setMultipart(true);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                // File[] is tested before File. Each array element is added under the same key, so
                // a key with three files yields three parts with that name, and an empty array
                // adds nothing.
                if (value instanceof File[]) {
                    for (File file : (File[]) value) {
                        params.addBodyParameter(entry.getKey(), file);
                    }
                } else if (value instanceof File) {
                    params.addBodyParameter(entry.getKey(), (File) value);
                } else {
                    // Every other value, including null, goes through String.valueOf as in Post.
                    params.addBodyParameter(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return params;
    }
}
