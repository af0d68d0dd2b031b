/*
 * Chat screen for one conversation, picked by the "userId" and "type" extras: type "1" treats
 * userId as a group id, and any other type as a one-to-one chat. refresh copies the conversation's
 * messages into the list behind MessageAdapter, marks them read and scrolls to the end. From
 * onResume to onStop the screen is registered with DemoHelper and refreshes when a received
 * message belongs to this conversation. Long-pressing a message opens ForwardMessageActivity with
 * that message's id. A launch carrying forward_msg_id resends that text here, and in groups typing
 * "@" opens a member picker.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.DemoHelper;
import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：单聊（type "0"）或群聊（type "1"，userId 为群号），长按消息转发，群聊输入 @ 选择成员
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Points at the newest chat screen created. onDestroy clears it only if it still points at
     * that screen, so an older screen closing does not wipe a newer screen's reference.
     */
    public static ChatActivity activityInstance;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;

    private String toChatUsername;
    private boolean isGroup;
    private EMConversation conversation;
    /**
     * Backing list of the adapter. refresh replaces its contents but never the list object,
     * because ArrayAdapter keeps this exact reference.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private ArrayAdapter<EMMessage> adapter;
    private ListView listView;
    private EditText et_sendmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        isGroup = "1".equals(getIntent().getStringExtra("type"));
        // true creates the conversation locally if it does not exist yet, so a first chat with a
        // contact still has a conversation object.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);

        findViewById(R.id.leftlayout).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        ((TextView) findViewById(R.id.titleName)).setText(getTitleName());
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        listView = (ListView) findViewById(R.id.list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChatActivity.this, ForwardMessageActivity.class);
                // position indexes messages directly, which works because the adapter shows that
                // same list in the same order.
                intent.putExtra("forward_msg_id", messages.get(position).getMsgId());
                startActivity(intent);
                return true;
            }
        });
        if (isGroup) {
            et_sendmessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 输入 @ 时选择要提醒的群成员
                    if (count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
                        // Reached only when exactly one character was inserted and it is "@".
                        // Example: typing "@" after "hi " gives start 3, count 1 and s.charAt(3)
                        // "@". Pasting "@x" (count 2) or deleting text does not open the picker.
                        startActivityForResult(new Intent(ChatActivity.this, PickAtUserActivity.class)
                                .putExtra("groupId", toChatUsername), REQUEST_CODE_SELECT_AT_USER);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Handled after the views are set up, because sending calls refresh, which needs adapter
        // and listView.
        String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
        if (forwardMsgId != null) {
            forwardMessage(forwardMsgId);
        }
    }

    private String getTitleName() {
        String userName = getIntent().getStringExtra("userName");
        // An explicit userName extra wins. Otherwise a group uses its name when the group is known
        // locally, or else its raw id, and a single chat uses the contact's nick.
        if (userName != null) {
            return userName;
        }
        if (isGroup) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            return group != null ? group.getGroupName() : toChatUsername;
        }
        return getUserNick(toChatUsername);
    }

    /**
     * 联系人名称：DemoHelper 给出的用户资料中的昵称
     */
    public static String getUserNick(String username) {
        // Also used by ConversationActivity and by message rows to name incoming senders.
        return EaseUserUtils.getUserInfo(username).getNick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_send:
                String content = et_sendmessage.getText().toString();
                // Whitespace-only input is not sent, but other text is sent untrimmed. The field
                // is cleared only after a send.
                if (content.trim().length() > 0) {
                    sendTextMessage(content);
                    et_sendmessage.setText("");
                }
                break;
        }
    }

    private void sendTextMessage(String content) {
        // New messages default to single chat, so a group conversation must switch the chat type
        // before sending.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // refresh reloads the list right away, because the listener here reacts only to received
        // messages, not to sent ones.
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    /**
     * 把要转发的消息发给当前聊天对象
     */
    private void forwardMessage(String forwardMsgId) {
        EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(forwardMsgId);
        // Only text messages are forwarded; an unknown id or any other message type is dropped
        // without notice.
        if (forwardMsg != null && forwardMsg.getType() == EMMessage.Type.TXT) {
            sendTextMessage(((EMTextMessageBody) forwardMsg.getBody()).getMessage());
        }
    }

    /**
     * 显示会话中的全部消息并标为已读
     */
    private void refresh() {
        // Messages are marked read before copying, so the unread count on the conversation list
        // drops once this screen has shown them.
        conversation.markAllMessagesAsRead();
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is the last one in the list.
        listView.setSelection(messages.size() - 1);
    }

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            for (EMMessage message : list) {
                // Messages for other conversations are ignored. The first matching message
                // triggers one refresh, which reloads the whole conversation, so the loop stops
                // there.
                if (toChatUsername.equals(message.conversationId())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
        // The listener is added on resume and removed on stop, so received messages refresh the
        // screen only while it is visible. The refresh on resume picks up anything that arrived
        // while the screen was stopped.
        DemoHelper.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DemoHelper.getInstance().popActivity(this);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the "@" request is used; a cancel leaves the input
        // unchanged.
        if (requestCode == REQUEST_CODE_SELECT_AT_USER && resultCode == RESULT_OK) {
            String username = data.getStringExtra("username");
            // The "all members" entry is appended as its label. Any other pick is converted from
            // username to contact nick, and a space follows either one.
            if (!getString(R.string.all_members).equals(username)) {
                username = getUserNick(username);
            }
            et_sendmessage.append(username + " ");
        }
    }

    private class MessageAdapter extends ArrayAdapter<EMMessage> {

        MessageAdapter() {
            super(ChatActivity.this, R.layout.row_chat_message, messages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every field is set on each call and a recycled row never keeps
            // an old message.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
            }
            EMMessage message = getItem(position);
            // Sent messages are aligned right under "我"; received ones are aligned left under the
            // sender's nick. Non-text messages show an empty body.
            boolean send = message.direct() == EMMessage.Direct.SEND;
            ((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
            ((TextView) convertView.findViewById(R.id.tv_userid)).setText(send ? "我" : getUserNick(message.getFrom()));
            ((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(
                    message.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
            return convertView;
        }
    }
}
