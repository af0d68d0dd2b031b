/*
 * Lets the user pick one of two options and saves the choice as the profile's sex field. The
 * choice lives in two fields kept in step: sex holds the code sent to the server ("M" or "F"), and
 * info holds the matching display label returned to the caller as the INFO extra. initData
 * preselects from the incoming label, and selectSex updates both fields and the check icons on
 * each tap. saveInfo posts the code with the stored token and user id.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

public class PersonCenterSexEditActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_cancel;
	private TextView tv_title;
	private Button btn_sure;
	private RelativeLayout rl_male;
	private RelativeLayout rl_female;
	private ImageView iv_male;
	private ImageView iv_female;
	private String info;
	private int TAG;
	/**
	 * Null until a known label arrives or the user taps an option. saveInfo refuses to send while
	 * it is empty.
	 */
	private String sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcentersexedit);
		
		initView();
		initData();
		initListener();
	}
	private void initData() {
		Intent intent = getIntent();
		TAG = intent.getIntExtra("TAG", 0);
		info = intent.getStringExtra("INFO");
		tv_title.setText("设置性别");
		// Any INFO other than the two known labels, including null, leaves no option marked and
		// sex unset.
		if ("男".equals(info)) {
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.GONE);
			sex ="M";
		}else if ("女".equals(info)) {
			iv_female.setVisibility(View.VISIBLE);
			iv_male.setVisibility(View.GONE);
			sex ="F";
		}
		
	}
	private void initListener() {
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		rl_male.setOnClickListener(this);
		rl_female.setOnClickListener(this);
	}
	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		rl_male = (RelativeLayout) findViewById(R.id.rl_male);
		rl_female = (RelativeLayout) findViewById(R.id.rl_female);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		iv_female = (ImageView) findViewById(R.id.iv_female);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			saveInfo();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.rl_male:
			selectSex("M");
			break;
		case R.id.rl_female:
			selectSex("F");
			break;
		default:
			break;
		}
	}
	/**
	 * Shows exactly one check icon and sets the code and label together. Any other string changes
	 * nothing.
	 */
	private void selectSex(String string) {
		if ("M".equalsIgnoreCase(string)) {
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.GONE);
			sex ="M";
			info = "男";
		}else if ("F".equalsIgnoreCase(string)) {
			iv_female.setVisibility(View.VISIBLE);
			iv_male.setVisibility(View.GONE);
			sex ="F";
			info = "女";
		}
	}
	public void saveInfo() {
		if (TextUtils.isEmpty(sex)) {
			Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", SpUtils.readStringValue(this, "token"));
		map.put("id", SpUtils.readStringValue(this, "user_id"));
		map.put("sex", sex);
		
		XutilsHttp.post2(this, GlobalUrl.PERSONAL_INFO_UPDATE_URL, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(Model model) {
				// Only code "1" closes the screen with a result.
				if (model.code.equals("1")) {
					Toast.makeText(PersonCenterSexEditActivity.this, model.msg, Toast.LENGTH_SHORT).show();
					// Returns the display label rather than the code that was sent.
					setResult(RESULT_OK, new Intent().putExtra("INFO", info));
					finish();
				}
			}
			
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				
			}
		},"保存中...");
	}
}
