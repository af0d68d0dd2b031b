/*
 * Edits a free-text signature, shows a live count of characters left out of 30, and saves it to
 * the profile. initData preloads INFO and sets the counter, and the watcher attached in
 * initListener keeps the counter current as the user types. saveInfo trims the text, refuses empty
 * input and posts the text as the sign field with the stored token and user id. On a success code
 * it returns the trimmed text as INFO and finishes.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.ToastUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.EmojiEditText;

import java.util.HashMap;
import java.util.Map;

public class PersonCenterUpdateActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_cancel;
	private Button btn_save;
	private EmojiEditText et_info;
	private String info;
	private int TAG;
	private TextView tv_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcenterupdate);
		
		initView();
		initData();
		initListener();
	}
	private void initData() {
		Intent intent = getIntent();
		TAG = intent.getIntExtra("TAG", 0);
		info = intent.getStringExtra("INFO");
		if (info != null) {
			et_info.setText(info);
			et_info.setSelection(info.length());
			// The counter shows characters remaining in the string, so a 12-character signature
			// gives "18/30".
			tv_number.setText((30-info.length()) + "/30");
		}else{
			tv_number.setText("30" + "/30");
		}
		
	}
	private void initListener() {
		btn_cancel.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		et_info.addTextChangedListener(watcher);
	}
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().length()>=0) {
				// Reads the field's text after the change, so the counter matches what is shown.
				// Typing a 13th character turns "18/30" into "17/30".
				tv_number.setText((30-et_info.getText().toString().length()) + "/30");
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
		btn_save = (Button) findViewById(R.id.btn_save);
		et_info = (EmojiEditText) findViewById(R.id.et_info);
		tv_number = (TextView) findViewById(R.id.tv_number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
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
		info = et_info.getText().toString().trim();
		if (TextUtils.isEmpty(info)) {
			ToastUtils.showToast(this, "个性签名不可为空");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", SpUtils.readStringValue(this, "token"));
		map.put("id", SpUtils.readStringValue(this, "user_id"));
		// TAG defaults to 0, so sign is sent whenever the caller passes no TAG or passes 0. Any
		// other value posts only token and id.
		if (tag == 0 ) {
			map.put("sign", info);
		}
		
		XutilsHttp.post2(this, GlobalUrl.PERSONAL_INFO_UPDATE_URL, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(Model model) {
				if (model.code.equals("1")) {
					Toast.makeText(PersonCenterUpdateActivity.this, model.msg, Toast.LENGTH_SHORT).show();
					// Returns the trimmed text, which can differ from the on-screen text by
					// leading or trailing spaces.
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
