/*
 * Reuses the contact picker to forward one chat message. onCreate keeps forward_msg_id from the
 * intent. Tapping a contact asks for confirmation with that contact's nickname. On confirm, the
 * current ChatActivity, if any, is closed, and a new ChatActivity opens for the chosen username
 * with the message id, then this screen finishes.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;

import com.Garmelix.EZhiXueParents.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;

public class ForwardMessageActivity extends PickContactNoCheckboxActivity {
    private EaseUser selectUser;
    private String forward_msg_id;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forward_msg_id = getIntent().getStringExtra("forward_msg_id");
    }
    
    @Override
    protected void onListItemClick(int position) {
        // contactAdapter comes from PickContactNoCheckboxActivity, and the tapped row's user is
        // kept for the dialog callback.
        selectUser = contactAdapter.getItem(position);
        new EaseAlertDialog(this,null, getString(R.string.confirm_forward_to, selectUser.getNick()),
                null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                // Declining the dialog, or having no selected user, does nothing and leaves the
                // picker open.
                if(!confirmed || selectUser == null){
                    return;
                }
                // If activityInstance is null, the call throws and the catch swallows it, so
                // forwarding goes ahead either way.
                try {
                    // 关闭原聊天界面
                    ChatActivity.activityInstance.finish();
                } catch (Exception e) { }
                
                Intent intent = new Intent(ForwardMessageActivity.this, com.Garmelix.EZhiXueParents.activity.ChatActivity.class);
                intent.putExtra("userId", selectUser.getUsername());
                // The new chat screen receives the message id and the recipient's username under
                // the keys it reads.
                intent.putExtra("forward_msg_id",forward_msg_id);
                startActivity(intent);
                finish();
            }
        }, true).show();
    }
}
