/*
 * Collects a leave request (leave type, disease type for sick leave, start and end time, contact
 * phone, reason and pictures), checks it, and posts it with the compressed pictures to
 * GlobalUrl.LEAVE_ADD_URL. Bottom-dialog callbacks store the chosen leave and disease positions in
 * indexLeaveType and indexSilkType, and the TextWatcher keeps isPhone current as the contact text
 * changes. submitLeave reads all of these together. allSelectedPicture is handed to
 * PictureGridAdapter, PictureSelectActivity and PicturePreActivity, and onActivityResult merges or
 * replaces it. A response code of "1" posts event 20 and closes the screen.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.Garmelix.EZhiXueParents.bean.LeaveType;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.bean.gson.SilkType;
import com.Garmelix.EZhiXueParents.utils.DialogUtils;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.utils.FormatUtils;
import com.Garmelix.EZhiXueParents.utils.ImageUtils;
import com.Garmelix.EZhiXueParents.utils.PermissionUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.EmojiEditText;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;
import com.Garmelix.EZhiXueParents.widget.dialog.PopBottomDialog;
import com.Garmelix.EZhiXueParents.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXueParents.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXueParents.widget.timepicker.bean.DateType;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers itself as the click listener for the header and form rows, as both picture callbacks
 * of PictureGridAdapter, and as the item listener of the picture grid.
 */
public class LeaveAddActivity extends BaseActivity implements View.OnClickListener,PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter
        .addImageCallBack ,AdapterView.OnItemClickListener{

    private TextView tv_title;
    private RelativeLayout rl_back,rl_submit,rl_type,rl_silk,rl_startTime,rl_endTime;
    private TextView tv_type,tv_silk,tv_startTime,tv_endTime;
    private EmojiEditText et_reason,et_contact;
    /**
     * leaveTypes and leaveTypeNames are parallel lists filled in the same order, so a position
     * picked from the names in the dialog indexes the matching LeaveType.
     */
    private List<LeaveType> leaveTypes=new ArrayList<>();
    private List<String> leaveTypeNames=new ArrayList<>();
    /**
     * -1 means no leave type is picked yet; submitLeave refuses to send until the dialog callback
     * sets a real position.
     */
    private int indexLeaveType=-1;
    /**
     * Reset to -1 whenever a non-sick leave type is picked, so a disease picked earlier is not
     * sent with another leave type.
     */
    private int indexSilkType=-1;
    private PictureGridAdapter gridAdapter;
    private NoScrollGridView noScrollGridView;
    /**
     * The same list object is given to the grid adapter, so adding to it and resetting the adapter
     * refreshes the grid. When it is replaced, setData must pass the new list on.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * Each request code serves both as a permission request code and as an activity request code,
     * for the picker and the preview.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;
    /**
     * Set by the TextWatcher and by initData. Submission is blocked while it is false.
     */
    private boolean isPhone;
    private List<SilkType> silkTypes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveadd);
        // initView must run first, because initData writes into et_contact and initListener
        // attaches listeners to the views it looks up.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_silk.setOnClickListener(this);
        rl_startTime.setOnClickListener(this);
        rl_endTime.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        et_contact.addTextChangedListener(watcher);
    }
    TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text shorter than 11 characters is rejected without calling FormatUtils.isMobile.
            // For example, a 10-digit entry sets isPhone to false, and only at 11 or more
            // characters does the format check decide.
            if (s.toString().length()>=11){
                if (FormatUtils.isMobile(s.toString())){
                    Log.i("====== ","是手机号");
                    isPhone=true;
                }else{
                    isPhone=false;
                }
            }else {
                isPhone=false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private void initData() {
        silkTypes=new ArrayList<>();
        tv_title.setText("申请");
        leaveTypes.add(new LeaveType("compassionate_leave","事假"));
        leaveTypeNames.add("事假");
        leaveTypes.add(new LeaveType("sick_leave","病假"));
        leaveTypeNames.add("病假");
        // Prefills the contact field from the stored value and marks it valid if it passes the
        // mobile check. setText also fires the watcher, which reaches the same result.
        if (!TextUtils.isEmpty(SpUtils.readStringValue(this,"parent_contact"))){
            et_contact.setText(SpUtils.readStringValue(this,"parent_contact"));
            if (FormatUtils.isMobile(SpUtils.readStringValue(this,"parent_contact"))){
                isPhone=true;
            }
        }
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        rl_submit=findViewById(R.id.right_layout_add);
        tv_title=findViewById(R.id.middle_title);
        rl_type=findViewById(R.id.rl_type);
        tv_type=findViewById(R.id.tv_type);
        rl_silk=findViewById(R.id.rl_silk);
        tv_silk=findViewById(R.id.tv_silk);
        rl_startTime=findViewById(R.id.rl_startTime);
        tv_startTime=findViewById(R.id.tv_startTime);
        rl_endTime=findViewById(R.id.rl_endTime);
        tv_endTime=findViewById(R.id.tv_endTime);
        et_reason=findViewById(R.id.et_reason);
        noScrollGridView=findViewById(R.id.noScrollgridview);
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture,
                selectedPicture, this, this);
        noScrollGridView.setAdapter(gridAdapter);
        et_contact=findViewById(R.id.et_contact);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_add:
                submitLeave();
                break;
            case R.id.rl_type:
                showLeaveTypeDialog();
                break;
            case R.id.rl_silk:
                showSilkTypeDialog();
                break;
            case R.id.rl_startTime:
                 showDatePickDialog(this,DateType.TYPE_ALL, tv_startTime, tv_endTime,"0");
                break;
            case R.id.rl_endTime:
                // The end time depends on the start time, so the end picker opens only after the
                // start label no longer shows its placeholder.
                if("请选择开始时间".equals(tv_startTime.getText().toString())){
                    Toast.makeText(this,"请先选择开始时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                showDatePickDialog(this,DateType.TYPE_ALL, tv_startTime, tv_endTime,"1");
                break;
        }
    }

    private void submitLeave() {
        if (indexLeaveType==-1){
            Toast.makeText(this,"请选择请假类型",Toast.LENGTH_SHORT).show();
            return;
        }
        // Sick leave also needs a disease. An empty silkTypes means the disease list has not
        // loaded, and that case is reported before checking the selection.
        if (leaveTypes.size()>0&&leaveTypes.get(indexLeaveType).typeId.equals("sick_leave")){
            if (silkTypes.size()<=0){
                Toast.makeText(this,"暂无病症",Toast.LENGTH_SHORT).show();
                return;
            }else {
                if (indexSilkType==-1){
                    Toast.makeText(this,"请选择病症",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // An unset time is detected by comparing the label with its placeholder text, because the
        // picked times exist only as label text.
        if("请选择开始时间".equals(tv_startTime.getText().toString())){
            Toast.makeText(this,"请选择开始时间",Toast.LENGTH_SHORT).show();
            return;
        }
        if("请选择结束时间".equals(tv_endTime.getText().toString())){
            Toast.makeText(this,"请选择结束时间",Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the flag kept by the watcher instead of checking the contact text again here.
        if (!isPhone){
            Toast.makeText(this,"请输入正确的联系方式",Toast.LENGTH_SHORT).show();
            return;
        }
        String reason=et_reason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)){
            Toast.makeText(this,"请假原因不可为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog opens before compression, so the exception path below must close it.
        DialogUtils.showProgressDlg("正在上传",this);
        Map<String,Object> map=new HashMap<>();
        map.put("token", SpUtils.readStringValue(this,"token"));
        map.put("leaveType",leaveTypes.get(indexLeaveType).typeId);
        // diseaseType is added only when a disease was chosen, which after the checks above
        // happens only for sick leave.
        if (indexSilkType!=-1){
            map.put("diseaseType",silkTypes.get(indexSilkType).getDiseaseType());
        }
        map.put("start_time",tv_startTime.getText().toString());
        map.put("end_time",tv_endTime.getText().toString());
        map.put("reason",reason);
        map.put("contact_phone",et_contact.getText().toString());
        // the token is kept out of the log
        Map<String,Object> logMap=new HashMap<>(map);
        logMap.remove("token");
        Log.i("======= ",new Gson().toJson(logMap));
        try {
            // Each picture is compressed to a new UUID-named .jpg under
            // FileGlobalUtils.FILE_IMAGE, passing 100 as the last argument. An exception on any
            // picture closes the dialog and returns without sending anything.
            if (allSelectedPicture.size() != 0) {
                File[] files = new File[allSelectedPicture.size()];
                for (int i=0;i<allSelectedPicture.size();i++) {
                    String imagePath = ImageUtils.compressImage(allSelectedPicture.get(i),
                            FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                    files[i] = new File(imagePath);
                }
                map.put("files",files);
            }
        }catch (Exception e){
            DialogUtils.stopProgressDlg();
            return;
        }
        // Disabled while the request is in flight so it cannot be sent twice. Each response path
        // that keeps the screen open enables it again.
        rl_submit.setEnabled(false);
        XutilsHttp.postFile(this, GlobalUrl.LEAVE_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model response) {
                DialogUtils.stopProgressDlg();
                // Only code "1" counts as success: the server message is shown, event 20 is
                // posted, and the screen closes. Any other code re-enables the submit row without
                // a message.
                if ("1".equals(response.code)) {
                    Toast.makeText(LeaveAddActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(20));
                    finish();
                }else{
                    rl_submit.setEnabled(true);
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                DialogUtils.stopProgressDlg();
                rl_submit.setEnabled(true);
            }
        });
    }

    private void showSilkTypeDialog() {
        if (silkTypes.size()==0){
            Toast.makeText(this,"无病症类型",Toast.LENGTH_SHORT).show();
        }else {
            // Names are added in silkTypes order, so the position returned by the dialog indexes
            // silkTypes directly.
            List<String> list=new ArrayList<>();
            for (SilkType silkType : silkTypes) {
                list.add(silkType.getName());
            }
            PopBottomDialog.showBottomDialog(this, list, "病症类型", tv_silk, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int index, long position) {
                    // Only the position is stored here, and submitLeave looks up the disease type
                    // with it.
                    indexSilkType=index;
                }
            });
        }
    }

    private void showLeaveTypeDialog() {
        if (leaveTypeNames.size()==0){
            Toast.makeText(this,"无请假类型",Toast.LENGTH_SHORT).show();
        }else{
            PopBottomDialog.showBottomDialog(this,leaveTypeNames,"请假类型",tv_type,new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int index, long position) {
                    indexLeaveType=index;
                    // Choosing sick leave fetches the disease list each time. The list is cleared
                    // and refilled from response.rst, and the disease row becomes visible only
                    // once the response arrives. Until then silkTypes stays empty and submitLeave
                    // stops with a toast.
                    if (leaveTypes.get(indexLeaveType).typeId.equals("sick_leave")){
                        Map<String, String> map = new LinkedHashMap<>();
                        map.put("token", SpUtils.readStringValue(LeaveAddActivity.this,"token"));
                        XutilsHttp.get(LeaveAddActivity.this, GlobalUrl.SILK_TYPE, map, new XutilsHttp.XCallBack() {
                            @Override
                            public void onResponse(Model response) {
                                silkTypes.clear();
                                for (Rst rst : response.rst) {
                                    SilkType silkType=new SilkType(rst.name,rst.diseaseType);
                                    silkTypes.add(silkType);
                                }
                                rl_silk.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFail(Throwable ex, boolean isOnCallback) {

                            }
                        });
                    }else{
                        // Any other leave type hides the disease row and resets both the selection
                        // and its label to the placeholder.
                        rl_silk.setVisibility(View.GONE);
                        indexSilkType=-1;
                        tv_silk.setText("请选择病症");
                    }
                }
            });
        }
    }
    @Override
    public void deleteImageCallBack(String str) {
        // Setting the adapter again makes the grid redraw after the adapter removes a picture.
        noScrollGridView.setAdapter(gridAdapter);
    }

    @Override
    public void addImageCallBack() {
        // The picker opens only when both storage and camera permissions are already granted.
        // onRequestPermissionsResult uses the request codes REQUEST_PICK and REQUEST_PRE to choose
        // the toast.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(LeaveAddActivity.this, REQUEST_PICK)
                && PermissionUtils.getInstance(this).requestCameraPermissions(LeaveAddActivity.this,REQUEST_PRE)) {
            addPicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The branch is chosen by resultCode, not requestCode. RESULT_OK carries the picker's
        // selection and 10 carries the list back from the preview.
        switch (resultCode) {
            case RESULT_OK:
                selectedPicture = (ArrayList<String>) data
                        .getSerializableExtra("intent_selected_picture");
                // Paths already in allSelectedPicture are skipped. For example, if [a, b] is held
                // and the picker returns [b, c], the list becomes [a, b, c].
                for (String picture : selectedPicture) {
                    if (!allSelectedPicture.contains(picture)) {
                        allSelectedPicture.add(picture);
                        noScrollGridView.setAdapter(gridAdapter);
                    }
                }
                break;
            case 10:
                // The preview's list replaces the held one, which may have pictures removed.
                // setData hands the new list object to the adapter, which still refers to the old
                // one.
                allSelectedPicture=data.getStringArrayListExtra("urls");
                gridAdapter.setData(allSelectedPicture, selectedPicture);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // A toast appears only when the first grant result is a denial. The picker is not opened
        // from here, so the user taps add again once permission is granted.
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


    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        // The current selection is passed to the picker so it can show which pictures are already
        // chosen.
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // The picker opens only while fewer than 8 pictures are held. At 7 it opens; at 8 the tap
        // does nothing.
        if (allSelectedPicture.size() < 8) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview at the tapped picture with the full list. It returns with result code
        // 10, which onActivityResult handles by replacing the list.
        Intent intent = new Intent(this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    /**
     * tag "0" edits the start time and "1" edits the end time. Both labels are passed so the
     * result can be checked against the other end.
     */
    public void showDatePickDialog(Context context, DateType type, TextView tv_startTime, TextView tv_endTime,String tag) {
        Date date = null;
        // If the label being edited already holds a time, it is parsed with the same pattern it
        // was written in, and the dialog opens at that time.
        if ("0".equals(tag)){
            if (!"请选择开始时间".equals(tv_startTime.getText().toString())){
                date=TimeUtils.getDate(tv_startTime.getText().toString(),"yyyy-MM-dd HH:mm");
            }
        }else{
            if (!"请选择结束时间".equals(tv_endTime.getText().toString())){
                date=TimeUtils.getDate(tv_endTime.getText().toString(),"yyyy-MM-dd HH:mm");
            }
        }
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        if (date!=null){
            dialog.setStartDate(date);
        }
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(type.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // This pattern must match the one used by TimeUtils.getDate above, so a stored
                // label can be parsed back when the picker reopens.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String s_time=sdf.format(date);
                String begin;
                String end;
                // A label still showing its placeholder gives null, which skips the ordering check
                // for that end.
                if(!"请选择开始时间".equals(tv_startTime.getText().toString())){
                    begin=TimeUtils.getTime3(tv_startTime.getText().toString(),"1");
                }else{
                    begin=null;
                }
                if (!"请选择结束时间".equals(tv_endTime.getText().toString())){
                    end=TimeUtils.getTime3(tv_endTime.getText().toString(),"1");
                }else{
                    end=null;
                }

                if ("0".equals(tag)){
                    // Both times go through TimeUtils.getTime3 and are compared as longs. The
                    // comparison uses >=, so a start equal to the end is rejected: with the end at
                    // 10:00, picking 10:00 as start shows a toast and keeps the old label.
                    if (end!=null&&Long.valueOf(TimeUtils.getTime3(s_time,"1"))>=Long.valueOf(end)){
                        Toast.makeText(LeaveAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        tv_startTime.setText(s_time);
                    }
                }else if ("1".equals(tag)){
                    // The same rule applies to the end time: it must be strictly later than the
                    // start, so an end at 09:00 with a start at 09:00 is rejected.
                    if (begin!=null&&Long.valueOf(begin)>=Long.valueOf(TimeUtils.getTime3(s_time,"1"))){
                        Toast.makeText(LeaveAddActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        tv_endTime.setText(s_time);
                    }
                }
            }
        });
        //显示
        dialog.show();
    }
}
