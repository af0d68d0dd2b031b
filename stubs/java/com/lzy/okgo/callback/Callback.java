// Stand-in for OkGo's Callback: a call's events, all on the main thread but convertResponse.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Has no onCacheSuccess, onFinish or uploadProgress, unlike OkGo's Callback, which declares them.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);

    /** Runs on the call's thread: reads the reply into the body; null if the call was cancelled. */
    T convertResponse(Request<T, ? extends Request> request, Progress progress) throws Exception;
}
