/*
 * Lists every chat conversation that has at least one message, newest first. Tapping a row opens
 * ChatActivity with the userId and type extras that screen reads. refresh rebuilds the list from
 * the chat client's conversation map and shows or hides an empty-state label. It runs on each
 * resume and, between onResume and onStop, whenever any message arrives. Each row shows the group
 * name or contact nick, the last text message, its time and the unread count.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：每个会话的名称、最后一条消息、时间和未读数，点击进入聊天
 */
public class ConversationActivity extends BaseActivity {

    /**
     * Backing list for ConversationAdapter. refresh clears and refills it in place, and click
     * positions index into it.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    private ArrayAdapter<EMConversation> adapter;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        ((TextView) findViewById(R.id.titleName)).setText("会话");
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        findViewById(R.id.leftlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversations.get(position);
                Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                intent.putExtra("userId", conversation.conversationId());
                // Group conversations are passed as type "1" so ChatActivity opens them as group
                // chats; every other conversation type becomes "0".
                intent.putExtra("type", conversation.getType() == EMConversation.EMConversationType.GroupChat ? "1" : "0");
                startActivity(intent);
            }
        });
    }

    /**
     * 有消息的会话，最近的在前
     */
    private void refresh() {
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations with no last message are left out, so the sort and the rows can rely
            // on getLastMessage being non-null.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                // The arguments are swapped to sort in descending order. Example: lhs at time 200
                // and rhs at 100 give Long.compare(100, 200) = -1, so the newer conversation comes
                // first.
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
        // The empty label shows only when no conversation passed the filter.
        tv_empty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Any received message, whatever conversation it belongs to, rebuilds the whole list
            // on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
        // The listener is added after the refresh on resume and removed on stop; messages received
        // while the screen is stopped are picked up by the next resume's refresh.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    private class ConversationAdapter extends ArrayAdapter<EMConversation> {

        ConversationAdapter() {
            super(ConversationActivity.this, R.layout.row_conversation, conversations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every field, including the visibility of the unread badge, is
            // set on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_conversation, parent, false);
            }
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();
            String name;
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                // The name comes from the locally known group; an unknown group falls back to its
                // id.
                EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
                name = group != null ? group.getGroupName() : conversation.conversationId();
            } else {
                name = ChatActivity.getUserNick(conversation.conversationId());
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(name);
            ((TextView) convertView.findViewById(R.id.message)).setText(
                    last.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) last.getBody()).getMessage() : "");
            ((TextView) convertView.findViewById(R.id.time)).setText(DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
            // At zero the count is hidden with INVISIBLE rather than GONE, so it still takes its
            // space and the row layout does not shift.
            TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
            int count = conversation.getUnreadMsgCount();
            unread.setText(String.valueOf(count));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
