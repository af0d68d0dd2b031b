/*
 * Shows one notification in detail. onCreate binds the views and reads the "id" extra from the
 * launching intent, then requests that notification from the server with the stored token. The
 * callback passes the first returned record to updateUI on the UI thread, which fills the text
 * fields. When the record has an img string, updateUI splits it on commas into urls and feeds a
 * picture grid. Tapping a grid cell reads that same urls array: image links open
 * PictureBrowseActivity with the whole array and the tapped index, and other links open
 * FJPreFileActivity with the single url.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 通知详情
 *
 */
public class NotifyDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout rl_back;
	private NoScrollGridView gv_images;
	private TextView tv_topTitle, tv_title, tv_content, tv_create, tv_time;
	/**
	 * Comma-separated entries of the record's img field, set by updateUI; grid positions index
	 * straight into this array, so it must stay in step with the adapter built from it.
	 */
	private String[] urls;
	/**
	 * Extra keys shared with the picture browser: the full url array and the tapped position.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifydetail);

		// Views must be bound before initData, whose request callback writes into them, and before
		// initListener attaches handlers to them.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		gv_images.setOnItemClickListener(this);

	}

	private void initData() {
		tv_topTitle.setText("详情");

		getNotifyDetail(getIntent().getStringExtra("id"));
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
		tv_topTitle = (TextView) findViewById(R.id.titleName);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_create = (TextView) findViewById(R.id.tv_create);
		tv_time = (TextView) findViewById(R.id.tv_time);
		gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
	}

	private void getNotifyDetail(String id) {
		Map<String, String> params = new HashMap<>();
		params.put("token", SpUtils.readStringValue(NotifyDetailActivity.this, "token"));
		params.put("id", id);
		XutilsHttp.get(this, GlobalUrl.NOTIFY_DETAIL_URL, params, new XutilsHttp.XCallBack() {

			@Override
			public void onResponse(final Model model) {
				// Only a response carrying a record list updates the screen, and the first record
				// is applied via runOnUiThread so the view changes happen on the main thread.
				if (model.rst != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateUI(model.rst.get(0));
						}
					});
				}
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {

			}
		});

	}

	private void updateUI(Rst notifyM) {
		TextViewUtils.setText(tv_title, notifyM.title, "");
		TextViewUtils.setText(tv_content, notifyM.content, "");
		TextViewUtils.setText(tv_create, notifyM.createName, "");
		TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(notifyM.create_date, "yyyy-MM-dd HH:mm"), "");
		// A null or empty img leaves the grid without an adapter and urls unchanged; otherwise an
		// img of "a.jpg,b.doc" yields two entries and two grid cells.
		if (notifyM.img != null && notifyM.img.length() != 0) {
			urls = notifyM.img.split(",");
			gv_images.setAdapter(new PictureGridViewAdapter(NotifyDetailActivity.this, urls));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// FileUtils judges from the url itself whether the tapped entry is an image; non-image
		// attachments go to the file preview screen instead of the browser.
		if (FileUtils.isImageUrl(urls[position])) {
			Intent intent = new Intent(NotifyDetailActivity.this, PictureBrowseActivity.class);
			intent.putExtra(EXTRA_IMAGE_INDEX, position);
			// 将urls数组数据存入bundle对象传递
			Bundle bundle = new Bundle();
			bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(NotifyDetailActivity.this, FJPreFileActivity.class);
			intent.putExtra("url", urls[position]);
			startActivity(intent);
		}
	}
}
