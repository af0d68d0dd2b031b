/*
 * Runs the sick-leave form for returning to school: it collects the medical unit, diagnosis,
 * return time and whether the illness is infectious, plus certificate photos when it is
 * infectious. onCreate reads a Leave and a hadSubmit flag from the intent, and for an existing
 * application updateUI fills the fields and splits its comma-separated photo names into the
 * picture lists. Those lists are shared state: the grid adapter shows allSelectedPicture, and
 * picker, preview and delete callbacks keep the other lists in step. submitLeave validates the
 * form, compresses photos into files and posts either a modification or a new application, then on
 * code "1" posts EventEntity(20) and finishes.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Leave;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.utils.DialogUtils;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.utils.ImageUtils;
import com.Garmelix.EZhiXueParents.utils.PermissionUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;
import com.Garmelix.EZhiXueParents.widget.dialog.PopBottomDialog;
import com.Garmelix.EZhiXueParents.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXueParents.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXueParents.widget.timepicker.bean.DateType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 返校申请-病症
 *
 */

public class SilkApplyActivity extends BaseActivity implements
        View.OnClickListener,  PictureGridAdapter.DeleteImageCallBack,
        PictureGridAdapter.addImageCallBack, AdapterView.OnItemClickListener{

    /**
     * Shows the picture grid; it is made visible only for the infectious case, either from the
     * loaded data or from the dialog choice, and submitLeave checks that visibility before it
     * attaches files.
     */
    private NoScrollGridView noScrollGridView;
    private TextView tv_title,tv_unit,tv_silkResult,tv_returnTime,tv_infection;
    private RelativeLayout rl_unit,rl_silkResult,rl_returnTime,rl_infection,rl_back,rl_submit;
    private PictureGridAdapter gridAdapter;
    /**
     * This is the same list instance handed to gridAdapter in initView, so adds show after
     * setAdapter; the preview result replaces this field with a new list, and gridAdapter.setData
     * re-binds it then.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>(); // 所有已选择的图片（包括之前存在的及新添加的
    private ArrayList<String> selectedPicture = new ArrayList<>(); // 选择页返回的图片
    /**
     * When editing, only these paths are compressed and uploaded, because the originals are
     * already stored on the server.
     */
    private ArrayList<String> newAddPicture = new ArrayList<>(); // 新添加的图片
    /**
     * Originals still kept; deleted names are taken out of it in submitLeave, and the rest is sent
     * comma-joined as "enclosure".
     */
    private ArrayList<String> enclosureArray = new ArrayList<>();  // 已有的附件照片
    /**
     * Filled only in updateUI and never changed afterwards; it tells originals from new picks, and
     * when infectious is switched to non-infectious every entry goes into enclosureDel.
     */
    private ArrayList<String> saveOriginalPicture = new ArrayList<>(); // 原图片id的列表
    /**
     * Originals the user removed, either through the grid delete callback or by unticking them in
     * preview; sent comma-joined as "enclosureDel".
     */
    private ArrayList<String> deletePicture = new ArrayList<>(); //选中删除的图片

    /**
     * Index 0 is the infectious entry and 1 the non-infectious one; the dialog callback compares
     * pos against 0 to decide whether the grid is shown.
     */
    private List<String> infectionType;
    private Leave leave;
    /**
     * Chooses prefill plus the RETURN_MODIFY request when true, and a blank form plus
     * RETURN_SCHOOL when false.
     */
    private boolean hadSubmit = false;// -是否提交过申请
    /**
     * Stays -1 until the user picks in the bottom dialog.
     */
    private int indexInfectionType = -1; // 是否传染病的index；
    /**
     * Set in submitLeave from the displayed text, not from indexInfectionType.
     */
    private boolean isInfection = false; // 是否传染病

    // request code
    private static final int REQUEST_PICK = 0;
    /**
     * Both codes are reused: REQUEST_PICK for the storage permission and the picker, and
     * REQUEST_PRE for the camera permission and the preview. onActivityResult tells the results
     * apart by resultCode only.
     */
    private static final int REQUEST_PRE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silk_apply);
        if(getIntent() != null){
            this.leave = getIntent().getExtras().getParcelable("leave");
            Log.i("======leave ",leave.toString());
            this.hadSubmit = getIntent().getBooleanExtra("hadSubmit",false);

        }
        // initView must come first, because updateUI inside initData writes into these views and
        // reattaches gridAdapter.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_returnTime.setOnClickListener(this);
        rl_infection.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {
        infectionType = new ArrayList<>();
        tv_title.setText("病症");
        infectionType.add("传染病");
        infectionType.add("非传染病");

        // Fields are prefilled only when an earlier application is being edited.
        if(leave != null && hadSubmit){
            updateUI(leave);
        }
    }

    private void updateUI(Leave l) {
        tv_unit.setText(l.medical_unit);//更新医疗单位
        tv_silkResult.setText(l.diagnostic_result);//更新诊断结果
        // Uses the same pattern the date picker writes, so an unchanged return time is resent in
        // the same text form.
        tv_returnTime.setText(TimeUtils.timeStamp2Date(l.return_date,"yyyy-MM-dd HH:mm"));//更新返校时间
        // Compares against "是", the value submitLeave sends as isInfection for the infectious
        // case.
        if(l.is_infection.equals("是")){//传染病与否
            tv_infection.setText("传染病");
            if(l.diagnosis_enclosure != null && l.diagnosis_enclosure.length() != 0){
                noScrollGridView.setVisibility(View.VISIBLE);
                if(l.diagnosis_enclosure != null){

                    // For example "a.jpg,b.jpg" gives two names, and each goes into the grid list,
                    // the original list and the kept-enclosure list.
                    String[] imgs = l.diagnosis_enclosure.split(",");
                        for(String s : imgs){
                            allSelectedPicture.add(s);
                            saveOriginalPicture.add(s);
                            enclosureArray.add(s);
                        }
                }
                // Setting the adapter again makes the grid rebuild from the shared list that was
                // just filled.
                noScrollGridView.setAdapter(gridAdapter);
            }
        }else{
            tv_infection.setText("非传染病");
            if(noScrollGridView.getVisibility() == View.VISIBLE){
                noScrollGridView.setVisibility(View.GONE);
            }
        }
    }


    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_submit = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_title = (TextView) findViewById(R.id.middle_title);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
        tv_unit = (TextView) findViewById(R.id.tv_unit);

        rl_silkResult = (RelativeLayout) findViewById(R.id.rl_silkResult);
        tv_silkResult = (TextView) findViewById(R.id.tv_silkResult);

        rl_returnTime = (RelativeLayout) findViewById(R.id.rl_returnTime);
        tv_returnTime = (TextView) findViewById(R.id.tv_returnTime);

        rl_infection = (RelativeLayout) findViewById(R.id.rl_infection);
        tv_infection = (TextView) findViewById(R.id.tv_infection);

        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The activity is passed twice, as both the delete callback and the add callback of the
        // adapter.
        gridAdapter = new PictureGridAdapter(SilkApplyActivity.this, allSelectedPicture, selectedPicture, this, this);
        noScrollGridView.setAdapter(gridAdapter);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:// 返回
                finish();
                break;
            case R.id.right_layout_add://提交请假
                submitLeave();
                break;
            case R.id.rl_returnTime:// 返校时间
                showDatePickDialog(SilkApplyActivity.this,DateType.TYPE_ALL,tv_returnTime);
                break;
            case R.id.rl_infection: // 是否传染病
                showInfectionTypeDialog();
                break;
        }
    }


    /**
     * Checks the four fields in order, and the first empty one shows a toast and stops before any
     * progress dialog is shown.
     */
    private void submitLeave(){

        if("".equals(tv_unit.getText().toString())){
            Toast.makeText(SilkApplyActivity.this,"请就诊单位",Toast.LENGTH_SHORT).show();
            return;
        }
        if("".equals(tv_silkResult.getText().toString())){
            Toast.makeText(SilkApplyActivity.this,"请就诊结果",Toast.LENGTH_SHORT).show();
            return;
        }

        if("".equals(tv_returnTime.getText().toString())){
            Toast.makeText(SilkApplyActivity.this,"请填写返校日期",Toast.LENGTH_SHORT).show();
            return;
        }

        if("".equals(tv_infection.getText().toString())){
            Toast.makeText(SilkApplyActivity.this,"请是否为传染病",Toast.LENGTH_SHORT).show();
            return;
        }

        // From here on, every early return first stops this progress dialog.
        DialogUtils.showProgressDlg("正在上传", this);

        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put("token",SpUtils.readStringValue(this,"token"));
        hashMap.put("id",leave.id);



        // 是否传染病
        if(tv_infection.getText().toString().trim().equals("传染病")){
            hashMap.put("isInfection","是");
            isInfection = true;
        }else{
            hashMap.put("isInfection","否");
            isInfection = false;
        }

        hashMap.put("medicalUnit",tv_unit.getText().toString().trim()); // 医疗单位

        hashMap.put("diagnosticResult",tv_silkResult.getText().toString().trim()); // 诊断结果
        // Sent as the displayed "yyyy-MM-dd HH:mm" text, not as a timestamp.
        hashMap.put("returnDate",tv_returnTime.getText().toString().trim()); // 返校日期

        // 修改返校申请
        if(hadSubmit){
            // One buffer builds both strings: first enclosureDel, then it is cleared with
            // setLength(0) and refilled for enclosure.
            StringBuffer delFiles = new StringBuffer();
            if(isInfection){
                // 是传染病的情况下，有新添加的照片
                try {
                    // Each new pick is compressed at quality 100 into a new UUID-named jpg in
                    // FILE_IMAGE. If compression throws, the dialog is stopped and nothing is
                    // posted.
                    if(noScrollGridView.getVisibility() == View.VISIBLE && newAddPicture.size() != 0){
                        File[] files = new File[newAddPicture.size()];
                        for(int i = 0; i < newAddPicture.size(); i++){
                            String filesPath = ImageUtils.compressImage(newAddPicture.get(i),FileGlobalUtils.FILE_IMAGE + File.separator
                                            + UUID.randomUUID().toString() + ".jpg",
                                    100);
                            files[i] = new File(filesPath);
                        }
                        hashMap.put("files",files);
                    }

                } catch (Exception e) {
                    DialogUtils.stopProgressDlg();
                    return;
                }

                //传染病的情况下，删除图片的处理（图片名字）
                for(int i = 0; i < deletePicture.size(); i++){
                    delFiles.append(deletePicture.get(i));
                    if(enclosureArray.contains(deletePicture.get(i))){
                        enclosureArray.remove(deletePicture.get(i));
                    }
                    if(i < deletePicture.size() - 1){
                        delFiles.append(",");
                    }
                }
                // 复学证明的照片必须要上传
                if(newAddPicture.size() == 0 && enclosureArray.size() == 0){
                    Toast.makeText(SilkApplyActivity.this,"必须上传复学证明哦！",Toast.LENGTH_SHORT).show();
                    DialogUtils.stopProgressDlg();
                    return;
                }

            }else{// 不是传染病的情况下（传染病切换非传染病）

                // Switching to non-infectious deletes every original photo, whatever deletePicture
                // holds, and leaves enclosureArray empty.
                for(int j = 0; j < saveOriginalPicture.size(); j++){
                    delFiles.append(saveOriginalPicture.get(j));
                    if(enclosureArray.contains(saveOriginalPicture.get(j))){
                        enclosureArray.remove(saveOriginalPicture.get(j));
                    }
                    if(j < saveOriginalPicture.size() - 1){
                        delFiles.append(",");
                    }
                }
            }

            hashMap.put("enclosureDel",delFiles.toString());
            delFiles.setLength(0);

            // For example remaining originals [b, d] give "b,d".
            for(int k = 0; k < enclosureArray.size();k++){
                    delFiles.append(enclosureArray.get(k));
                if(k < enclosureArray.size() - 1){
                    delFiles.append(",");
                }
            }
            hashMap.put("enclosure",delFiles.toString());

            // Only code "1" counts as success; any other code just closes the progress dialog with
            // no message.
            XutilsHttp.postFile(this, GlobalUrl.RETURN_MODIFY, hashMap, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(Model content) {
                    DialogUtils.stopProgressDlg();
                    if("1".equals(content.code)){
                        Toast.makeText(SilkApplyActivity.this,content.msg,Toast.LENGTH_SHORT).show();
                        postEvent(new EventEntity(20));
                        finish();
                    }
                }

                @Override
                public void onFail(Throwable ex, boolean isOnCallback) {
                    DialogUtils.stopProgressDlg();
                }
            });

        }else{
            // 新添加

            //传染病的情况
            if(isInfection){
                try {
                    // 传染病必须上传复学证明的照片
                    if(noScrollGridView.getVisibility() == View.VISIBLE && allSelectedPicture.size() != 0){
                        File[] files = new File[allSelectedPicture.size()];
                        for(int i = 0; i < allSelectedPicture.size(); i++){
                            String filesPath = ImageUtils.compressImage(allSelectedPicture.get(i),FileGlobalUtils.FILE_IMAGE + File.separator
                                            + UUID.randomUUID().toString() + ".jpg",
                                    100);
                            files[i] = new File(filesPath);
                        }
                        hashMap.put("files",files);
                    }else{
                        Toast.makeText(SilkApplyActivity.this,"必须上传复学证明哦！",Toast.LENGTH_SHORT).show();
                        DialogUtils.stopProgressDlg();
                        return;
                    }

                } catch (Exception e) {
                    DialogUtils.stopProgressDlg();
                    return;
                }
            }


            // Same success handling as the modify request, but with the new-application endpoint.
            XutilsHttp.postFile(this, GlobalUrl.RETURN_SCHOOL, hashMap, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(Model content) {
                    DialogUtils.stopProgressDlg();
                    if("1".equals(content.code)){
                        Toast.makeText(SilkApplyActivity.this,content.msg,Toast.LENGTH_SHORT).show();
                        postEvent(new EventEntity(20));
                        finish();
                    }
                }

                @Override
                public void onFail(Throwable ex, boolean isOnCallback) {
                    DialogUtils.stopProgressDlg();
                }
            });
        }



    }

    /**
     * 显示是否传染病选择
     */
    private void showInfectionTypeDialog() {
        if (this.infectionType.size() == 0) {
            Toast.makeText(this,"无病症类型",Toast.LENGTH_SHORT).show();
        } else {
            // Copies the options into a fresh list for the dialog.
            List<String> tags = new ArrayList<>();
            for (String tag : this.infectionType) {
                tags.add(tag);
            }
            PopBottomDialog.showBottomDialog(this, tags, "是否传染病", this.tv_infection,
                    new PopBottomDialog.DataCallBack() {
                        @Override
                        public void selectDataCallBack(View view, int pos, long id) {
                            // Choosing index 0 shows the grid and any other index hides it; the
                            // picture lists themselves stay unchanged.
                            indexInfectionType = pos;
                            if(indexInfectionType == 0){
                                noScrollGridView.setVisibility(View.VISIBLE);
                            }else{
                                if(noScrollGridView.getVisibility() == View.VISIBLE){
                                    noScrollGridView.setVisibility(View.GONE);
                                }
                            }

                        }
                    });
        }
    }

    /**
     * gridview 的回调
     */
    @Override
    public void deleteImageCallBack(String path) {

            // 如果原图片有，
            if(saveOriginalPicture.contains(path)){
                // Only originals are recorded for server deletion; removing a new pick needs no
                // request.
                deletePicture.add(path);
            }

            // 已提交过移除新添加的
            if(hadSubmit){
                // When editing, a removed new pick must leave the upload list. For a new
                // application the upload comes from allSelectedPicture instead.
                if(newAddPicture.contains(path)){
                    newAddPicture.remove(path);
                }
            }

            // Reattaches the adapter so the grid redraws after the removal.
            noScrollGridView.setAdapter(gridAdapter);

    }

    @Override
    public void addImageCallBack() {
        // The camera permission is only asked for after the storage permission returns true,
        // because && stops at the first false.
        if (PermissionUtils.getInstance(SilkApplyActivity.this).requestReadSDCardPermissions(SilkApplyActivity.this,REQUEST_PICK)
                && PermissionUtils.getInstance(SilkApplyActivity.this).requestCameraPermissions(SilkApplyActivity.this,REQUEST_PRE)) {
            // The picker opens only when both checks return true; otherwise the outcome reaches
            // onRequestPermissionsResult, which only shows a toast on denial, so the user has to
            // tap add again.
            addPicture();

        }
    }

    /**
     * 结果码resultCode为RESULT_OK时，
     * 图片的url作为列表返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker result replaces selectedPicture, and only paths not yet shown are added. For
        // example shown [a] and returned [a, b] adds b to both allSelectedPicture and
        // newAddPicture.
        if (resultCode == RESULT_OK) {

            this.selectedPicture = (ArrayList<String>) data
                    .getSerializableExtra("intent_selected_picture");
            for(String str :selectedPicture){
                if(!allSelectedPicture.contains(str)){
                    newAddPicture.add(str);
                    allSelectedPicture.add(str);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        }else if(resultCode == 10){ // picpreactivity 回来的
            // Result code 10 comes from the preview. For example originals [a, b], new [c] and
            // returned [b, c] leave newAddPicture [c] and add a to deletePicture.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            // 预览中取消勾选的：新加的不再上传，原有的记为删除
            newAddPicture.retainAll(allSelectedPicture);
            for (String s : saveOriginalPicture) {
                if (!allSelectedPicture.contains(s) && !deletePicture.contains(s)) {
                    deletePicture.add(s);
                }
            }
            // Needed because the field now points to a list the adapter was not holding.
            gridAdapter.setData(allSelectedPicture, selectedPicture);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery after the screen is destroyed.
        unregistEvent();
    }


    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and a denial just shows a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PRE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加图片，已选择的图片不能超过8张
     */
    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        // Passes the current selection so the picker receives what is already shown.
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // Opens the picker only while fewer than 8 pictures are selected; at 8 the tap does
        // nothing.
        if (this.allSelectedPicture.size() < 8) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview at the tapped position with the full list; its result comes back with
        // code 10 and is handled in onActivityResult.
        Intent intent = new Intent(this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", this.allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }


    /**
     * 显示时间日期选择器
     */
    public void showDatePickDialog(Context context, DateType tp, final TextView textView) {
        // Writes the chosen time into the given TextView, and submitLeave later sends that text as
        // returnDate.
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(tp);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(tp.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Uses the same pattern as updateUI and the returnDate text, so the field always
                // holds one format, for example a time of 9:05 shows as 09:05.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                textView.setText(sdf.format(date));
            }
        });
        dialog.show();
    }



}
