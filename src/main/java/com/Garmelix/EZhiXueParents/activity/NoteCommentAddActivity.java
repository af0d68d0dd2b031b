/*
 * Sends a reply to a note's comment. The note id, the id and name of the person replied to, and a
 * type flag all come from the launching Intent. The reply text is Base64-encoded and posted with a
 * progress message. When the server returns code "1", it shows the server's message, posts
 * EventEntity(6) if type is "0" and EventEntity(40) otherwise, and then closes.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.EventEntity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.utils.Base64Utils;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

/**
 *  笔记回复
 */

public class NoteCommentAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_content;
    private RelativeLayout rl_send;
    private RelativeLayout rl_back;

    /**
     * These four fields are filled from the Intent in initData and read back in sendComment and in
     * the success callback.
     */
    private String razer_id;
    private String reply_id;
    private String reply_user;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notecommentadd);
        initView();
        initData();
        initListener();
        registEvent();
    }


    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_send.setOnClickListener(this);
    }

    private void initData() {
        razer_id = getIntent().getStringExtra("razer_id");
        reply_id = getIntent().getStringExtra("reply_id");
        reply_user = getIntent().getStringExtra("reply_user");
        et_content.setHint("回复" + reply_user + "：");
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_send = (RelativeLayout) findViewById(R.id.rightlayout);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                this.finish();
                break;
            case R.id.rightlayout:
                //评论
                sendComment();
                break;
        }
    }

    private void sendComment() {
        // Unlike NoteAddActivity, the text is not trimmed, so spaces alone pass this check and are
        // sent.
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "评论内容不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));
        param.put("razer_id", razer_id);
        param.put("reply_id", reply_id);
        param.put("reply_content", Base64Utils.encode(content));
        XutilsHttp.post2(this, GlobalUrl.NOTE_REPLIES_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model entity) {
                // Any code other than "1" leaves the screen open with nothing shown here, so the
                // user can press send again.
                if (entity.code.equals("1")) {
                    Toast.makeText(NoteCommentAddActivity.this, entity.msg, Toast.LENGTH_SHORT).show();
                    // A missing type is not "0", so it posts event 40.
                    if ("0".equals(type)) {
                        postEvent(new EventEntity(6));
                    } else {
                        postEvent(new EventEntity(40));
                    }
                    finish();
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {

            }
        }, "评论中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registEvent in onCreate.
        unregistEvent();
    }
}
