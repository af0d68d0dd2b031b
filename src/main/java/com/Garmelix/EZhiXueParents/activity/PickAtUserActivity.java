/*
 * Lists the members of a chat group, looked up by the groupId extra, as a sorted contact list. It
 * returns the tapped member's username as the result. Each member name becomes an EaseUser, and
 * the list is ordered by initial letter with "#" last. When the current user owns the group, a
 * header row for all members is added at position 0, which shifts every member row down by one.
 * The click handler branches on ownership to account for that header.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.widget.dialog.ToastDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PickAtUserActivity extends BaseActivity {
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_at_user);
        String groupId = getIntent().getStringExtra("groupId");
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        EaseSidebar sideBar = (EaseSidebar) findViewById(R.id.sidebar);
        listView = (ListView) findViewById(R.id.list);
        sideBar.setListView(listView);
        // Builds one EaseUser per member name, in member order before sorting.
        List<String> members = group.getMembers();
        List<EaseUser> users = new ArrayList<EaseUser>();
        for(String username : members){
            EaseUser easeUser = EaseUserUtils.getUserInfo(username);
            users.add(easeUser);
        }
        //sorting
        Collections.sort(users, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                // Users with the same initial are ordered by nickname, so "Ben" comes before "Bob"
                // under "B". Otherwise "#" goes after every other initial, and other initials
                // compare as strings, so "A" precedes both "C" and "#".
                if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
                    return lhs.getNick().compareTo(rhs.getNick());
                }else{
                    if("#".equals(lhs.getInitialLetter())){
                        return 1;
                    }else if("#".equals(rhs.getInitialLetter())){
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            
            }
        });
        
        // Computed once and captured by the click listener, so the header row and the click
        // mapping agree.
        final boolean isOwner = EMClient.getInstance().getCurrentUser().equals(group.getOwner());
        if(isOwner){
            addHeadView();
        }
        
        //init list
        PickUserAdapter adapter = new PickUserAdapter(this, 0, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isOwner){
                    if(position != 0){
                        // getItemAtPosition goes through the list's header-aware adapter, so this
                        // position skips the header and reaches the right member.
                        EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                        // For the owner, picking oneself shows a message and keeps the screen
                        // open.
                        if(EMClient.getInstance().getCurrentUser().equals(user.getUsername())){
                            ToastDialog.showToast(PickAtUserActivity.this, "不可以@自己");
                            return;
                        }
                        setResult(RESULT_OK, new Intent().putExtra("username", user.getUsername()));
                    }else{
                        // The header row returns the localized all-members label in place of a
                        // username.
                        setResult(RESULT_OK, new Intent().putExtra("username", getString(R.string.all_members)));
                    }
                }else{
                    EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                    // A non-owner tapping themselves gets no message, and the screen stays open.
                    if(EMClient.getInstance().getCurrentUser().equals(user.getUsername())){
                        return;
                    }
                    setResult(RESULT_OK, new Intent().putExtra("username", user.getUsername()));
                }
                
                finish();
            }
        });
        
        

    }
    
    private void addHeadView(){
        // Uses the contact row layout so the header matches member rows. Passing the list as
        // parent without attaching gives the view the list's layout params.
        View view = LayoutInflater.from(this).inflate(R.layout.ease_row_contact, listView, false);
        ImageView imageView = (ImageView) view .findViewById(R.id.avatar);
        TextView nameTextview = (TextView) view.findViewById(R.id.name);
        nameTextview.setText(getString(R.string.all_members));
        imageView.setImageResource(R.drawable.ease_groups_icon);
        listView.addHeaderView(view);
    }
    @Override
    public void back(View view){
        finish();
    }
    
    /**
     * Adds nothing to EaseContactAdapter, and the resource argument is passed as 0.
     */
    private class PickUserAdapter extends EaseContactAdapter{

        public PickUserAdapter(Context context, int resource, List<EaseUser> users) {
            super(context, resource, users);
        }
        
    }
}
