/*
 * Lists device image paths from MediaStore in a grid and keeps a selection capped at MAX_COUNT.
 * onCreate first copies the paths the caller already chose, then loads the gallery, builds the
 * adapter and sets the counter. onItemClick toggles a path and refreshes both the grid and the
 * counter. The adapter reads pictures and selectedPicture directly, so each check mark is
 * recomputed from the selection on every bind.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：列出手机相册（MediaStore）里的图片，连同已选的最多选 8 张。
 * 传入 bundle "allSelectedPicture"（已选的路径，进来时勾上），
 * 确定后以 RESULT_OK 返回 "intent_selected_picture"（勾选的全部路径）。
 */
public class PictureSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int MAX_COUNT = 8;
    private List<String> pictures = new ArrayList<>();
    /**
     * Passed-in paths that MediaStore does not list still count toward the limit and are returned,
     * though no cell shows them.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    private PictureAdapter adapter;
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictureselect);
        ((TextView) findViewById(R.id.middle_title)).setText("选择图片");
        findViewById(R.id.left_layout_back).setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getStringArrayList("allSelectedPicture") != null) {
            selectedPicture.addAll(bundle.getStringArrayList("allSelectedPicture"));
        }
        loadPictures();
        GridView gridView = (GridView) findViewById(R.id.gv_picture);
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        updateCount();
    }

    /**
     * 相册里的图片，新的在前
     */
    private void loadPictures() {
        // Only the DATA column is requested, so getString(0) reads the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty rather than failing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null or empty path are skipped, so grid positions index this list
                // only.
                if (!TextUtils.isEmpty(path)) {
                    pictures.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void updateCount() {
        btn_sure.setText("确定(" + selectedPicture.size() + "/" + MAX_COUNT + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = pictures.get(position);
        // Tapping a checked path always unchecks it, even at the limit; only adding is refused.
        // Example: with 8 chosen, tapping a ninth picture shows the toast and changes nothing,
        // while tapping one of the 8 leaves 7.
        if (selectedPicture.contains(path)) {
            selectedPicture.remove(path);
        } else if (selectedPicture.size() >= MAX_COUNT) {
            Toast.makeText(this, "最多选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedPicture.add(path);
        }
        adapter.notifyDataSetChanged();
        updateCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_sure:
                Intent intent = new Intent();
                // Sent as an ArrayList extra; when nothing is checked the list is empty, not null.
                intent.putExtra("intent_selected_picture", selectedPicture);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their inflated layout; only the image and the check mark are
            // rebound below.
            if (convertView == null) {
                convertView = LayoutInflater.from(PictureSelectActivity.this).inflate(R.layout.items_picture_select, parent, false);
            }
            String path = pictures.get(position);
            Glide.with(PictureSelectActivity.this).load(new File(path)).into((ImageView) convertView.findViewById(R.id.iv_picture));
            ((ImageView) convertView.findViewById(R.id.iv_select)).setImageResource(selectedPicture.contains(path)
                    ? R.mipmap.picture_pre_check : R.mipmap.picture_pre_uncheck);
            return convertView;
        }
    }
}
