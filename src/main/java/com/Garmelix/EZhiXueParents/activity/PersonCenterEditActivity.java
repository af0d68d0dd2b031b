/*
 * Edits one text field of the user's profile, chosen by the integer TAG extra, and saves it to the
 * server. onCreate finds the views first, then initData reads TAG and the current INFO value to
 * set the title, hint and input limits. Listeners are attached only after that, so preloading the
 * text does not fire the phone watcher. For the mobile case, isPhone records whether the entered
 * number passes FormatUtils.isMobile. saveInfo validates the input, posts the field chosen by TAG
 * with the stored token and user id, and on a success code returns the new value as the INFO
 * result and finishes.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.utils.FormatUtils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.ToastUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.EmojiEditText;

import java.util.HashMap;
import java.util.Map;

public class PersonCenterEditActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_cancel;
	private TextView tv_title;
	private Button btn_sure;
	private EmojiEditText et_info;
	private String info;
	/**
	 * Selects the edited field. It is 0 when the extra is absent, which matches no case, so the
	 * layout's title and hint stay and only token and id are sent.
	 */
	private int TAG;
	/**
	 * Gate for saving a mobile number. It is seeded from the preloaded value here, then updated by
	 * the watcher as the user types.
	 */
	private boolean isPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcenteredit);
		
		initView();
		initData();
		initListener();
		registEvent();
	}
	private void initData() {
		Intent intent = getIntent();
		TAG = intent.getIntExtra("TAG", 0);
		info = intent.getStringExtra("INFO");
		if (info != null) {
			et_info.setText(info);
			// Moves the cursor after the preloaded text so editing continues at its end.
			et_info.setSelection(info.length());
		}
		switch (TAG) {
		case 10:
			tv_title.setText("设置工作单位");
			et_info.setHint("请填写工作单位");
			break;
		case 5:
			tv_title.setText("设置姓名");
			et_info.setHint("请填写真实姓名");
			break;
		case 9:
			tv_title.setText("设置邮箱");
			et_info.setHint("请填写邮箱");
			break;
		case 7:
			tv_title.setText("设置电话");
			et_info.setHint("请填写电话");
			et_info.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			et_info.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16) });
			break;
		case 8:
			tv_title.setText("设置手机号");
			et_info.setHint("请填写手机号");
			et_info.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11) });
			// Seeds isPhone from the preloaded value, because the watcher is not attached yet and
			// does not see this text.
			if (FormatUtils.isMobile(info)) {
				isPhone = true;
			}
			break;

		default:
			break;
		}
		
	}
	private void initListener() {
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		if (TAG == 8) {
			et_info.addTextChangedListener(watcher);
		}
	}
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TAG==8) {
				// Any length under 11 clears the flag. At 11, the most the filter allows, the
				// number is checked: ten digits leave isPhone false, and the eleventh digit runs
				// isMobile, with a toast if it fails.
				if (s.toString().length()>=11) {
					if (!FormatUtils.isMobile(s.toString())) {
						isPhone = false;
						Log.i("====== ", "不是手机号");
						Toast.makeText(PersonCenterEditActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}else{
						isPhone = true;
						Log.i("====== ", "是手机号");
					}
				}else{
					isPhone = false;
				}
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		et_info = (EmojiEditText) findViewById(R.id.et_info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			saveInfo(TAG);
			break;
		case R.id.btn_cancel:
			finish();
			break;

		default:
			break;
		}
	}
	public void saveInfo(final int tag) {
		// The trimmed text is what gets validated, sent and returned.
		info = et_info.getText().toString().trim();
		if (TextUtils.isEmpty(info)) {
			if (tag == 5) {
				ToastUtils.showToast(this, "真实姓名不可为空");
			}
			if (tag == 7) {
				ToastUtils.showToast(this, "电话不可为空");
			}
			if (tag == 8 ) {
				ToastUtils.showToast(this, "手机号不可为空");
			}
			if (tag == 9) {
				ToastUtils.showToast(this, "邮箱不可为空");
			}
			if (tag == 10) {
				ToastUtils.showToast(this, "工作单位不可为空");
			}
			return;
		}
		// Uses the flag kept by the watcher rather than rechecking the text here.
		if (tag == 8 && !isPhone) {
			ToastUtils.showToast(this, "请输入正确的手机号");
			return;
		}
		if (tag == 9 && !FormatUtils.isEmail(et_info.getText().toString())) {
			ToastUtils.showToast(this, "邮箱格式不正确");
			return;
		}
		// The request body holds the stored token and user id plus the single field for this tag.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", SpUtils.readStringValue(this, "token"));
		map.put("id", SpUtils.readStringValue(this, "user_id"));
		if (tag == 5 ) {
			map.put("userName", info);
		}
		if (tag == 7) {
			map.put("phone_no", info);
		}
		if (tag == 8 ) {
			map.put("mphone_no", info);
		}
		if (tag == 9) {
			map.put("email", info);
		}
		if (tag == 10) {
			map.put("compay_name", info);
		}
		
		XutilsHttp.post2(this, GlobalUrl.PERSONAL_INFO_UPDATE_URL, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(Model model) {
				// Only code "1" counts as saved. Any other code leaves the screen open with the
				// input intact.
				if (model.code.equals("1")) {
					Toast.makeText(PersonCenterEditActivity.this, model.msg, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, new Intent().putExtra("INFO", info));
					if (tag == 5) {
						// A changed name is also cached under "name" and posted as event 12.
						SpUtils.saveStringValue(PersonCenterEditActivity.this, "name", info);
						postEvent(new EventEntity(12));
					}
					finish();
				}
			}
			
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				
			}
		},"保存中...");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registEvent in onCreate.
		unregistEvent();
	}
}
