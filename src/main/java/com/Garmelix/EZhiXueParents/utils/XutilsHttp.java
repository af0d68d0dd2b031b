/*
 * Wraps XHttpUtils to make the app's GET, POST and file-upload calls. Each call checks
 * connectivity first, parses the JSON reply with JsonUtils into Model or a screen-specific Gson
 * class, and reports through one of the nested callback interfaces. A reply whose code is not "1"
 * is shown as a toast, and transport errors are matched by their exception text to pick a toast
 * before onFail. When a reply's msg is the session-expired text, post2, postFile, get and ringGet
 * call reLoginPost, reLoginGet or ring_reLoginGet. These post the stored key and user_id to the
 * auto-login URL, save the new token and user details to SpUtils and GlobalValue, put the token
 * into the caller's params and repeat the original request. A refused or failed auto-login opens a
 * non-cancelable dialog that leads to LoginActivity.
 */
package com.Garmelix.EZhiXueParents.utils;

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
import com.Garmelix.EZhiXueParents.bean.GradeClass;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.bean.UploadRsp;
import com.Garmelix.EZhiXueParents.bean.gson.GsonEnterExitSchool;
import com.Garmelix.EZhiXueParents.bean.gson.GsonStudentHealth;
import com.Garmelix.EZhiXueParents.bean.gson.GsonStudentLocation;
import com.Garmelix.EZhiXueParents.bean.gson.GsonStudentRelativeInfo;
import com.hyphenate.util.NetUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Holds only static methods and nested callback interfaces with no instance state, so the state
 * shared between calls lives in GlobalValue, MyApplication.isLogin and SpUtils.
 */
public class XutilsHttp {
    /**
     * post请求
     **/
    public static void post(final Context context, String url, Map<String, Object> params, final XCallBack xCallBack) {
        // With no network, post is the only method here that also calls onFail. Every other sender
        // here shows the toast and returns, so its caller gets no callback at all on that path.
        if (NetUtils.hasNetwork(context) == false) { //判断网络是否连接
            ToastUtils.showToast(context, "无网络连接");
            xCallBack.onFail(new Exception("无网络连接"), false);
            return;
        }
        XHttpUtils.Post(url, params, new Callback.CommonCallback<String>() {
            // Per-request holder for the parsed reply. It stays null when the body is null, and
            // onResponse then receives null.
            private Model model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JsonUtils<Model> jsonUtils = new JsonUtils<Model>();
                    model = jsonUtils.getData(result, Model.class);
                    // Assumes the parsed model and its code are non-null. A code other than "1"
                    // shows the server message and goes to onFail, so onResponse only sees
                    // successful replies or nulls.
                    if(!model.code.equals("1")){
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        xCallBack.onFail(new Exception(model.msg), false);
                        return;
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ",ex.toString());
                // Errors are told apart by their toString text. Here a timeout and a refused
                // connection get the same "连接超时" toast, and any other error only reaches onFail.
                if(ex.toString().contains("SocketTimeoutException")||ex.toString().contains("ConnectException")){
                    Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * post请求
     **/
    public static void post2(final Context context, final String url, final Map<String, Object> params, final XCallBack xCallBack,final String msg) {
        if (NetUtils.hasNetwork(context) == false) { //判断网络是否连接
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.Post(url, params, new Callback.CommonCallback<String>() {
            private Model model = null;
            // This field initializer runs when the callback object is built, which is before
            // XHttpUtils.Post receives it, so the dialog exists for the whole request. Only
            // onSuccess and onError dismiss it; onCancelled and onFinished leave it as is.
            private Dialog loadingDialog=DialogUtils.createLoadingDialog(context,msg);

            @Override
            public void onSuccess(String result) {

                // The dialog is dismissed before any branch, so it is already gone when a re-login
                // below starts a new post2 with its own dialog.
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    JsonUtils<Model> jsonUtils = new JsonUtils<Model>();
                    model = jsonUtils.getData(result, Model.class);

                    Log.i("======== ",result);

                    // The expired-session check comes before the code check. A reply carrying that
                    // message starts re-login instead of showing the message as an error toast,
                    // unless it is the auto-login's own reply, which counts as a refusal.
                    if ("连接超时请重新登录".equals(model.msg) && !GlobalUrl.AUTOLOGIN_URL.equals(url)) {

                        Toast.makeText(context, "与服务器连接中断，正在尝试重连", Toast.LENGTH_SHORT).show();

                        // After re-login starts, control still falls through to onResponse with
                        // this expired reply. The repeated request later delivers its own
                        // onResponse or onFail to the same xCallBack, so the caller can be called
                        // twice for one request.
                        XutilsHttp.reLoginPost(context,url,params,xCallBack,"post2",msg);
                    }else {
                        if(!model.code.equals("1")){
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                            xCallBack.onFail(new Exception(model.msg), false);
                            return;
                        }
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ",ex.toString());
                // Here the two errors get separate toasts: a timeout says the connection timed
                // out, and a ConnectException asks the user to check the network.
                if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(context,"连接超时",Toast.LENGTH_SHORT).show();
                }
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(context, "网络连接异常，请检查网络！", Toast.LENGTH_SHORT).show();
                }

                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * post请求,上传文件
     **/
    public static void postFile(final Context context, final String url, final Map<String, Object> params, final XCallBack xCallBack) {
        if (NetUtils.hasNetwork(context) == false) { //判断网络是否连接
            ToastUtils.showToast(context, "无网络连接");
            return;
        }

        XHttpUtils.PostFile(url, params, new Callback.CommonCallback<String>() {

            private Model model = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {

                    JsonUtils<Model> jsonUtils = new JsonUtils<Model>();
                    model = jsonUtils.getData(result, Model.class);

                    // Unlike post2, this expired-session check has no exception for the auto-login
                    // URL. A non-"1" code only shows a toast, and onResponse still receives that
                    // model, so callers of this overload must check model.code themselves.
                    if ("连接超时请重新登录".equals(model.msg)) {

                        Toast.makeText(context, "与服务器连接中断，正在尝试重连", Toast.LENGTH_SHORT).show();

                        // The type "postFile" makes reLoginPost repeat this same XCallBack
                        // overload. The empty message is not read on that branch.
                        XutilsHttp.reLoginPost(context,url,params,xCallBack,"postFile","");


                    } else {
                        if(!model.code.equals("1")){
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ",ex.toString());
                if(ex.toString().contains("SocketTimeoutException")||ex.toString().contains("ConnectException")){
                    Toast.makeText(context,"连接超时",Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * post上传文件
     **/
    public static void postFile(final Context context, String url, Map<String, Object> params, final XCallBackProgress xCallBackProgress) {
        if (NetUtils.hasNetwork(context) == false) { //判断网络是否连接
            ToastUtils.showToast(context, "无网络连接");
            return;
        }

        // ProgressCallback adds onStarted, onWaiting and onLoading to the common callbacks; only
        // onLoading is passed on to the caller.
        XHttpUtils.PostFile(url, params, new Callback.ProgressCallback<String>() {

            // Parsed upload reply; it stays null for a null body, and onResponse then receives
            // null.
            private UploadRsp model=null;

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The two counts are passed on unchanged. For example, total 2048 and current 512
                // mean a quarter has been sent. isDownloading is not passed on.
                xCallBackProgress.uploadProgress(total, current);
            }

            /**
             * 接口请求成功该方法
             */
            @Override
            public void onSuccess(String result) {
                LogUtils.error(XutilsHttp.class,"进度条返回："+result);

                if (result != null) {
                    JsonUtils<UploadRsp> jsonUtils = new JsonUtils<UploadRsp>();

                    model = jsonUtils.getData(result, UploadRsp.class);
                    Log.i("=== model ",model.toString());
                    // Here code "1" is the case that shows a toast, using the server's own message
                    // through showSingleToast. Other codes reach onResponse with no toast, and
                    // this overload has no session-expired check or re-login.
                    if(model.getCode().equals("1")){
                        ToastUtils.showSingleToast(context,model.getMsg());
                    }
                }
                xCallBackProgress.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ",ex.toString());
                if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(context,"连接超时",Toast.LENGTH_SHORT).show();
                }
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(context,"网络异常",Toast.LENGTH_SHORT).show();
                }
                // This check uses getMessage rather than toString, so only an exact "Internal
                // Server Error" message shows the service toast. It can fire together with either
                // of the two checks above.
                if("Internal Server Error".equals(ex.getMessage())){
                    Toast.makeText(context,"服务异常",Toast.LENGTH_SHORT).show();
                }
                if (xCallBackProgress != null) {
                    xCallBackProgress.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Upload listener: uploadProgress gets total and current from each onLoading, onResponse gets
     * the parsed UploadRsp or null, and onFail gets transport errors.
     */
    public interface XCallBackProgress {
        void onResponse(UploadRsp result);

        void onFail(Throwable ex, boolean isOnCallback);

        void uploadProgress(long total, long current);
    }

    /**
     * get请求
     **/
    public static void get(final Context context, String url, Map<String, String> params, final XCallBack xCallBack) {
        if (NetUtils.hasNetwork(context) == false) { //判断网络是否连接
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.Get(url, params, new Callback.CommonCallback<String>() {
            private Model model = null;
            // The loading text is fixed here, unlike post2, which takes it from the caller.
            private Dialog loadingDialog=DialogUtils.createLoadingDialog(context,"加载中...");
            @Override
            public void onSuccess(String result) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    JsonUtils<Model> jsonUtils = new JsonUtils<Model>();
                    model = jsonUtils.getData(result, Model.class);

                    // A session-expired reply starts reLoginGet, which repeats get itself and so
                    // opens another loading dialog. The expired model still reaches onResponse
                    // below.
                    if ("连接超时请重新登录".equals(model.msg)) {

                        Toast.makeText(context, "与服务器连接中断，正在尝试重连", Toast.LENGTH_SHORT).show();

                        XutilsHttp.reLoginGet(context,url, params,xCallBack);
                    }else{
                        // A failing code only shows a toast. onResponse still receives the model,
                        // so the caller must check model.code.
                        if(!model.code.equals("1")){
                            Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ",ex.toString());
                if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(context,"连接超时",Toast.LENGTH_SHORT).show();
                }
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(context, "网络连接异常，请检查网络！", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * get请求 no dialog
     **/
    public static void get3(final Context context, String url, Map<String, String> params, final XCallBack xCallBack) {
        if (NetUtils.hasNetwork(context) == false) { //判断网络是否连接
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        // Same parsing as get, but with no loading dialog and no session-expired handling. An
        // expired reply is only shown as a toast, and only if its code is not "1".
        XHttpUtils.Get(url, params, new Callback.CommonCallback<String>() {
            private Model model = null;
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JsonUtils<Model> jsonUtils = new JsonUtils<Model>();
                    model = jsonUtils.getData(result, Model.class);

                    if(!model.code.equals("1")){
                        Toast.makeText(context, model.msg, Toast.LENGTH_SHORT).show();
                    }

                }
                xCallBack.onResponse(model);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                Log.i("=====onError ",ex.toString());
                if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(context,"连接超时",Toast.LENGTH_SHORT).show();
                }
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(context, "网络连接异常，请检查网络！", Toast.LENGTH_SHORT).show();
                }
                if (xCallBack != null) {
                    xCallBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Callback for Model replies. onResponse may receive null when the body was null, and from
     * postFile, get and get3 it may also receive models whose code is not "1".
     */
    public interface XCallBack {
        void onResponse(Model result);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    public interface XDownLoadCallBack {
        void onSuccess(File result);

        void onFail(String msg);

        void onFinished();

        void onStart();

        void onLoading(long total, long current, boolean isDownloading);
    }


    /**
     * Generic callback that ringGet, ringGetWithHeader and ring_reLoginGet use raw. onResponse
     * receives the Gson bean as an Object, and the caller must know from the flag it passed which
     * class to cast to.
     */
    public interface TCallBack<T> {
        void onResponse(T result);

        void onFail(Throwable ex, boolean isOnCallback);
    }

    public static void ringGetWithHeader(final int flag, final Context context, String url, String headerKey, String headerValue, Map<String, String> params, final TCallBack callBack) {
        if (NetUtils.hasNetwork(context) == false) { //判断网络是否连接
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        // Sends headerKey and headerValue with the query params.
        XHttpUtils.GetWithHeader(url, headerKey, headerValue, params, new Callback.CommonCallback<String>() {
            private GsonStudentLocation gsonStudentLocation;
            private Dialog loadingDialog=DialogUtils.createLoadingDialog(context,"加载中...");
            @Override
            public void onSuccess(String result) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Only flag 3 is handled: it parses GsonStudentLocation and calls onResponse. A
                // null body, or any other flag, reaches no callback at all. This method has no
                // code check and no re-login.
                if (result != null) {
                    //flag 3: 学生位置
                    if(flag==3){
                        JsonUtils<GsonStudentLocation> jsonUtils = new JsonUtils<GsonStudentLocation>();
                        gsonStudentLocation = jsonUtils.getData(result, GsonStudentLocation.class);
                        callBack.onResponse(gsonStudentLocation);
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ",ex.toString());
                if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(context,"连接超时",Toast.LENGTH_SHORT).show();
                }
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(context, "网络连接异常，请检查网络！", Toast.LENGTH_SHORT).show();
                }
                if (callBack != null) {
                    callBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    public static void showReloginPostDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_relogin, null);
        /**初始化view*/
        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        // The dialog shows the rl_version view from the inflated layout, and btn_sure is looked up
        // in that same inflated tree. The button only shows if it sits inside rl_version.
        RelativeLayout rlVersion = (RelativeLayout)view.findViewById(R.id.rl_version);

        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // Neither the back key nor an outside touch closes the dialog, so the button is the only
        // way out, and it leads to LoginActivity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rlVersion, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        Window dlgwin = dialog.getWindow();
        WindowManager.LayoutParams attributes = dlgwin.getAttributes();
        // The window itself wraps its content and is centred, so the fill-parent params given to
        // setContentView only fill that window.
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dlgwin.setGravity(Gravity.CENTER);
        dlgwin.setAttributes(attributes);
        //设置动画效果
        dlgwin.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();


        // The listener is attached after show(). A tap dismisses the dialog first and then starts
        // LoginActivity from the same context.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                context.startActivity(new Intent(context,LoginActivity.class));


            }
        });
    }


    /**
     * Builds the same dialog with the same behaviour as showReloginPostDialog; the two GET
     * re-login paths call this one.
     */
    public static void showReloginGetDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_relogin, null);
        /**初始化view*/
        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        RelativeLayout rlVersion = (RelativeLayout)view.findViewById(R.id.rl_version);

        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rlVersion, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        Window dlgwin = dialog.getWindow();
        WindowManager.LayoutParams attributes = dlgwin.getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dlgwin.setGravity(Gravity.CENTER);
        dlgwin.setAttributes(attributes);
        //设置动画效果
        dlgwin.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();


        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                context.startActivity(new Intent(context,LoginActivity.class));


            }
        });
    }

    public static void reLoginPost(final Context context, final String url, final Map<String, Object> params, final XCallBack xCallBack, final String type, final String msg){

        // Auto-login sends the static GlobalValue.key and the user_id that saveUserInfo stored at
        // an earlier login.
        Map<String, Object> loginParams=new HashMap<String, Object>();
        loginParams.put("key", GlobalValue.key);
        loginParams.put("user_id",SpUtils.readStringValue(context,"user_id"));

        // The login itself goes through post2, so it gets a loading dialog. A refused login
        // reaches onFail, which shows the dialog that leads to the login screen.
        XutilsHttp.post2(context, GlobalUrl.AUTOLOGIN_URL, loginParams, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {

                // Success needs code "1". rst and classInfo must each hold at least one entry,
                // because index 0 of both is read.
                if("1".equals(model.code)){

                    Toast.makeText(context,"重连成功",Toast.LENGTH_SHORT).show();

                    //保存登录信息
                    SpUtils.saveStringValue(context, "token", model.rst.get(0).token);
                    GlobalValue.token = model.rst.get(0).token;


                    // Only the first class entry is stored as class_id and grade_id.
                    GradeClass gradeClass = model.classInfo.get(0);
                    SpUtils.saveStringValue(context, "class_id", gradeClass.class_id);
                    SpUtils.saveStringValue(context, "grade_id", gradeClass.grade_id);
                    saveUserInfo(context, model);


                    // The new token is written into the caller's own params map and replaces any
                    // old "token" entry, so the repeated request carries it. The caller's map is
                    // changed as a side effect.
                    params.put("token",model.rst.get(0).token);

                    // type picks which sender to repeat, and only "postFile" and "post2" are acted
                    // on; any other value logs in again but repeats nothing. For example, post2
                    // passes "post2" and its own msg, so the retry shows the same loading text.
                    if("postFile".equals(type)){
                        XutilsHttp.postFile(context,url,params,xCallBack);
                    }else if("post2".equals(type)){
                        XutilsHttp.post2(context,url,params,xCallBack,msg);
                    }

                }else {
                    showReloginPostDialog(context);
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Reached when the auto-login reply has a non-"1" code or the request itself
                // errors. Either way it ends in the dialog that leads to the login screen.
                showReloginPostDialog(context);
            }
        },"请求中...");

    }

    public static void ring_reLoginGet(final int flag, final Context context, final String url, final Map<String, String> params, final TCallBack callBack){

        Map<String, Object> loginParams=new HashMap<String, Object>();
        loginParams.put("key", GlobalValue.key);
        loginParams.put("user_id",SpUtils.readStringValue(context,"user_id"));

        // Same auto-login as reLoginPost. Its outcome is routed back into ringGet rather than into
        // a post sender.
        XutilsHttp.post2(context, GlobalUrl.AUTOLOGIN_URL, loginParams, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {

                if("1".equals(model.code)){

                    Toast.makeText(context,"重连成功",Toast.LENGTH_SHORT).show();

                    //保存登录信息
                    SpUtils.saveStringValue(context, "token", model.rst.get(0).token);
                    GlobalValue.token = model.rst.get(0).token;


                    GradeClass gradeClass = model.classInfo.get(0);
                    SpUtils.saveStringValue(context, "class_id", gradeClass.class_id);
                    SpUtils.saveStringValue(context, "grade_id", gradeClass.grade_id);
                    saveUserInfo(context, model);


                    params.put("token",model.rst.get(0).token);


                    // Repeats through ringGet with the same flag, so the retried reply is parsed
                    // into the same Gson class and delivered to the same TCallBack.
                    ringGet( flag,  context,  url,  params, callBack);
                }else {
                    showReloginGetDialog(context);
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A failed or refused auto-login on this path uses the GET variant of the dialog.
                showReloginGetDialog(context);
            }
        },"请求中...");

    }

    public static void reLoginGet(final Context context, final String url, final Map<String, String> params, final XCallBack xCallBack){

        Map<String, Object> loginParams=new HashMap<String, Object>();
        loginParams.put("key", GlobalValue.key);
        loginParams.put("user_id",SpUtils.readStringValue(context,"user_id"));

        XutilsHttp.post2(context, GlobalUrl.AUTOLOGIN_URL, loginParams, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {

                if("1".equals(model.code)){

                    Toast.makeText(context,"重连成功",Toast.LENGTH_SHORT).show();

                    //保存登录信息
                    SpUtils.saveStringValue(context, "token", model.rst.get(0).token);
                    GlobalValue.token = model.rst.get(0).token;


                    GradeClass gradeClass = model.classInfo.get(0);
                    SpUtils.saveStringValue(context, "class_id", gradeClass.class_id);
                    SpUtils.saveStringValue(context, "grade_id", gradeClass.grade_id);
                    // Of the three re-login methods, only this one also stores class_name and
                    // grade_name from the first class entry.
                    SpUtils.saveStringValue(context, "class_name", gradeClass.className);
                    SpUtils.saveStringValue(context, "grade_name", gradeClass.gradeName);
                    saveUserInfo(context, model);


                    // Here params is a Map<String, String>. The new token replaces any old value
                    // before get runs again with a new loading dialog.
                    params.put("token",model.rst.get(0).token);


                    get( context,  url,  params, xCallBack);
                }else {
                    showReloginGetDialog(context);
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                showReloginGetDialog(context);
            }
        },"请求中...");

    }

    /**
     * 保存登录信息
     */
    public static void saveUserInfo(Context context,Model model) {
        // Sets the process-wide logged-in flag, then copies the first rst entry into SpUtils; rst
        // must hold at least one entry.
        MyApplication.isLogin = true;//登录成功过

        Rst rst = model.rst.get(0);

        SpUtils.saveStringValue(context, "token", rst.token);
        SpUtils.saveStringValue(context, "user_id", rst.user_id);
        // Builds the display name from relation. For example, relation "3" with student_name "小明"
        // stores "小明妈妈", and relation "1" would store "小明爸爸". Any value other than "1" to "4"
        // stores the user's own name.
        if("1".equals(rst.relation)||"2".equals(rst.relation)){
            SpUtils.saveStringValue(context, "name", rst.student_name+"爸爸");
        }else if("3".equals(rst.relation)||"4".equals(rst.relation)){
            SpUtils.saveStringValue(context, "name", rst.student_name+"妈妈");
        }else {
            SpUtils.saveStringValue(context, "name", rst.name);
        }

        SpUtils.saveStringValue(context, "photo", rst.photo);
        SpUtils.saveStringValue(context, "school", rst.school_name);
        SpUtils.saveStringValue(context, "schoolId", rst.school_id);

        // The student's ids and name are stored under separate keys from the parent's user_id and
        // name above.
        SpUtils.saveStringValue(context, "studentUserId", rst.studentUserId);
        SpUtils.saveStringValue(context, "studentId", rst.studentId);
        SpUtils.saveStringValue(context, "student_name", rst.student_name);

    }


    public static void ringGet(final int flag, final Context context, String url, Map<String, String> params, final TCallBack callBack) {
        if (NetUtils.hasNetwork(context) == false) { //判断网络是否连接
            ToastUtils.showToast(context, "无网络连接");
            return;
        }
        XHttpUtils.Get(url, params, new Callback.CommonCallback<String>() {
            private GsonStudentHealth gsonStudentHealth = null;
            private GsonEnterExitSchool gsonEnterExitSchool = null;
            private GsonStudentRelativeInfo gsonStudentRelativeInfo = null;
            // The loading dialog is created when the callback is built, and onSuccess and onError
            // dismiss it.
            private Dialog loadingDialog=DialogUtils.createLoadingDialog(context,"加载中...");
            @Override
            public void onSuccess(String result) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    //flag 0: 健康数据, 1: 进出校记录, 2: 亲属信息
                    if(flag==0){
                        JsonUtils<GsonStudentHealth> jsonUtils = new JsonUtils<GsonStudentHealth>();
                        gsonStudentHealth = jsonUtils.getData(result, GsonStudentHealth.class);

                        if ("连接超时请重新登录".equals(gsonStudentHealth.getMsg())) {

                            Toast.makeText(context, "与服务器连接中断，正在尝试重连", Toast.LENGTH_SHORT).show();

                            // Re-login repeats ringGet with the same flag and callback. The
                            // expired object still goes to onResponse below, so the caller can get
                            // two responses.
                            XutilsHttp.ring_reLoginGet(flag,context,url, params,callBack);

                        }else {
                            // A failing code only shows a toast, and the bean is still delivered,
                            // so the caller must check getCode.
                            if(!gsonStudentHealth.getCode().equals("1")){
                                Toast.makeText(context, gsonStudentHealth.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else if(flag==1){
                        JsonUtils<GsonEnterExitSchool> jsonUtils = new JsonUtils<GsonEnterExitSchool>();
                        gsonEnterExitSchool = jsonUtils.getData(result, GsonEnterExitSchool.class);

                        if ("连接超时请重新登录".equals(gsonEnterExitSchool.getMsg())) {

                            Toast.makeText(context, "与服务器连接中断，正在尝试重连", Toast.LENGTH_SHORT).show();

                            ring_reLoginGet(flag,context,url, params,callBack);

                        }else {
                            if(!gsonEnterExitSchool.getCode().equals("1")){
                                Toast.makeText(context, gsonEnterExitSchool.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else if(flag==2){
                        JsonUtils<GsonStudentRelativeInfo> jsonUtils = new JsonUtils<GsonStudentRelativeInfo>();
                        gsonStudentRelativeInfo = jsonUtils.getData(result, GsonStudentRelativeInfo.class);

                        if ("连接超时请重新登录".equals(gsonStudentRelativeInfo.getMsg())) {

                            Toast.makeText(context, "与服务器连接中断，正在尝试重连", Toast.LENGTH_SHORT).show();

                            ring_reLoginGet(flag,context,url, params,callBack);

                        }else {
                            if(!gsonStudentRelativeInfo.getCode().equals("1")){
                                Toast.makeText(context, gsonStudentRelativeInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                // The delivery target is picked by flag again after parsing. A null body gives
                // onResponse(null), and a flag outside 0 to 2 gives no callback, though the dialog
                // has already been dismissed.
                if (flag == 0) {
                    callBack.onResponse(gsonStudentHealth);
                } else if (flag == 1) {
                    callBack.onResponse(gsonEnterExitSchool);
                } else if (flag == 2) {
                    callBack.onResponse(gsonStudentRelativeInfo);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                Log.i("=====onError ",ex.toString());
                // As in get, a timeout and a refused connection get different toasts before onFail
                // is called.
                if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(context,"连接超时",Toast.LENGTH_SHORT).show();
                }
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(context, "网络连接异常，请检查网络！", Toast.LENGTH_SHORT).show();
                }
                if (callBack != null) {
                    callBack.onFail(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
