/*
 * Wraps the XHttpUtils GET, POST and file-upload calls for lunch-related requests. Each public
 * method checks connectivity, sends the request, parses the JSON reply with JsonUtils into a
 * ModelLunchProject, ModelLunchProjectPage or ModelLunchProjectMeal, and hands it to one of the
 * nested callback interfaces. The variants differ in whether they show a loading dialog, toast a
 * non-"1" code, or react to the session-expired msg "连接超时请重新登录". That msg sends control into
 * reLoginGet or reLoginPost. Those call post2 against GlobalUrl.AUTOLOGIN_URL, store the new token
 * through saveUserInfo, GlobalValue and SpUtils, put it into the caller's parameter map and repeat
 * the request. When the automatic login fails, a dialog that cannot be cancelled leads the user to
 * LoginActivity.
 */
package com.Garmelix.EZhiXueParents.httputils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.LoginActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProject;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProjectMeal;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProjectPage;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.bean.UploadRsp;
import com.Garmelix.EZhiXueParents.utils.DialogUtils;
import com.Garmelix.EZhiXueParents.utils.JsonUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.ToastUtils;
import com.Garmelix.EZhiXueParents.utils.XHttpUtils;
import com.hyphenate.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Every member is static and the class keeps no fields; the login state it changes lives in
 * GlobalValue, MyApplication and the SpUtils store.
 */
public class XutilsHttpLunchModel {

    /**
     * Sends a GET with string parameters and delivers a ModelLunchProject to xCallBack. reLoginGet
     * repeats a request through this method after a successful automatic login, even when get2
     * sent the first request.
     */
    public static void get(final Context context, final String url, final Map<String, String> parmaMap, final XCallBack xCallBack) {
        // With no network only the "无网络连接" toast is shown; execution goes on and the request below
        // is still sent, so its failure then reaches onError.
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        // The anonymous callback carries its own model and dialog fields, so each call to get has
        // separate per-request state.
        XHttpUtils.Get(url, parmaMap, new Callback.CommonCallback<String>() {
            // Holds the parsed reply; it stays null when the body is null, and onResponse then
            // receives null.
            private ModelLunchProject model = null;
            // Created when the callback object is built, before the request is sent; both
            // onSuccess and onError dismiss it only if it is showing.
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onSuccess(String s) {
                // The dialog is dismissed before any parsing, so it closes even when the steps
                // after it go the re-login way.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (s != null) {
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    // getData maps the body onto ModelLunchProject; the code below reads its msg
                    // and its code, where code "1" counts as success.
                    model = jsonUtils.getData(s, ModelLunchProject.class);
                    // The exact msg text is compared. On a match a new automatic login starts, and
                    // this reply is still passed to onResponse below. The caller therefore first
                    // sees the expired reply and, if the login succeeds, a second onResponse from
                    // the repeated get.
                    if ("连接超时请重新登录".equals(model.msg)) {
                        reLoginGet(context, url, parmaMap, xCallBack);
                    } else {
                        // Any code other than "1" is shown as the server's msg, and the model is
                        // still delivered to onResponse, so callers check code themselves.
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Runs on every success path: after the toast, after starting a re-login, and with
                // a null model for a null body.
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Error kinds are told apart by substring tests on throwable.toString(). The tests
                // are separate ifs, not else-if, so each matching text adds its own toast before
                // onFail runs.
                Log.i("=====onError ", throwable.toString());
                // toString() starts with the exception's class name, so for example
                // "java.net.SocketTimeoutException: ..." matches and shows "连接超时".
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                // A server error is recognised by the exact message "Internal Server Error" and a
                // 404 by "errorCode: 404" inside the string form; both show "服务异常".
                if ("Internal Server Error".equals(throwable.getMessage()) || throwable.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                // When no callback was passed, onFail is skipped and only the toasts and log
                // remain.
                if (xCallBack != null) {
                    xCallBack.onFail(throwable, isOnCallback);
                }
            }

            // A cancelled request produces no call on xCallBack.
            @Override
            public void onCancelled(CancelledException e) {

            }

            // onFinished is empty, so all dialog and callback handling happens in onSuccess and
            // onError.
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same GET as get, but with no loading dialog and no toast for a non-"1" code; only the
     * re-login msg is acted on. The repeat after automatic login goes through get, not get2, so
     * that repeated request does create a dialog and toast failure codes.
     */
    public static void get2(final Context context, final String url, final Map<String, String> parmaMap, final XCallBack xCallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;

            @Override
            public void onSuccess(String s) {
                // A null body skips both parsing and the re-login test, and onResponse then
                // receives null.
                if (s != null) {
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    model = jsonUtils.getData(s, ModelLunchProject.class);
                    // As in get, this reply still reaches onResponse after the re-login has
                    // started.
                    if ("连接超时请重新登录".equals(model.msg)) {
                        reLoginGet(context, url, parmaMap, xCallBack);
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(throwable.getMessage()) || throwable.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * GET whose parameters may be any objects, sent through XHttpUtils.GetObject and parsed as a
     * ModelLunchProjectPage. There is no re-login handling: a session-expired reply is only
     * toasted as a non-"1" msg and then delivered.
     */
    public static void getObject(final Context context, String url, Map<String, Object> parmaMap, final XCallBackPage xCallBackPage) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.GetObject(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProjectPage model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onSuccess(String s) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (s != null) {
                    JsonUtils<ModelLunchProjectPage> jsonUtils = new JsonUtils<ModelLunchProjectPage>();
                    model = jsonUtils.getData(s, ModelLunchProjectPage.class);
                    // The failure msg is shown with LENGTH_LONG here, while the string-map
                    // variants use LENGTH_SHORT.
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_LONG).show();
                    }
                }
                xCallBackPage.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Error handling matches get: the dialog is dismissed, then substring tests pick
                // the toasts, then xCallBackPage.onFail runs if it was given.
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(throwable.getMessage()) || throwable.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBackPage != null) {
                    xCallBackPage.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Overload picked by the callback type: passing an XCallBackMeal selects this one, which
     * parses the reply into ModelLunchProjectMeal. Otherwise it behaves like the XCallBackPage
     * getObject, including the long toast and no re-login.
     */
    public static void getObject(final Context context, String url, Map<String, Object> parmaMap, final XCallBackMeal xCallBackMeal) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.GetObject(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProjectMeal model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onSuccess(String s) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (s != null) {
                    JsonUtils<ModelLunchProjectMeal> jsonUtils = new JsonUtils<ModelLunchProjectMeal>();
                    model = jsonUtils.getData(s, ModelLunchProjectMeal.class);
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_LONG).show();
                    }
                }
                xCallBackMeal.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(throwable.getMessage()) || throwable.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBackMeal != null) {
                    xCallBackMeal.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * get overload picked when an XCallBackPage is passed. It sends string parameters through
     * XHttpUtils.Get, returns a ModelLunchProjectPage, creates a loading dialog and shows short
     * toasts, but has no session-expired handling, unlike the XCallBack get.
     */
    public static void get(final Context context, String url, Map<String, String> parmaMap, final XCallBackPage xCallBackPage) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
        }
        XHttpUtils.Get(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProjectPage model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, "加载中...");

            @Override
            public void onSuccess(String s) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (s != null) {
                    JsonUtils<ModelLunchProjectPage> jsonUtils = new JsonUtils<ModelLunchProjectPage>();
                    model = jsonUtils.getData(s, ModelLunchProjectPage.class);
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xCallBackPage.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(throwable.getMessage()) || throwable.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBackPage != null) {
                    xCallBackPage.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Unlike get, this method returns without sending the request when there is no network.
     */
    public static void post(final Context context, String url, Map<String, Object> parmaMap, final XCallBack xCallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        // Sends object parameters through XHttpUtils.Post with no loading dialog and no
        // session-expired check; a reply with a non-"1" code is toasted and still passed to
        // onResponse.
        XHttpUtils.Post(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;

            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    model = jsonUtils.getData(s, ModelLunchProject.class);
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(throwable.getMessage()) || throwable.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Posts with a loading dialog whose text is msg, and forwards retryCounts unchanged to
     * XHttpUtils.Post. It is the one method here that routes a non-"1" code to onFail instead of
     * onResponse, which is why reLoginGet and reLoginPost use it for the automatic-login call.
     */
    public static void post2(final Context context, final String url, final Map<String, Object> parmaMap, final XCallBack xCallBack, final String msg, final String... retryCounts) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }

        XHttpUtils.Post(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;
            // The dialog text comes from msg; reLoginGet and reLoginPost pass "请求中..." for the
            // login call itself.
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);
            @Override
            public void onSuccess(String response) {
                // Dismissed before parsing, so the early return for a refused code below still
                // leaves the dialog closed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null) {
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    model = jsonUtils.getData(response, ModelLunchProject.class);
                    // The exact msg "连接超时请重新登录" makes post2 run an automatic login and then repeat
                    // this same post2 request with the original map and the original callback.
                    // Passing "post2" as the type is what makes reLoginPost call post2 again
                    // rather than postFile. The automatic login's own reply is not retried: it
                    // counts as a refusal.
                    if ("连接超时请重新登录".equals(model.msg) && !GlobalUrl.AUTOLOGIN_URL.equals(url)) {
                        // After this call returns, control falls through to onResponse below with
                        // the expired reply. The caller can therefore receive that reply before
                        // the repeated post2 reports again.
                        reLoginPost(context, url, parmaMap, xCallBack, "post2", msg);
                    } else {
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                            // On a non-"1" code the caller's onFail is called instead of
                            // onResponse, so a refused automatic login reaches the onFail of
                            // reLoginGet and reLoginPost, which show the re-login dialog.
                            xCallBack.onFail(new Exception(model.msg), false);
                            // Returning here skips onResponse, so a reply with a non-"1" code
                            // reaches only onFail.
                            return;
                        }
                    }
                }
                // Reached for code "1", for the re-login path, and with a null model when the body
                // is null.
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", ex.toString());
                if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(ex.getMessage()) || ex.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        }, retryCounts);
    }

    /**
     * Posts with a loading dialog and retryCounts but does no checking of its own: no code toast
     * and no re-login. The caller gets the parsed model, or null for a null body, and must read
     * code and msg itself.
     */
    public static void post3(final Context context, String url, final Map<String, Object> parmaMap, final XCallBack xCallBack, final String msg, String... retryCounts) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.Post(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);

            @Override
            public void onSuccess(String s) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (s != null) {
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    model = jsonUtils.getData(s, ModelLunchProject.class);
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(throwable.getMessage()) || throwable.toString().contains("errorCode: 404")) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, retryCounts);
    }


    /**
     * Sends the parameters as an upload through XHttpUtils.PostFile, with no dialog. On the
     * session-expired msg it calls reLoginPost with type "postFile", so the repeat comes back into
     * this method; other non-"1" codes are toasted.
     */
    public static void postFile(final Context context, final String url, final Map<String, Object> parmaMap, final XCallBack xCallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;

            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    model = jsonUtils.getData(s, ModelLunchProject.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        // The empty msg argument is read only by reLoginPost's post2 branch, so it
                        // has no effect for "postFile".
                        reLoginPost(context, url, parmaMap, xCallBack, "postFile", "");
                    } else {
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // As in get, this runs after reLoginPost has started, so the expired reply is
                // delivered as well.
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                // Only the "Internal Server Error" message is tested here; a 404 gets no toast of
                // its own, though onFail still runs.
                if ("Internal Server Error".equals(throwable.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Upload with a loading dialog titled msg, otherwise like postFile. Its session-expired path
     * passes "postFile" to reLoginPost, so the repeated request goes through postFile and creates
     * no dialog.
     */
    public static void postMulFile(final Context context, final String url, final Map<String, Object> parmaMap, final XCallBack xCallBack, final String msg) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);

            @Override
            public void onSuccess(String s) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (s != null) {
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    model = jsonUtils.getData(s, ModelLunchProject.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        reLoginPost(context, url, parmaMap, xCallBack, "postFile", "");
                    } else {
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(throwable.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Same flow as postFile, including the "postFile" re-login, except that it logs the raw
     * response body before parsing.
     */
    public static void postMulFile(final Context context, final String url, final Map<String, Object> parmaMap, final XCallBack xCallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;

            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    // Writes the whole body to the Android log at info level before it is parsed.
                    Log.i("========= ", s);
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    model = jsonUtils.getData(s, ModelLunchProject.class);
                    if ("连接超时请重新登录".equals(model.msg)) {
                        reLoginPost(context, url, parmaMap, xCallBack, "postFile", "");
                    } else {
                        if (!model.code.equals("1")) {
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(throwable.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Uploads through XHttpUtils.PostFile3 with a loading dialog and retryCounts. Like post3, it
     * neither toasts a non-"1" code nor handles the session-expired msg.
     */
    public static void postMulFile2(final Context context, final String url, final Map<String, Object> parmaMap, final XCallBack xCallBack, final String msg, final String... retryCounts) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile3(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;
            private Dialog loadingDialog = DialogUtils.createLoadingDialog(context, msg);

            @Override
            public void onSuccess(String s) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (s != null) {
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    model = jsonUtils.getData(s, ModelLunchProject.class);
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                // As in postFile, only the exact "Internal Server Error" message produces the
                // "服务异常" toast.
                if ("Internal Server Error".equals(throwable.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, retryCounts);
    }

    /**
     * Uploads through XHttpUtils.PostFile2 with no dialog and no re-login handling; a non-"1" code
     * is toasted and the model is still delivered.
     */
    public static void postFile2(final Context context, String url, final Map<String, Object> parmaMap, final XCallBack xCallBack) {
        if (!NetUtils.hasNetwork(context)) {
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.PostFile2(url, parmaMap, new Callback.CommonCallback<String>() {
            private ModelLunchProject model = null;

            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    JsonUtils<ModelLunchProject> jsonUtils = new JsonUtils<ModelLunchProject>();
                    model = jsonUtils.getData(s, ModelLunchProject.class);
                    if (!model.code.equals("1")) {
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Here onFail runs first, before the logging and toasts, while the other methods
                // toast before calling onFail.
                if (xCallBack != null) {
                    xCallBack.onFail(throwable, isOnCallback);
                }
                Log.i("=====onError ", throwable.toString());
                // String.valueOf turns a null message or cause into the text "null" rather than
                // passing null to Log.i.
                Log.i("=====onError ", String.valueOf(throwable.getMessage()));
                Log.i("=====onError ", String.valueOf(throwable.getCause()));
                Log.i("=====onError ", throwable.toString());
                if (throwable.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (throwable.toString().contains("ConnectException")) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                if ("Internal Server Error".equals(throwable.getMessage())) {
                    Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }



    /**
     * Shows the re-login notice used after a failed automatic login for a GET. The dialog cannot
     * be closed by back or by an outside touch; its only way out is the sure button, which closes
     * it and starts LoginActivity.
     */
    public static void showReloginGetDialog(final Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_relogin,
                null);
        // Both views are found in dialogView before the dialog exists. rl_version then becomes the
        // dialog's content, so btn_sure appears only if it lies inside rl_version.
        Button bt_sure = (Button) dialogView.findViewById(R.id.btn_sure);
        RelativeLayout rv_version = (RelativeLayout) dialogView.findViewById(R.id.rl_version);
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rv_version, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Window attributes are set after setContentView and before show, so the centred
        // WRAP_CONTENT size and the animation style apply when the dialog first appears.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        // The listener is attached after show(); it only needs bt_sure, which already exists, so
        // the order does not matter for the click.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Uses the same context that was handed to the failed request to start the login
                // screen once the dialog has closed.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    /**
     * Same body as showReloginGetDialog; reLoginPost uses this one, so editing one method changes
     * only that path's dialog.
     */
    public static void showReloginPostDialog(final Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_relogin,
                null);
        Button bt_sure = (Button) dialogView.findViewById(R.id.btn_sure);
        RelativeLayout rv_version = (RelativeLayout) dialogView.findViewById(R.id.rl_version);
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rv_version, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    /**
     * get请求自动登陆
     *
     * @param context
     * @param url
     * @param parmaMap
     */
    public static void reLoginGet(final Context context, final String url, final Map<String, String> parmaMap, final XCallBack xCallBack) {
        // Automatic login sends only GlobalValue.key and the user_id read from SpUtils, the value
        // that saveUserInfo writes after a successful login.
        Map<String, Object> parmars = new HashMap<>();
        parmars.put("key", GlobalValue.key);
        parmars.put("user_id", SpUtils.readStringValue(context, "user_id"));
        // post2 is used because it routes a refused login to onFail below.
        post2(context, GlobalUrl.AUTOLOGIN_URL, parmars, new XCallBack() {
            @Override
            public void onResponse(ModelLunchProject retrunModel) {
                if ("1".equals(retrunModel.code)) {
                    // Only the first element of rst is read; the token is written to SpUtils here
                    // and once more inside saveUserInfo.
                    SpUtils.saveStringValue(context, "token", retrunModel.rst.get(0).token);
                    // Keeps the in-memory GlobalValue.token equal to the stored one.
                    GlobalValue.token = retrunModel.rst.get(0).token;
                    saveUserInfo(context, retrunModel);
                    // The caller's own map is changed in place: its "token" entry is replaced with
                    // the new token and the same map is sent again, so the caller's map keeps the
                    // new token afterwards.
                    parmaMap.put("token", retrunModel.rst.get(0).token);
                    get(context, url, parmaMap, xCallBack);
                } else {
                    // post2 hands any non-"1" code to onFail, which shows the same dialog.
                    showReloginGetDialog(context);
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {
                // A transport error or a refused login ends here with the dialog rather than a
                // repeat; the original xCallBack is not called on this path.
                showReloginGetDialog(context);
            }
        }, "请求中...");
    }

    /**
     * post请求自动登陆
     *
     * @param context
     * @param url
     * @param parmaMap
     * @param xCallBack
     */
    public static void reLoginPost(final Context context, final String url, final Map<String, Object> parmaMap, final XCallBack xCallBack,final String type,final String msg) {
        // type selects which method repeats the request, "postFile" or "post2"; for any other
        // value the token is still refreshed but nothing is sent again. msg is reused as the
        // loading text of a repeated post2.
        Map<String, Object> parmars = new HashMap<>();
        parmars.put("key", GlobalValue.key);
        parmars.put("user_id", SpUtils.readStringValue(context, "user_id"));
        post2(context, GlobalUrl.AUTOLOGIN_URL, parmars, new XCallBack() {
            @Override
            public void onResponse(ModelLunchProject retrunModel) {
                if ("1".equals(retrunModel.code)) {
                    SpUtils.saveStringValue(context, "token", retrunModel.rst.get(0).token);
                    GlobalValue.token = retrunModel.rst.get(0).token;
                    saveUserInfo(context, retrunModel);
                    parmaMap.put("token", retrunModel.rst.get(0).token);
                        // The type must match exactly: post2 passes "post2", while postFile and
                        // both postMulFile overloads pass "postFile".
                        if ("postFile".equals(type)) {
                            postFile(context, url, parmaMap, xCallBack);
                        }else if ("post2".equals(type)){
                            // The repeat passes no retryCounts, so XHttpUtils.Post gets an empty
                            // varargs array even if the first post2 had values.
                            post2(context, url, parmaMap, xCallBack,msg);
                        }
                } else {
                    // Shows the same dialog as onFail below, so a refusal and a transport error
                    // look the same to the user.
                    showReloginPostDialog(context);
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {
                showReloginPostDialog(context);
            }
        }, "请求中...");
    }

    /**
     * Records a successful login from the first rst entry. It sets MyApplication.isLogin, then
     * writes token, user_id, a display name, photo, school and student fields into the SpUtils
     * store.
     */
    private static void saveUserInfo(Context context, ModelLunchProject model) {
        MyApplication.isLogin = true;
        Rst rst = model.rst.get(0);
        SpUtils.saveStringValue(context, "token", rst.token);
        SpUtils.saveStringValue(context, "user_id", rst.user_id);
        // relation "1" or "2" stores student_name plus "爸爸", and "3" or "4" stores student_name
        // plus "妈妈"; for example relation "4" with student_name "A" stores "A妈妈". The
        // constant-first equals means a null relation, like any other value, falls back to
        // rst.name.
        if ("1".equals(rst.relation)||"2".equals(rst.relation)) {
            SpUtils.saveStringValue(context, "name", rst.student_name + "爸爸");
        } else if ("3".equals(rst.relation)||"4".equals(rst.relation)) {
            SpUtils.saveStringValue(context, "name", rst.student_name + "妈妈");

        } else {
            SpUtils.saveStringValue(context, "name", rst.name);
        }
        SpUtils.saveStringValue(context, "photo", rst.photo);
        SpUtils.saveStringValue(context, "school", rst.school_name);
        SpUtils.saveStringValue(context, "schoolId", rst.school_id);
        SpUtils.saveStringValue(context, "studentUserId", rst.studentUserId);
        SpUtils.saveStringValue(context, "studentId", rst.studentId);
        SpUtils.saveStringValue(context, "student_name", rst.student_name);

    }

    /**
     * Callback for every method that parses into ModelLunchProject. onResponse may get null when
     * the body was null. onFail gets either the network throwable or, from post2, an Exception
     * carrying the server msg with isOnCallback false.
     */
    public interface XCallBack {
        public void onResponse(ModelLunchProject retrunModel);

        public void onFail(Throwable throwable, boolean isOnCallback);
    }

    /**
     * Callback of the getObject overload that parses ModelLunchProjectMeal; its onFail receives
     * the same throwable and flag as the other interfaces.
     */
    public interface XCallBackMeal {
        public void onResponse(ModelLunchProjectMeal retrunModel);

        public void onFail(Throwable throwable, boolean isOnCallback);
    }

    /**
     * Callback of the get and getObject overloads that return a ModelLunchProjectPage.
     */
    public interface XCallBackPage {
        public void onResponse(ModelLunchProjectPage retrunModel);

        public void onFail(Throwable throwable, boolean isOnCallback);
    }

    /**
     * Like the others but delivers an UploadRsp and adds uploadProgress with a total and a current
     * count.
     */
    public interface XCallBackProgress {
        public void onResponse(UploadRsp retrunModel);

        public void onFail(Throwable throwable, boolean isOnCallback);

        public void uploadProgress(long total, long current);
    }

    /**
     * Receives the reply body as a raw String rather than a parsed model.
     */
    public interface XCallBackString {
        public void onResponse(String s);

        public void onFail(Throwable throwable, boolean isOnCallback);
    }
}
