/*
 * Changes the user's password through a form that asks for the old password, the new one twice,
 * and a captcha drawn as a bitmap. updatePW checks each field in a fixed order and stops at the
 * first failure with a toast. It compares the captcha entry with readCode, which createRandomCode
 * refreshes on start, when the image is tapped, and after a wrong entry. Only when every check
 * passes does it post the token with the old and new passwords. A reply code of "1" stores the new
 * password in shared preferences and in the local Account row for the saved userName, then shows
 * the server message and closes.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Account;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.RandomCode;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 密码修改
 *
 */
public class PasswordAlterActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back;
	private TextView tv_title;
	private EditText et_oCode, et_nCode, et_pnCode, et_code;
	private ImageView iv_code;
	private Button btn_sure;
	/**
	 * Lower-cased text of the captcha currently drawn in iv_code; replaced on every
	 * createRandomCode call.
	 */
	private String readCode; // 本地验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordalter);

		initView();
		initData();
		initListener();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		iv_code.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	private void initData() {
		tv_title.setText("密码修改");
		createRandomCode();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
		tv_title = (TextView) findViewById(R.id.middle_title);
		et_oCode = (EditText) findViewById(R.id.et_oCode);
		et_nCode = (EditText) findViewById(R.id.et_nCode);
		et_pnCode = (EditText) findViewById(R.id.et_pnCode);
		et_code = (EditText) findViewById(R.id.et_code);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout_back:
			finish();
			break;
		case R.id.iv_code:
			createRandomCode();
			break;
		case R.id.btn_sure:
			updatePW();
			break;
		}
	}

	private void createRandomCode() {
		// 生成随机码
		iv_code.setImageBitmap(RandomCode.getInstance().createBitmap());
		readCode = RandomCode.getInstance().getCode().toLowerCase();
		Log.i("=====readCode ", readCode);
	}

	private void updatePW() {
		String oCode = et_oCode.getText().toString();
		if (TextUtils.isEmpty(oCode)) {
			Toast.makeText(PasswordAlterActivity.this, "请输入原始密码", Toast.LENGTH_SHORT).show();
			return;
		}
		final String nCode = et_nCode.getText().toString();
		if (TextUtils.isEmpty(nCode)) {
			Toast.makeText(PasswordAlterActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		String pnCode = et_pnCode.getText().toString();
		if (TextUtils.isEmpty(pnCode)) {
			Toast.makeText(PasswordAlterActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both new-password entries must match exactly, case included, so "Abc1" and "abc1" are
		// rejected here.
		if (!nCode.equals(pnCode)) {
			Toast.makeText(PasswordAlterActivity.this, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		String code = et_code.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(PasswordAlterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The captcha check ignores case, so "x7kp" matches a drawn "X7KP". A miss draws a fresh
		// code, so the user must type the new image's code rather than retry the old one.
		if (!readCode.equalsIgnoreCase(code)) {
			Toast.makeText(PasswordAlterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
			createRandomCode();
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", SpUtils.readStringValue(PasswordAlterActivity.this, "token"));
		params.put("oldPwd", oCode);
		params.put("newPwd", nCode);
		XutilsHttp.post2(this, GlobalUrl.PASSWORD_ALTER_URL, params, new XutilsHttp.XCallBack() {

			@Override
			public void onResponse(Model model) {
				// Any other reply code leaves the screen open with no message, and the stored
				// credentials stay unchanged.
				if ("1".equals(model.code)) {
					SpUtils.saveStringValue(PasswordAlterActivity.this, "password", nCode);
					// Updates every Account row whose userName equals the saved one, setting only
					// its password column.
					try {
						MyApplication.xdb.update(Account.class, WhereBuilder.b("userName", "=",
								SpUtils.readStringValue(PasswordAlterActivity.this, "userName")), new KeyValue("password", nCode));
					} catch (DbException e) {
						// A database failure is only printed; the preference value has already
						// been updated, and the screen still shows the message and closes.
						e.printStackTrace();
					}
					Toast.makeText(PasswordAlterActivity.this, model.msg, Toast.LENGTH_SHORT).show();
					finish();
				}

			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {

			}

		}, "修改中...");
	}

}
