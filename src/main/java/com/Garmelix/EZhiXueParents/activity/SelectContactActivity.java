/*
 * Lets the user tick contacts grouped under pinned headers and hands the edited groups back to the
 * caller. The groups arrive as a Parcelable list extra, and the adapter and the select-all toggle
 * change their checked flags in place. "完成" returns them only when at least one member is checked.
 * The result is sent back with code 0 and the same list under the same key.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.SelectContactAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.bean.ContactGroup;
import com.Garmelix.EZhiXueParents.bean.InnerRst;
import com.Garmelix.EZhiXueParents.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人
 */
public class SelectContactActivity extends BaseActivity implements View.OnClickListener  {

    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private TextView tv_title;
    private TextView tv_titleright;
    private RelativeLayout rl_checkAll;
    private TextView tv_checkAll;
    private PinnedHeaderExpandableListView explistview;
    private SelectContactAdapter adapter;

    /**
     * Starts as an empty list so the adapter can be built in initView; initData then replaces it
     * with the list from the intent and passes that to the adapter.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();
    /**
     * 0 is the same value as Activity.RESULT_CANCELED, so the caller tells a real result apart by
     * checking that the returned Intent is not null.
     */
    private static final int RESULT_SELECT_BY_CONTACT = 0;
    /**
     * Tracks only this screen's toggle and starts false whatever the incoming flags are, so the
     * first tap always checks everything.
     */
    private boolean isAll=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbycontact);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_checkAll.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("选择联系人");
        tv_titleright.setText("完成");
        contactGroups = getIntent().getParcelableArrayListExtra("contactGroups");
        adapter.setContactGroups(contactGroups);
    }

    private void initView(){
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_titleright = (TextView) findViewById(R.id.titleright);
        rl_checkAll = (RelativeLayout) findViewById(R.id.rl_checkAll);
        tv_checkAll = (TextView) findViewById(R.id.tv_checkAll);
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.phxListView);
        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));
        // Built with the empty placeholder list; initData must run afterwards to give the adapter
        // the real groups.
        adapter = new SelectContactAdapter(SelectContactActivity.this, contactGroups, explistview);
        explistview.setAdapter(adapter);
        explistview.setOnChildClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                // Submission needs at least one checked member; otherwise a toast asks the user to
                // pick and the screen stays open.
                if(isCheck()){
                    Intent result = new Intent(this,SelectContactShowActivity.class);
                    // The cast holds because getParcelableArrayListExtra returned an ArrayList.
                    // The list travels back with the flags as the user left them.
                    result.putParcelableArrayListExtra("contactGroups",(ArrayList<? extends Parcelable>)contactGroups);
                    setResult(RESULT_SELECT_BY_CONTACT,result);
                    finish();
                }else{
                    Toast.makeText(this,"请选择联系人",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_checkAll:
                checkAll();
                break;
        }
    }

    /**
     * Each tap flips isAll and the label; the label always names the action the next tap will
     * take.
     */
    private void checkAll() {
        if(isAll){
            isAll=false;
            tv_checkAll.setText("全选");
            setCheckAll(false);
        }else{
            isAll=true;
            tv_checkAll.setText("全不选");
            setCheckAll(true);
        }
    }

    /**
     * Sets the flag on every group and every member, then refreshes the adapter so the checkboxes
     * redraw.
     */
    private void setCheckAll(boolean isChecked){
        for(ContactGroup group:contactGroups){
            group.checked=isChecked;
            for(InnerRst innerRst:group.list){
                innerRst.checked=isChecked;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks only at member flags and returns on the first checked one; a group flag by itself does
     * not count.
     */
    private boolean isCheck(){
        for(ContactGroup group:contactGroups){
            for(InnerRst innerRst:group.list){
                if(innerRst.checked){
                    return true;
                }
            }
        }
        return false;
    }

}
