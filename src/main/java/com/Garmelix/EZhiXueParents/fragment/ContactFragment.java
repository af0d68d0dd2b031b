package com.Garmelix.EZhiXueParents.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.DemoHelper;
import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.ChatActivity;
import com.Garmelix.EZhiXueParents.activity.ContactDetailActivity;
import com.Garmelix.EZhiXueParents.activity.ContactQueryActivity;
import com.Garmelix.EZhiXueParents.activity.ConversationActivity;
import com.Garmelix.EZhiXueParents.adapter.PinnedHeaderExpandableAdapter;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Contact;
import com.Garmelix.EZhiXueParents.bean.ContactGroup;
import com.Garmelix.EZhiXueParents.bean.InnerRst;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst1;
import com.Garmelix.EZhiXueParents.bean.Rst2;
import com.Garmelix.EZhiXueParents.bean.Rst3;
import com.Garmelix.EZhiXueParents.listener.SwipePinnedHeaderExpandableListViewListener;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.PinnedHeaderExpandableListView;
import com.Garmelix.EZhiXueParents.widget.VerticalSwipeRefreshLayout;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * contact list
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, PinnedHeaderExpandableAdapter.OnPhotoClickListener {

    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private List<ContactGroup> groups = new ArrayList<>();
    private PinnedHeaderExpandableListView explistview;
    private EditText query;
    private PinnedHeaderExpandableAdapter adapter;

    private View view;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    private TextView tv_unread_message; //未读消息
    private RelativeLayout rl_right;
    private DbManager db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_contact, null);
            query = (EditText) view.findViewById(R.id.query);
            query.setFocusable(false);
            isPrepared = true;
            db = MyApplication.xdb;
            initView(view);
            initListener();
            lazyLoad();
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initListener() {
        rl_right.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        explistview.setOnChildClickListener(this);
        adapter.setOnPhotoClickListener(this);
        query.setOnClickListener(this);
        explistview.setOnScrollListener(new SwipePinnedHeaderExpandableListViewListener(explistview, swipeRefreshLayout));
    }

    private void initView(View view) {
        rl_right = (RelativeLayout) view.findViewById(R.id.right_layout);
        tv_unread_message = (TextView) view.findViewById(R.id.tv_unread_message);

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        explistview = (PinnedHeaderExpandableListView) view.findViewById(R.id.explistview);
        explistview.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.items_group_head, explistview, false));
        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));
        adapter = new PinnedHeaderExpandableAdapter(getActivity(), groups, explistview);
        explistview.setAdapter(adapter);

    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        //获取联系人列表
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            getContactGroup();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query:
                Intent intent = new Intent(getActivity(), ContactQueryActivity.class);
                ArrayList<ContactGroup> groupList = (ArrayList<ContactGroup>) groups;
                intent.putParcelableArrayListExtra("groups", groupList);
                startActivity(intent);
                break;
            case R.id.right_layout:
                startActivity(new Intent(getActivity(), ConversationActivity.class));
                break;
        }
    }

    //子项点击事件
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (!SpUtils.readStringValue(getActivity(), "user_id").equals(groups.get(groupPosition).list.get(childPosition).user_id)) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("userId", groups.get(groupPosition).list.get(childPosition).user_id);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "不可和自己聊天吆", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    //头像点击事件
    @Override
    public void onPhotoClickListener(int groupPosition, int childPosition) {
        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
        intent.putExtra("userId", groups.get(groupPosition).list.get(childPosition).user_id);
        startActivity(intent);
    }

    /**
     * 获取联系人列表
     */
    private void getContactGroup() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("flag", "1");
        if (!NetUtils.hasNetwork(getActivity())) {//无网络时 get 不回调，在此结束刷新
            swipeRefreshLayout.setRefreshing(false);
        }
        XutilsHttp.get(getActivity(), GlobalUrl.CONTACT_LIST_URL, params, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(final Model model) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI(model.rst1, model.rst2, model.rst3);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void updateUI(List<Rst1> rst1, List<Rst2> rst2, List<Rst3> rst3) {

        ContactGroup group = new ContactGroup();
        group.name = "教师组";
        List<InnerRst> list = new ArrayList<>();

        if (rst1 != null && rst1.size() != 0) {
            for (int i = 0; i < rst1.size(); i++) {
                InnerRst rst = new InnerRst();
                rst.user_id = rst1.get(i).user_id;
                rst.photo = rst1.get(i).photo;
                rst.name = rst1.get(i).user_name;
                rst.sign = rst1.get(i).sign;
                rst.position_name = rst1.get(i).position_name;
                list.add(rst);
                saveContact(rst);
            }
        }

        group.list = list;
        groups.add(group);

        adapter.setGroups(groups);
        mHasLoadedOnce = true;
        if (groups != null && groups.size() > 0) {
            explistview.expandGroup(0);
        }
    }

    /**
     * 保存到本地联系人表，转发消息时从中选择
     */
    private void saveContact(InnerRst rst) {
        Contact contact = new Contact();
        contact.user_id = rst.user_id;
        contact.name = rst.name;
        contact.compressPhoto = rst.photo;
        try {
            db.saveOrUpdate(contact);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        groups.clear();
        adapter.setGroups(groups);
        getContactGroup();
    }

    private void refreshUIWithMessage() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // refresh unread count
                updateUnreadLabel();
            }
        });
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        if (count > 0) {
            tv_unread_message.setText(String.valueOf(count));
            tv_unread_message.setVisibility(View.VISIBLE);
        } else {
            tv_unread_message.setVisibility(View.GONE);
        }
    }

    /**
     * get unread message count
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
        }
        return unreadMsgCountTotal - chatroomUnreadMsgCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUIWithMessage();
        DemoHelper.getInstance().pushActivity(getActivity());
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        DemoHelper.getInstance().popActivity(getActivity());
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
