/*
 * Shows and hides app-wide progress dialogs, builds a styled loading dialog from a layout, and
 * opens an account-picker popup. The spinner and the loading dialog are each kept in a static
 * field, so the matching stop method can find and dismiss whatever the start method opened, from
 * anywhere in the app. Each stop method resets its field to null, so the next start builds a new
 * dialog.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.widget.PopAccount;
import com.Garmelix.EZhiXueParents.widget.TAccountListener;
import com.Garmelix.EZhiXueParents.widget.dialog.LoadingDialog;

public class DialogUtils {


    public static AlertDialog.Builder dialog;
    /**
     * Shared by showProgressDlg and stopProgressDlg; null means no spinner is currently held.
     */
    public static ProgressDialog progressDlg;
     /* 
      * 显示进度框，已显示时不重复创建
      */
    static public void showProgressDlg(String message,Context context) {

            // If a spinner is already held, the call does nothing, so a second call with new text
            // keeps the first message.
            if(progressDlg == null){
                progressDlg = new ProgressDialog(context);
                progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
                progressDlg.setMessage(message);
                progressDlg.setIndeterminate(false);//设置进度条是否为不明确
                // The back key cannot close it, so it stays up until stopProgressDlg runs.
                progressDlg.setCancelable(false);//设置是否可以通过返回键取消
                progressDlg.show();
            }
    }

    /*
     * 关闭进度条框
     */
    static public void stopProgressDlg() {
        if (progressDlg != null) {
            progressDlg.dismiss();
            // Cleared so the next showProgressDlg builds a new dialog with the caller's context
            // and message.
            progressDlg = null;
        }
    }


    /**
     * Managed only by startProgressDialog and stopProgressDialog, separately from progressDlg.
     */
    public static LoadingDialog loadingDialog;
    /**
     * 显示一个不明确的进度条，不消失，直到stopProgressDialog()
     *
     * @param activity
     * @param str
     */
    public static void startProgressDialog(Context activity,String str) {
        // Created once and reused, so later calls keep the original text, but show() is still
        // called on every call.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createDialog(activity, str);
        }
        loadingDialog.show();
    }

    /**
     * 关闭进度条对话框
     */
    public static void stopProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next start call creates a dialog with the new context and text.
            loadingDialog = null;
        }
    }

    /**
     * 显示自定义加载框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // 首先得到整个View
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // 获取整个布局
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_loading_view);
        // 页面中显示文本
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);

        // 创建自定义样式的Dialog
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);
        // The back key can cancel it, but a touch outside the dialog cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // Window attributes are changed after the content is set, making the window full width and
        // only as tall as its content.
        Window window = loadingDialog.getWindow();
        // Get the current parameters
        WindowManager.LayoutParams lp = window.getAttributes();
        // Set the size
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.CENTER);
        //设置生效
        window.setAttributes(lp);
        //添加动画
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        // Returned already showing; this local dialog is not stored in the static field, so the
        // caller must keep it and dismiss it.
        loadingDialog.show();
        return loadingDialog;
    }



    /**
     * 选择账号
     *
     */
    public static void showPopuWindow(Context context, int width, int maxItem, View v, TAccountListener listener,ImageView iv){
        // Each call builds a new popup, sets its image and row limit, loads data through the
        // listener, then shows it anchored to v.
        PopAccount pop = new PopAccount(context, width);
        pop.setIv(iv);
        pop.setMaxLines(maxItem);
        pop.initPupoData(listener);
        pop.showing(v);
    }

}
