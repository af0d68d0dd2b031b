/*
 * Lets the user write a post with optional pictures and send it to the school circle or the class
 * circle. gradeClassNames and gradeClasses are parallel lists filled in initData, and index picks
 * one entry from both. The grid adapter is built over allSelectedPicture and selectedPicture: the
 * picker adds paths to the first list, and the preview can replace it. On send, subNote
 * Base64-encodes the text, compresses each picture to a new JPEG and uploads everything in one
 * request; on success it posts EventEntity(5) and closes.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.GradeClass;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.utils.Base64Utils;
import com.Garmelix.EZhiXueParents.utils.DialogUtils;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.utils.ImageUtils;
import com.Garmelix.EZhiXueParents.utils.PermissionUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.dialog.PopBottomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 笔记发表
 */
public class NoteAddActivity extends BaseActivity implements View.OnClickListener,
        PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack, AdapterView.OnItemClickListener {
    /**
     * These two codes serve as both activity request codes and permission request codes, so
     * onRequestPermissionsResult can tell which permission prompt it is answering.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;
    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private TextView tv_title;
    private TextView tv_add;

    private EditText et_content;
    private GridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    /**
     * Every picture shown in the grid and uploaded by subNote, in that order; onActivityResult
     * merges into it or replaces it.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Holds the list last returned by the picker; it is reassigned on each pick result.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();

    private RelativeLayout rl_to;
    private TextView tv_to;
    private List<String> gradeClassNames = new ArrayList<>();
    private List<GradeClass> gradeClasses = new ArrayList<>();
    /**
     * Position chosen in the send-to dialog, used on both parallel lists. It stays 0 until the
     * user picks, so by default the post goes out with type "2" (the school circle) and without
     * grade_id or class_id.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noteadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        rl_to.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("发帖");
        tv_add.setText("发表");
        gradeClassNames.add("校级圈");
        GradeClass school = new GradeClass();
        school.type = "2";
        gradeClasses.add(school);
        gradeClassNames.add("班级圈");
        GradeClass grade = new GradeClass();
        // Type "1" is the only one for which subNote sends grade_id and class_id: the pupil's
        // grade and class saved at login.
        grade.type = "1";
        grade.grade_id = SpUtils.readStringValue(this, "grade_id");
        grade.class_id = SpUtils.readStringValue(this, "class_id");
        gradeClasses.add(grade);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_add = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_add = (TextView) findViewById(R.id.titleright);
        et_content = (EditText) findViewById(R.id.et_content);
        noScrollGridView = (GridView) findViewById(R.id.gridView);
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, selectedPicture, this, this);
        noScrollGridView.setAdapter(gridAdapter);
        rl_to = (RelativeLayout) findViewById(R.id.rl_to);
        tv_to = (TextView) findViewById(R.id.tv_to);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //调取图库时的回调
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String s : selectedPicture) {
                // Paths already in the grid are skipped, so picking the same image twice adds it
                // once. Resetting the adapter makes the grid redraw with the new entries.
                if (!allSelectedPicture.contains(s)) {
                    allSelectedPicture.add(s);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10) {
            //图片预览时的回调
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture, selectedPicture);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                this.finish();
                break;
            case R.id.rightlayout:
                //发表
                subNote();
                break;
            case R.id.rl_to:
                //选择发送到
                showGradeClassDialog();
                break;
        }
    }

    /**
     * 删除图片集合中的元素回调方法
     * 实现接口中的方法
     */
    @Override
    public void deleteImageCallBack(String path) {
        noScrollGridView.setAdapter(gridAdapter);
    }

    /**
     * 选择图片回调方法
     * 实现接口中的方法
     */
    @Override
    public void addImageCallBack() {
        // Because of &&, the camera permission is requested only if the storage check returns
        // true. When a prompt is shown, the picker is not opened on grant; the user has to tap
        // again.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(NoteAddActivity.this, REQUEST_PICK)
                && PermissionUtils.getInstance(this).requestCameraPermissions(NoteAddActivity.this, REQUEST_PRE)) {
            addPicture();
        }
    }

    /**
     * 发表
     */
    private void subNote() {
        String content = et_content.getText().toString().trim();
        // The text is trimmed first, so text made only of spaces counts as empty.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "说说内容不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtils.showProgressDlg("正在发表", this);
        String encodeContent = Base64Utils.encode(content);
        Map<String, Object> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));
        param.put("content", encodeContent);
        String type = gradeClasses.get(index).type;
        if (type.equals("1")) {
            param.put("grade_id", gradeClasses.get(index).grade_id);
            param.put("class_id", gradeClasses.get(index).class_id);
        }
        param.put("type", type);
        // Disabled to stop a second post while the request runs; a failure enables it again.
        rl_add.setEnabled(false);
        // With no pictures, the "files" key is left out of the request entirely.
        if (allSelectedPicture.size() != 0) {
            File[] files = new File[allSelectedPicture.size()];
            for (int i = 0; i < allSelectedPicture.size(); i++) {
                //循环压缩图片
                String s = FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg";
                String sx = ImageUtils.compressImage(allSelectedPicture.get(i), s, 100);
                files[i] = new File(sx);
            }
            param.put("files", files);
        }
        XutilsHttp.postFile(this, GlobalUrl.NOTE_ADD_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model entity) {
                DialogUtils.stopProgressDlg();
                // Any code other than "1" has shown the server's message; the send button is
                // enabled again so the post can be retried.
                if ("1".equals(entity.code)) {
                    Toast.makeText(NoteAddActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(5));
                    finish();
                } else {
                    rl_add.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {
                rl_add.setEnabled(true);
                DialogUtils.stopProgressDlg();
                Log.i("=====onError ", throwable.toString());
            }
        });
    }

    private void showGradeClassDialog() {
        // The list holds the two entries added in initData, so this branch is reached only if that
        // list has been emptied.
        if (gradeClassNames.size() == 0) {
            Toast.makeText(this, "暂无班级", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, gradeClassNames, "发送到", tv_to, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                    // The dialog position doubles as an index into gradeClasses, which is valid
                    // only while both lists are kept in the same order.
                    index = position;
                    Log.i("====type ", gradeClasses.get(index).type);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registEvent in onCreate.
        unregistEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                // Only a denial is acted on, with a toast; a grant does nothing here.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PRE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 选择图片
     */
    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // With 8 or more pictures the tap is ignored without any message, which caps how many the
        // picker can add.
        if (allSelectedPicture.size() < 8) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 图片预览
        Intent intent = new Intent(this, PicturePreActivity.class);
        // i is the tapped cell's position in allSelectedPicture. The preview's result comes back
        // with code 10 and is handled in onActivityResult.
        intent.putExtra("index", i);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }
}
