/*
 * A modal dialog that shows upload progress on a circular bar with a percentage label. It can also
 * switch to a compressing state that hides the bar and shows a message. setProgress switches back
 * and shows the bar again.
 */
package com.Garmelix.EZhiXueParents.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;

/**
 * 展示进度条的dialog
 */
public class ProgressBarDialog extends BaseDialog{
    //进度条控件
    private CircularProgressBar cpbUpload;
    //该控件可以显示progressbar进度，也可以显示等待压缩，如果是等待压缩则不显示progressbar只改变显示的内容，若为显示进度就显示进度%
    private TextView tvUploadProgress;

    public ProgressBarDialog(Context context) {
        super(context, R.style.Dialog_Style);
        // Touching outside the dialog does not close it, so the progress stays on screen until
        // code dismisses it.
        setCanceledOnTouchOutside(false);
    }

    public void setCompressPic(){
        if(cpbUpload!=null&&tvUploadProgress!=null){
            // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift
            // between the two states.
            cpbUpload.setVisibility(View.INVISIBLE);
            tvUploadProgress.setTextSize(18);
            tvUploadProgress.setText("文件压缩中...");
        }
    }

    public void setProgress(long total,long written) {
        cpbUpload.setVisibility(View.VISIBLE);
        tvUploadProgress.setTextSize(26);
        // Rounds to two decimals. For example written 1234 of total 5000 gives 0.2468 × 10000 =
        // 2468, then 2468 / 100 = 24.68, shown as "24.68%". Half of the total shows as "50.0%".
        tvUploadProgress.setText(Math.round(written * 1.0f / total * 10000.0f) * 1.0f / 100.0f + "%");
        // Both values are cast to int, so sizes must fit in the int range. The max set here
        // replaces the 100 from initData.
        cpbUpload.setMax((int) total);
        cpbUpload.setProgress((int) written);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.upload_progress);
    }

    @Override
    public void initViews() {
        cpbUpload = (CircularProgressBar) findViewById(R.id.cpb_upload);
        tvUploadProgress = (TextView) findViewById(R.id.tv_upload_progress);
    }

    @Override
    public void initData() {
        //设置进度条最大的进度值为100
        cpbUpload.setMax(100);
        tvUploadProgress.setText("0%");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the inherited canceledOnKeyBack flag is true, the back key is consumed so the
        // dialog stays open. Otherwise the key goes to the default handling.
        if ((canceledOnKeyBack) && keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initBoots() {

    }
}
