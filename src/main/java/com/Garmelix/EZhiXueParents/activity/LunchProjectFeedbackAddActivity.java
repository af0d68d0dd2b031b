/*
 * Lets a parent send one lunch feedback for a class and date taken from the launching intent: a
 * star score, text, and up to four camera photos. Submitting is refused unless the class id is
 * present, the date equals today, and the text is non-empty. Photos move from goCamera, which
 * records cameraPath, through onActivityResult into handleImageResult. That method writes a copy
 * processed by ImageUtils.imageAddTimeFlag and adds its path to allSelectedPicture, the list the
 * grid adapter displays. On submit each path is compressed into a new file and posted as
 * multipart; a response code of "1" opens the history screen and closes this one.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PictureGridImageAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.ModelLunchProject;
import com.Garmelix.EZhiXueParents.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXueParents.utils.AppManager;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.utils.FileStorage;
import com.Garmelix.EZhiXueParents.utils.ImageUtils;
import com.Garmelix.EZhiXueParents.utils.PermissionUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.EmojiEditText;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;
import com.Garmelix.EZhiXueParents.widget.RatingBar;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 摘要：添加意见反馈
 */
public class LunchProjectFeedbackAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PictureGridImageAdapter.DeleteImageCallBack, PictureGridImageAdapter.addImageCallBack, RatingBar.OnRatingChangeListener {


    private RelativeLayout rl_back;
    private TextView tv_record;
    private NoScrollGridView noScrollGridView;
    private RatingBar rb_star;
    private TextView tv_tag;
    private EmojiEditText et_content;
    private TextView tv_size;
    private Button btn_submit;
    /**
     * Paths of the photos to upload. The grid adapter shows this list, and it is replaced by the
     * list returned from the preview screen.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    private PictureGridImageAdapter gridAdapter;
    /**
     * Request code for the preview screen; TAKE_PICTURE is the request code for the camera.
     */
    private static final int REQUEST_PRE = 1;
    private String lunchClassId;//课程id
    private String queryDate;//日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectfeedbackadd);
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        rb_star.setOnRatingChangeListener(this);
        noScrollGridView.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
        et_content.addTextChangedListener(textWatcher);
    }

    private void initData() {
        // Either extra may be absent. A null lunchClassId blocks submitting with the "not enrolled
        // this period" message.
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        queryDate = getIntent().getStringExtra("queryDate");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_record = (TextView) findViewById(R.id.tv_record);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        gridAdapter = new PictureGridImageAdapter(this, allSelectedPicture, this, this, R.mipmap.lunch_project_camera);
        // This cap of four matches the size check in addImageCallBack, which stops the camera from
        // opening once four photos are listed.
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        rb_star = (RatingBar) findViewById(R.id.rb_star);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        et_content = (EmojiEditText) findViewById(R.id.et_content);
        tv_size = (TextView) findViewById(R.id.tv_size);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_record:
                // Opens the history list without finishing this screen, so back returns here with
                // the draft kept.
                startActivity(new Intent(this, LunchProjectFeedbackActivity.class));
                break;
            case R.id.btn_submit://提交反馈
                submitFeedbackAdd();
                break;
            default:
                break;
        }
    }

    /**
     * 提交反馈信息
     */
    private void submitFeedbackAdd() {
        if (lunchClassId == null) {
            Toast.makeText(LunchProjectFeedbackAddActivity.this, "您本期未报名，不可进行反馈", Toast.LENGTH_LONG).show();
            return;
        }
        // 系统当前时间
        long currTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));
        // Today's date and queryDate both go through TimeUtils.getTime and are compared as longs.
        // Anything other than equality, earlier or later, gets the same "same day only" message,
        // so feedback can be sent only on the queried day itself.
        long queTime = Long.valueOf(TimeUtils.getTime(queryDate, "0"));
        if (currTime < queTime) {
            Toast.makeText(LunchProjectFeedbackAddActivity.this, "只可当天进行午餐反馈", Toast.LENGTH_LONG).show();
            return;
        } else if (currTime > queTime) {
            Toast.makeText(LunchProjectFeedbackAddActivity.this, "只可当天进行午餐反馈", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_content.getText().toString())) {
            Toast.makeText(LunchProjectFeedbackAddActivity.this, "反馈内容不可为空", Toast.LENGTH_LONG).show();
            return;
        }
        Map map = new HashMap();
        map.put("content", et_content.getText().toString());
        map.put("userId", SpUtils.readStringValue(this, "user_id"));
        map.put("schoolId", SpUtils.readStringValue(this, "schoolId"));
        map.put("queryDate", queryDate);
        map.put("lunchClassId", lunchClassId);
        map.put("type", "2");
        // The star count is cast to int, which truncates: a count of 4.5 would be sent as "4".
        map.put("score", (int) rb_star.getStarConut() + "");
        Log.i("=========== ", new Gson().toJson(map));
        // The array is sized to the photo list. Each entry is compressed into a new file with a
        // random UUID name under FileGlobalUtils.FILE_IMAGE, so the upload files have paths
        // separate from the listed ones.
        File[] files = new File[allSelectedPicture.size()];
        for (int i = 0; i < allSelectedPicture.size(); i++) {
            String compressPath = ImageUtils.compressImage(allSelectedPicture.get(i), FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
            files[i] = new File(compressPath);
        }
        // The File array goes into the same map as the text fields, under the key "files".
        map.put("files", files);
        // Disabled so a second tap cannot send the feedback twice while the request is pending. It
        // is enabled again on a non-"1" code or on failure.
        btn_submit.setEnabled(false);
        XutilsHttpLunchModel.postMulFile(LunchProjectFeedbackAddActivity.this, GlobalUrl.LUNCH_PROJECT_LIVE_ADD_URL, map, new XutilsHttpLunchModel.XCallBack() {

            @Override
            public void onResponse(ModelLunchProject model) {
                // Calling equals on the literal keeps a null code from throwing; a null code
                // counts as a rejection.
                if ("1".equals(model.code)) {
                    Intent intent = new Intent(LunchProjectFeedbackAddActivity.this, LunchProjectFeedbackActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also passes this activity to AppManager.finishActivity and unregisters the events
        // registered in onCreate.
        AppManager.getAppManager().finishActivity(this);
        unregistEvent();
    }

    /**
     * Android 5.0 之后隐藏状态栏
     */
    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 选择预览图片
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case REQUEST_PRE:
                // 预览图片
                if (data != null) {
                    // The preview screen returns its list under "urls". The field is replaced
                    // here, and setData hands the same new list to the adapter, so later camera
                    // adds and deletes act on the list the grid shows.
                    allSelectedPicture = data
                            .getStringArrayListExtra("urls");
                    gridAdapter.setData(allSelectedPicture);
                }
                break;
            case TAKE_PICTURE:
                // Reads the photo from cameraPath, which getOutputMediaFileUri set before the
                // camera was launched.
                handleImageResult();
                break;
        }
    }

    private static final int TAKE_PICTURE = 520;
    /**
     * cameraPath is where the camera writes the full image; waterCameraPath is the processed copy
     * whose path is added to the list.
     */
    private String cameraPath = null;
    private String waterCameraPath = null;

    private void handleImageResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // decodeFile returns null when the file is missing or cannot be decoded, as
                    // after a cancelled capture; in that case nothing is written or added.
                    Bitmap image = BitmapFactory.decodeFile(cameraPath);
                    if (image != null) {
                        FileStorage fileStorage = new FileStorage();
                        File file = fileStorage.getCropIconDir();
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyyMMdd_HHmmss");
                        Date date = new Date();
                        String timestamp = dateFormat.format(date);
                        // The copy is named IMG_ followed by the time in yyyyMMdd_HHmmss, under
                        // the crop directory from FileStorage.
                        file = new File(file.getPath() + File.separator + "IMG_"
                                + timestamp + ".jpg");
                        waterCameraPath = file.getAbsolutePath();
                        FileOutputStream fos = new FileOutputStream(
                                file);
                        Bitmap bit = ImageUtils.imageAddTimeFlag(image);
                        bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        // Two captures in the same second produce the same name. The second
                        // overwrites the file and is not listed twice.
                        if (allSelectedPicture.contains(waterCameraPath)) {
                            return;
                        }
                        allSelectedPicture.add(waterCameraPath);
                        // Setting the adapter again makes the grid redraw with the appended path.
                        noScrollGridView.setAdapter(gridAdapter);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // Code 1 is the one addImageCallBack passes with its camera permission request.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addImageCallBack() {
        PermissionUtils permissionUtils = PermissionUtils.getInstance(this);
        // When requestCameraPermissions returns false, this tap does nothing. The outcome arrives
        // in onRequestPermissionsResult with code 1, and the user taps again once permission is
        // granted.
        if (!permissionUtils.requestCameraPermissions(this, 1)) {
            return;
        }
        // At most four photos, matching setMaxCount(4) on the grid adapter.
        if (allSelectedPicture.size() < 4) {
            goCamera();
        }
    }

    /**
     * 去拍照进行获取
     */
    protected void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full-size image to this file instead of returning
        // a thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri());
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * create a file Uri for saving an image
     */
    protected Uri getOutputMediaFileUri() {

        FileStorage fileStorage = new FileStorage();
        File file = fileStorage.getIconDir();
        // The timestamp is precise to the second and has no separator, unlike the name of the
        // processed copy.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String timestamp = dateFormat.format(date);
        file = new File(file.getPath() + File.separator + timestamp + ".jpg");

        cameraPath = file.getAbsolutePath(); //是一个字符串，返回由此抽象路径名表示的文件
        return getUriForFile(getApplicationContext(), file);
    }

    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.Garmelix.EZhiXueParents.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    public void deleteImageCallBack(int position) {
        // The position comes from the adapter. Because the adapter holds this same list, a notify
        // is enough to refresh the grid.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview at the tapped photo with the current list. The possibly edited list
        // comes back to onActivityResult under REQUEST_PRE.
        Intent intent = new Intent(this,
                PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }


    /**
     * 星级数量变动
     */
    @Override
    public void onRatingChange(float starCount) {
        // The count is rounded to the nearest whole star, so 2.5 gives 3 and the label "一般". A
        // result of 0, or anything above 5, leaves the label unchanged.
        switch (Math.round(starCount)) {
            case 1:
                tv_tag.setText("“差”");
                break;
            case 2:
                tv_tag.setText("“欠佳”");
                break;
            case 3:
                tv_tag.setText("“一般”");
                break;
            case 4:
                tv_tag.setText("“好”");
                break;
            case 5:
                tv_tag.setText("“很好”");
                break;
            default:
                break;
        }
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.toString().length() >= 0) {
                // Shows the current length over 240, so 12 characters display as "12/240".
                tv_size.setText(s.toString().length() + "/240");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
