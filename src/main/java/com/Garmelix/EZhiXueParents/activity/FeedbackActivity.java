/*
 * Sends the user's opinion and optional contact to the feedback service. The title bar's right
 * area, labelled 发送, runs feedback(). feedback() trims the opinion and refuses an empty one, then
 * posts token, content, a fixed client_sign and contact through XutilsHttp.post2 with the loading
 * text 反馈中.... Only a reply with code "1" shows the server's message and closes the screen. Any
 * other code, or a failure, leaves the form open with nothing shown by this code.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_back;
	private RelativeLayout rl_send;
	private TextView tv_title;
	private TextView tv_send;
	
	private EditText et_opinion;
	private EditText et_contact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initView();
		initData();
		initListener();
	}
	
	private void initListener() {
		rl_back.setOnClickListener(this);
		rl_send.setOnClickListener(this);
	}

	private void initData() {
		tv_title.setText("意见反馈");
		tv_send.setText("发送");
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
		// The shared title bar's right area serves as the send button here.
		rl_send = (RelativeLayout) findViewById(R.id.rightlayout);
		tv_title = (TextView) findViewById(R.id.titleName);
		tv_send = (TextView) findViewById(R.id.titleright);
		
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		et_contact = (EditText) findViewById(R.id.et_contact);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.rightlayout:
			feedback();
			break;

		default:
			break;
		}
	}

	private void feedback() {
		String content = et_opinion.getText().toString().trim();
		// The check runs after trim, so an opinion made only of spaces is refused too.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(FeedbackActivity.this, "反馈意见不可为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", SpUtils.readStringValue(this, "token"));
		params.put("content", content);
		params.put("client_sign",  "2");
		// Contact is sent as typed, without trimming, and may be empty.
		params.put("contact", et_contact.getText().toString());

		XutilsHttp.post2(this,
				GlobalUrl.FEEDBACK_ADD_URL,
				params,
				new XutilsHttp.XCallBack() {
				@Override
                public void onResponse(Model model){
					// Replies with any other code leave the screen open with no message from this
					// callback.
					if (model.code.equals("1")) {
						Toast.makeText(FeedbackActivity.this, model.msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				@Override
                public void onFail(Throwable ex, boolean isOnCallback) {

				}
	    	},
	    	"反馈中..."
		);
	}
}
