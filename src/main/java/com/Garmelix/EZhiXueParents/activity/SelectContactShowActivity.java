/*
 * Shows the contacts currently checked across all groups as a flat list with a running count, and
 * lets the user untick them. The groups come in as an intent extra. getContacts flattens their
 * checked members into the contacts list, drops repeats by user_id, sorts by namePY and writes the
 * count. Tapping the contact row opens SelectContactActivity with the same groups, and its result
 * replaces the groups and rebuilds the list. When opened with "share" true, confirming posts the
 * groups in an EventContactGroups event and closes the screen.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.SelectByContactAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.bean.ContactGroup;
import com.Garmelix.EZhiXueParents.bean.InnerRst;
import com.Garmelix.EZhiXueParents.eventbus.EventContactGroups;
import com.Garmelix.EZhiXueParents.manager.DividerItemDecoration;
import com.Garmelix.EZhiXueParents.manager.FullyLinearLayoutManager;
import com.Garmelix.EZhiXueParents.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择联系人展示
 */
public class SelectContactShowActivity extends BaseActivity implements View.OnClickListener,SelectByContactAdapter.OnRecyclerViewItemClickListener{

    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private TextView tv_title;
    private TextView tv_sure;
    private RelativeLayout rl_contact;
    private TextView tv_count;
    private NoScrollRecyclerView rv_contact;
    private SelectByContactAdapter adapter;

    /**
     * Replaced from the intent in initData and again by each result from SelectContactActivity.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();
    /**
     * The adapter holds this very list, so it is only cleared and refilled, never reassigned; a
     * new list would leave the adapter showing the old one.
     */
    private List<InnerRst> contacts = new ArrayList<>();
    /**
     * The request code and the result code are both 0, and onActivityResult checks both.
     */
    private static final int REQUEST_SELECT_BY_CONTACT = 0;
    private static final int RESULT_SELECT_BY_CONTACT = 0;

    private String count;
    /**
     * When false, the confirm button does nothing.
     */
    private boolean isShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactselect);
        initView();
        initData();
        initListener();
        // Pairs with unregistEvent in onDestroy.
        registEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_contact.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("选择联系人");
        tv_sure.setText("确定");
        isShare = getIntent().getBooleanExtra("share",false);
        contactGroups = getIntent().getParcelableArrayListExtra("contactGroups");
        getContacts();
        adapter.setContacts(contacts);
    }

    private void initView(){
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_sure = (TextView) findViewById(R.id.titleright);
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        rl_contact.setFocusable(true);
        rl_contact.setFocusableInTouchMode(true);
        rl_contact.requestFocus();
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_contact = (NoScrollRecyclerView) findViewById(R.id.rv_contact);
        rv_contact.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_contact.setLayoutManager(linearLayoutManager);
        rv_contact.addItemDecoration(new DividerItemDecoration(SelectContactShowActivity.this,LinearLayoutManager.VERTICAL));
        rv_contact.setNestedScrollingEnabled(false);
        // Built before initData fills contacts, so it starts with the empty list and later gets it
        // through setContacts.
        adapter = new SelectByContactAdapter(SelectContactShowActivity.this,contacts);
        rv_contact.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                if(isShare) {
                    // The check reads the shown count instead of the flags, so it depends on
                    // onItemClick keeping tv_count in step.
                    if ("0".equals(tv_count.getText().toString())) {//无人选中时分享会出错
                        Toast.makeText(this, "请选择联系人", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The event carries the whole group list with its flags, not the flat contacts
                    // list.
                    EventContactGroups eventContactGroups = new EventContactGroups(contactGroups);
                    postEvent(eventContactGroups);
                    finish();
                }
                break;
            case R.id.rl_contact:
                Intent intent = new Intent(this,SelectContactActivity.class);
                intent.putParcelableArrayListExtra("contactGroups",(ArrayList<? extends Parcelable>)contactGroups);
                startActivityForResult(intent,REQUEST_SELECT_BY_CONTACT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接收选择联系人返回
        if(requestCode == REQUEST_SELECT_BY_CONTACT && resultCode == RESULT_SELECT_BY_CONTACT){
            if(data!=null){
                // The returned groups replace the old ones. contacts must be cleared first because
                // getContacts only appends.
                contactGroups = data.getParcelableArrayListExtra("contactGroups");
                contacts.clear();
                getContacts();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Toggles one row and moves the shown count by one, e.g. "3" becomes "2" on untick. The
        // row stays in the list so it can be ticked again.
        InnerRst rst = contacts.get(position);
        count = tv_count.getText().toString();
        if(rst.checked){
            rst.checked = false;
            tv_count.setText(String.valueOf(Integer.valueOf(count)-1));
        }else{
            tv_count.setText(String.valueOf(Integer.valueOf(count)+1));
            rst.checked = true;
        }

        // 同一人在多个组中时，各组里的都一起改
        for (ContactGroup contactGroup : contactGroups) {
            // getContacts keeps one object per user_id, so the same person's copies in other
            // groups are matched by user_id and given the same flag.
            for (InnerRst innerRst : contactGroup.list) {
                if (innerRst.user_id.equals(rst.user_id)) {
                    innerRst.checked = rst.checked;
                }
            }
        }

        // Updates the tapped row's checkbox directly instead of refreshing the adapter.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_lv_item);
        checkBox.setChecked(rst.checked);

    }

    /**
     * Appends each checked member whose user_id is not yet in contacts, so someone checked in two
     * groups appears once. The caller must clear contacts beforehand.
     */
    private void getContacts(){
        for(ContactGroup contactGroup:contactGroups){
            List<InnerRst> list = contactGroup.list;
            for(InnerRst rst:list){
                if(rst.checked){
                    boolean isExist = isExist(contacts,rst);
                    if(!isExist){
                        contacts.add(rst);
                    }
                }
            }
        }
        if(contacts!=null && contacts.size()>0){
            // The sort uses namePY only when the first contact has one; a later contact without
            // one sorts as an empty name.
            if(!TextUtils.isEmpty(contacts.get(0).namePY)) {
                Collections.sort(contacts, new Comparator<InnerRst>() {
                    @Override
                    public int compare(InnerRst o1, InnerRst o2) {
                        return (o1.namePY == null ? "" : o1.namePY).compareTo(o2.namePY == null ? "" : o2.namePY);
                    }
                });
            }
        }
        // The count is the number of distinct checked people, e.g. one person checked in two
        // groups plus one other gives "2".
        if(contacts!=null && contacts.size()>0){
            count = String.valueOf(contacts.size());
            tv_count.setText(count);
        }else {
            tv_count.setText("0");
        }
    }

    /**
     * Linear scan comparing user_id with equals, so the rebuild grows with the square of the
     * checked count.
     */
    private boolean isExist(List<InnerRst> contacts, InnerRst innerRst){
        for(InnerRst innerRst1:contacts){
            if(innerRst1.user_id.equals(innerRst.user_id)){
                return true;
            }
        }
        return false;
    }

}
