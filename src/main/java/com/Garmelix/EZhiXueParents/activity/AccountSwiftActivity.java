/*
 * Lists the accounts saved in the local Account table and ticks the one whose userName matches the
 * "userName" preference. Tapping another row posts that account's stored login name and password
 * to the login endpoint. When the response has rst, user, class and permission data are written to
 * preferences. The chat session is then logged out and logged in again as the returned user_id,
 * and the activity stack is replaced with MainActivity. Deleting a row removes that account from
 * both the database and the list.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.DemoHelper;
import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.AccountAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Account;
import com.Garmelix.EZhiXueParents.bean.GradeClass;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.utils.AppManager;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换账号：列出登录过的账号，选中一个即以它登录；左滑可删除
 */
public class AccountSwiftActivity extends BaseActivity implements AccountAdapter.OnRecyclerViewItemClickListener,
        AccountAdapter.OnDeleteItemListener {

    /**
     * Passed to AccountAdapter in onCreate. Positions from the click and delete callbacks index
     * into this list.
     */
    private List<Account> accounts = new ArrayList<>();
    private AccountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_swift);
        ((TextView) findViewById(R.id.middle_title)).setText("切换账号");
        findViewById(R.id.left_layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // The null check covers findAll giving no list. A database error is only logged and
            // leaves the list empty.
            List<Account> saved = MyApplication.xdb.findAll(Account.class);
            if (saved != null) {
                accounts.addAll(saved);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        String current = SpUtils.readStringValue(this, "userName");
        for (Account account : accounts) {
            // Only an account equal to the saved userName is checked; if none matches, no row is
            // ticked.
            account.isCheck = account.userName.equals(current);
        }
        RecyclerView rv_account = (RecyclerView) findViewById(R.id.rv_account);
        rv_account.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AccountAdapter(this, accounts);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
        rv_account.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        final Account account = accounts.get(position);
        // Tapping the account already in use returns at once, so no login request is sent.
        if (account.isCheck) {
            return;
        }
        // LinkedHashMap posts the parameters in insertion order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("key", GlobalValue.key);
        map.put("flag", "1");
        map.put("login_name", account.userName);
        map.put("password", account.password);
        // The current session's org_id is sent together with the chosen account's credentials.
        map.put("org_id", SpUtils.readStringValue(this, "org_id"));
        map.put("clientType", "android");
        XutilsHttp.post2(this, GlobalUrl.LOGIN_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // A null model or missing rst stops here silently: nothing is saved and the screen
                // stays open.
                if (model == null || model.rst == null) {
                    return;
                }
                XutilsHttp.saveUserInfo(AccountSwiftActivity.this, model);
                // The token goes to GlobalValue for later requests. The first rst entry is taken
                // as the logged-in user and the first classInfo entry as that user's class.
                GlobalValue.token = model.rst.get(0).token;
                GradeClass gc = model.classInfo.get(0);
                SpUtils.saveStringValue(AccountSwiftActivity.this, "class_id", gc.class_id);
                SpUtils.saveStringValue(AccountSwiftActivity.this, "grade_id", gc.grade_id);
                SpUtils.saveStringValue(AccountSwiftActivity.this, "class_name", gc.className);
                SpUtils.saveStringValue(AccountSwiftActivity.this, "grade_name", gc.gradeName);
                SpUtils.saveStringValue(AccountSwiftActivity.this, "onlinePreviewUrl", model.onlinePreviewUrl);
                // Saving userName and password makes this account the checked row the next time
                // the screen opens.
                SpUtils.saveStringValue(AccountSwiftActivity.this, "userName", account.userName);
                SpUtils.saveStringValue(AccountSwiftActivity.this, "password", account.password);
                // show_ring_item is true for any hand-ring authority value other than 0.
                SpUtils.saveBooleanValue(AccountSwiftActivity.this, "show_ring_item", model.rst.get(0).authority.getHandRing() != 0);

                final String userId = model.rst.get(0).user_id;
                // The new chat login starts only inside logout's onSuccess. An error in either
                // step is ignored, and nothing is retried.
                DemoHelper.getInstance().logout(false, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMClient.getInstance().login(userId, "000000", new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // Once the new user is logged in to chat, their nick is set from
                                // the saved display name.
                                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                            }

                            @Override
                            public void onError(int code, String error) {
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
                // This runs right after logout is started, without waiting for the chat callbacks;
                // those still run using the captured userId. finishAllActivity closes the old
                // screens, MainActivity starts for the new account, and finish closes this screen
                // too.
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(AccountSwiftActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "切换中...");
    }

    @Override
    public void onDeleteItemClick(AccountAdapter.MyViewHolder viewHolder, int position) {
        try {
            // The row is deleted from the database first. The in-memory list is trimmed even if
            // that delete fails, and then the adapter is told to redraw.
            MyApplication.xdb.delete(accounts.get(position));
        } catch (DbException e) {
            e.printStackTrace();
        }
        accounts.remove(position);
        adapter.notifyDataSetChanged();
    }
}
