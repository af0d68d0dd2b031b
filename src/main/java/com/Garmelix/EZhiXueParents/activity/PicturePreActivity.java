/*
 * Previews the images whose URLs arrive in the "urls" list extra, starting at "index", and lets
 * the user deselect some before confirming. Every image starts selected; booleans runs parallel to
 * urls, and tv_number shows how many are selected. Tapping the check toggles the current page's
 * flag and changes that count by one. Confirming returns the still-selected URLs, in their
 * original order, under "urls" with result code 10. initView must run before initData, which sets
 * the adapter and count on the views it finds.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.ImagePreAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.widget.HackyViewPager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PicturePreActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String STATE_POSITION = "STATE_POSITION";
	private List<String> urls = new ArrayList<>();
	/**
	 * Index of the visible page; select() and onPageSelected read booleans at this position.
	 */
	private int index = -1;
	/**
	 * One flag per URL, same order as urls; true means the image is kept.
	 */
	private boolean[] booleans;
	private HackyViewPager vp;
	private RelativeLayout rl_back;
	private RelativeLayout rl_check;
	private ImageView iv_check;
	private TextView tv_number;
	private Button btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTranslucent(PicturePreActivity.this, R.color.black);
		setContentView(R.layout.activity_picturepre);
		initView();
		// Views must exist before initData, which sets the pager adapter and the count text.
		initData();
		initListener();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, vp.getCurrentItem());
	}

	private void initListener() {
		vp.setOnPageChangeListener(this);
		rl_back.setOnClickListener(this);
		rl_check.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	private void initData() {
		//取得传过来的数据
		urls = getIntent().getStringArrayListExtra("urls");
		Log.i("======urls ", urls.toString());
		index = getIntent().getIntExtra("index", -1);
		Log.i("======index ", index + "");

		//初始化全部为选择状态
		booleans = new boolean[urls.size()];
		for (int i = 0; i < urls.size(); i++) {
			booleans[i] = true;
		}
		Log.i("======booleans ", Arrays.asList(booleans).toString());

		//设置适配器
		ImagePreAdapter mAdapter = new ImagePreAdapter(getSupportFragmentManager(), urls);
		vp.setAdapter(mAdapter);
		vp.setCurrentItem(index);
		// The selected count lives only in this text; select() parses it back to change it by one.
		tv_number.setText(urls.size() + "");
	}

	private void initView() {
		vp = (HackyViewPager) findViewById(R.id.pager);
		rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
		rl_check = (RelativeLayout) findViewById(R.id.right_layout_checked);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		tv_number = (TextView) findViewById(R.id.tv_number);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	//设置状态栏透明
	public static void setStatusBarTranslucent(Activity activity, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 设置一个颜色给系统栏
			SystemBarTintManager mTintManager = new SystemBarTintManager(activity);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setStatusBarTintResource(resId);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps index on the shown page so the check icon and toggles apply to the right image.
		index = position;
		//如果被选择
		if(booleans[index]){
			iv_check.setImageResource(R.mipmap.picture_pre_check);
		}else{
			iv_check.setImageResource(R.mipmap.picture_pre_uncheck);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout_back:
				// Leaving this way sets no result, so the caller gets RESULT_CANCELED.
				finish();
				break;
			case R.id.right_layout_checked:
				select();
				break;
			case R.id.btn_sure:
				sure();
				break;
		}
	}

	/**
	 * Flips the current image's flag and icon and moves the count by one, e.g. 5 selected becomes
	 * 4 on uncheck and back to 5 on recheck.
	 */
	private void select() {
		if (booleans[index]) {
			iv_check.setImageResource(R.mipmap.picture_pre_uncheck);
			booleans[index] = false;
			tv_number.setText((Integer.valueOf(tv_number.getText().toString()) - 1)+"");
		} else {
			booleans[index] = true;
			iv_check.setImageResource(R.mipmap.picture_pre_check);
			tv_number.setText((Integer.valueOf(tv_number.getText().toString()) + 1)+"");
		}
	}

	/**
	 * Keeps urls whose flag is true, in order: urls [a, b, c] with flags [true, false, true]
	 * returns [a, c].
	 */
	private void sure() {
		List<String> selectUrls = new ArrayList<>();
		for (int i = 0; i < booleans.length; i++) {
			if (booleans[i]) {
				selectUrls.add(urls.get(i));
			}
		}

		Intent intent = new Intent();
		intent.putStringArrayListExtra("urls", (ArrayList<String>) selectUrls);
		// Result code is 10 rather than RESULT_OK, so the caller must test for 10.
		setResult(10, intent);
		finish();
	}
}
