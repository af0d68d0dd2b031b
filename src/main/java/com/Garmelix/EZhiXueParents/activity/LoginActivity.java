/*
 * Runs the parent app's login screen. It restores the saved school area, server address and
 * credentials, and loads stored accounts from the local database for quick switching. Choosing an
 * area from a three-level server list writes the "area", "ip" and "org_id" preferences that login
 * and the version check later read. A successful login stores the profile in preferences, sets the
 * push alias, saves the account, opens the main screen and then signs into the chat service. On
 * creation it also checks for a newer app version and can download and launch the installer.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.Garmelix.EZhiXueParents.DemoHelper;
import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.GlobalUrl;
import com.Garmelix.EZhiXueParents.base.GlobalValue;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Account;
import com.Garmelix.EZhiXueParents.bean.Area;
import com.Garmelix.EZhiXueParents.bean.GradeClass;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.bean.RstList;
import com.Garmelix.EZhiXueParents.db.DemoDBManager;
import com.Garmelix.EZhiXueParents.utils.DialogUtils;
import com.Garmelix.EZhiXueParents.utils.JPushUtil;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.ToastUtils;
import com.Garmelix.EZhiXueParents.utils.VersionUtils;
import com.Garmelix.EZhiXueParents.utils.XutilsHttp;
import com.Garmelix.EZhiXueParents.widget.TAccountListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Tag used by the chat-login debug log.
	 */
	private static final String TAG = "LoginActivity";
    private EditText usernameEditText;
    private EditText passwordEditText;
    private Button btn_login;

    private TextView tv_area;
    private RelativeLayout rl_area;
    private DbManager db;

    /**
     * Filled by initAccount from the database and sorted by name when it holds two or more
     * entries. The switch popup copies it in this order, so popup positions index straight into
     * this list.
     */
    private List<Account> accounts = new ArrayList<>();
    private ImageView iv_swift_user;
    private TextView tv_line2;
    /**
     * Width of tv_line2, set in onWindowFocusChanged and passed to the switch popup. It stays 0
     * until the window first gains focus.
     */
    private int width;
    /**
     * Trimmed input captured in login() before the request. saveUserInfo writes it to preferences
     * and the account table once the response arrives.
     */
    private String currentUsername;
    private String currentPassword;
    /**
     * Message codes for mHandler. Alias messages carry a String in obj, tag messages carry a
     * Set<String>.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;


    // 调用 Handler 来异步设置别名
    private final Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Passes null for tags, so this call only concerns the alias.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
            }
        }
    };

    /**
     * Code 0 means nothing more is needed. Code 6002 schedules another attempt, but only while
     * JPushUtil reports a connection. Any other code is dropped without a retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;

                case 6002:
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        // Delay is 1000 * 60 = 60000 ms. Each new 6002 result queues another
                        // attempt, so retries repeat every minute while the device stays
                        // connected.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default:
            }
        }

    };

    /**
     * Same retry rule as mAliasCallback, but it re-sends the returned tag set through
     * MSG_SET_TAGS.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;

                case 6002:
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        // Re-posts the tags reported back in the result, one minute later.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;

                default:
            }
        }

    };
    /**
     * Created in the download's onStarted, so it is null until a download begins; hence the null
     * checks in onSuccess and onError.
     */
    private ProgressDialog progressDialog;


    /**
     * The views must be bound in initView before initData writes into them and initListener
     * attaches handlers. The version check runs last and uses the installed versionName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initData();
        initListener();
        try {
            // versionName is the string compared against the server's version in
            // checkVersionUpdate.
            checkVersionUpdate(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity handles clicks for all three views in onClick.
     */
    private void initListener() {
        btn_login.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        iv_swift_user.setOnClickListener(this);
    }


    /**
     * Restores the last chosen area and points every URL at its saved server, so requests go to
     * that area's server even before login() refreshes them again.
     */
    private void initData() {

        if (!TextUtils.isEmpty(SpUtils.readStringValue(LoginActivity.this, "area"))) {
            tv_area.setText(SpUtils.readStringValue(LoginActivity.this, "area"));
            GlobalUrl.updateAllUrl(SpUtils.readStringValue(LoginActivity.this, "ip"));
        }

        // Only null is skipped, so an empty saved value (written after an account is deleted)
        // still clears the field.
        if (SpUtils.readStringValue(LoginActivity.this, "userName") != null) {
            usernameEditText.setText(SpUtils.readStringValue(LoginActivity.this, "userName"));
        }

        if (SpUtils.readStringValue(LoginActivity.this, "password") != null) {
            passwordEditText.setText(SpUtils.readStringValue(LoginActivity.this, "password"));
        }

        // Shares the application-wide database handle that initAccount and the account popup use.
        db = MyApplication.xdb;
        initAccount();
    }

    /**
     * With zero or one stored account the switch icon is hidden and the list is left unsorted. If
     * findAll throws, accounts keeps its previous value, which is the empty initial list on the
     * first call.
     */
    private void initAccount() {
        try {
            accounts = db.findAll(Account.class);

            if (accounts == null || accounts.size() == 0 || accounts.size() == 1) {
                iv_swift_user.setVisibility(View.GONE);
            } else {
                // Collections.sort is stable, so names that differ only in case keep the order the
                // database returned.
                Collections.sort(accounts, new Comparator<Account>() {

                    @Override
                    public int compare(Account o1, Account o2) {

                        // Compares lowercased names. For "bob" and "Alice", "bob" > "alice" gives
                        // 1, so Alice sorts first.
                        if (o1.userName.toLowerCase().compareTo(o2.userName.toLowerCase()) > 0) {
                            return 1;

                        } else if (o1.userName.toLowerCase().compareTo(o2.userName.toLowerCase()) < 0) {
                            return -1;

                        } else {
                            return 0;
                        }
                    }
                });
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        btn_login = (Button) findViewById(R.id.btn_login);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
        iv_swift_user = (ImageView) findViewById(R.id.iv_swift_user);
        tv_line2 = (TextView) findViewById(R.id.tv_line2);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id to login, the area picker, or the account popup.
        switch (v.getId()) {
            case R.id.btn_login: //登录
                login();
                break;

            case R.id.rl_area:  // 区域选择
                getAreaList();
                break;
            case R.id.iv_swift_user:
                accountSwift();
                break;
        }
    }

    /**
     * Does nothing when there are no accounts. Otherwise it shows the account popup anchored near
     * tv_line2 at the measured width.
     */
    private void accountSwift() {

        if (accounts == null || accounts.size() == 0) {
            return;
        }

        DialogUtils.showPopuWindow(LoginActivity.this, width, 6, tv_line2, new TAccountListener() {

                    @Override
                    public void initPupoData(List<Account> pupoData) {
                        // The popup gets the accounts in their current order, so an index it
                        // reports is the same index in accounts.
                        pupoData.addAll(accounts);
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index) {
                        // Fills in the chosen account's name and password and places the cursor
                        // after the name.
                        usernameEditText.setText(accounts.get(index).userName);
                        usernameEditText.setSelection(accounts.get(index).userName.length());
                        passwordEditText.setText(accounts.get(index).password);
                    }

                    @Override
                    public void onDeleteItemClick(int index) {
                        // Deletes from the database the first stored account whose name matches
                        // the clicked one, then removes the clicked entry from the in-memory list.
                        Account account = accounts.get(index);

                        for (Account acc : accounts) {

                            if (acc.userName.equals(account.userName)) {

                                try {
                                    db.delete(acc);

                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        String tempName = usernameEditText.getText().toString();
                        // If the deleted account is the one currently typed in, the fields and
                        // saved credentials are cleared so initData will not restore them next
                        // time.
                        if (account.userName.equals(tempName)) {
                            usernameEditText.setText("");
                            passwordEditText.setText("");
                            SpUtils.saveStringValue(LoginActivity.this, "userName", "");
                            SpUtils.saveStringValue(LoginActivity.this, "password", "");
                        }
                        accounts.remove(index);

                        // When the last account is removed, the icon becomes INVISIBLE
                        // (initAccount uses GONE) and the saved credentials are cleared.
                        if (accounts.size() == 0) {
                            iv_swift_user.setVisibility(View.INVISIBLE);
                            SpUtils.saveStringValue(LoginActivity.this, "userName", "");
                            SpUtils.saveStringValue(LoginActivity.this, "password", "");
                        }
                    }

                },iv_swift_user

        );
    }

    /**
     * Fetches the area tree and builds three parallel option lists whose positions match
     * model.rst. For example, one region with two sub-lists of 3 and 1 areas gives options1 of
     * size 1, options2 [[a, b]] and options3 [[[x, y, z], [w]]]. An empty response or a failure
     * shows nothing.
     */
    private void getAreaList() {
        HashMap<String, String> map = new HashMap<>();
        XutilsHttp.get(this, GlobalUrl.AREA_LIST_URL2, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model.rst == null || model.rst.size() == 0) {
                    return;
                }
                // Builds and shows the picker on the main thread, since it creates views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> options1 = new ArrayList<String>();
                        ArrayList<ArrayList<String>> options2 = new ArrayList<ArrayList<String>>();
                        ArrayList<ArrayList<ArrayList<String>>> options3 = new ArrayList<ArrayList<ArrayList<String>>>();

                        for (Rst rst : model.rst) {
                            options1.add(rst.name);

                            ArrayList<String> options2Items01 = new ArrayList<>();
                            ArrayList<ArrayList<String>> options2Items02 = new ArrayList<ArrayList<String>>();
                            // options2Items02 receives one area-name list for each second-level
                            // entry, keeping options3[i][j] aligned with rst i and its j-th
                            // sub-list.
                            for (RstList rstList : rst.list) {
                                options2Items01.add(rstList.name);

                                ArrayList<String> options31 = new ArrayList<String>();
                                for (Area area : rstList.list) {
                                    options31.add(area.name);
                                }
                                options2Items02.add(options31);
                            }
                            options2.add(options2Items01);
                            options3.add(options2Items02);
                        }
                        // Passes model.rst along so the selected positions can be mapped back to
                        // the Area objects.
                        showPickerView(model.rst, options1, options2, options3);
                    }
                });


            }

            @Override
            public void onFail(Throwable error, boolean isOnCallback) {

            }
        });
    }

    /**
     * Checks run in order: network, a chosen area, then non-empty trimmed name and password. Each
     * failure shows a toast and stops before any request is sent.
     */
    public void login() {

        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // An area must be picked first, because the picker is what writes the ip and org_id this
        // request relies on.
        if (SpUtils.readStringValue(LoginActivity.this, "area").length() == 0) {
            Toast.makeText(this, "请先选择学校区域", Toast.LENGTH_SHORT).show();
            return;
        }

        // Re-applies the saved server address, which checkVersionUpdate may have changed since
        // startup.
        GlobalUrl.updateAllUrl(SpUtils.readStringValue(LoginActivity.this, "ip"));

        currentUsername = usernameEditText.getText().toString().trim();
        currentPassword = passwordEditText.getText().toString().trim();

        // 判断账号和密码是否为空
        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // LinkedHashMap keeps the parameters in insertion order for the request.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("key", GlobalValue.key);
        map.put("flag", "1");
        map.put("login_name", currentUsername);
        map.put("password", currentPassword);
        map.put("org_id", SpUtils.readStringValue(LoginActivity.this, "org_id"));
        map.put("clientType", "android");

        Log.i("======== ", GlobalUrl.LOGIN_URL);
        XutilsHttp.post2(this, GlobalUrl.LOGIN_URL, map, new XutilsHttp.XCallBack() {

                    @Override
                    public void onResponse(final Model model) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A response with no rst leaves the user on this screen. Otherwise
                                // the first rst entry and the first classInfo entry are treated as
                                // the logged-in user and class.
                                if (model.rst == null) {
                                    return;
                                }
                                Rst rst = model.rst.get(0);

                                // Profile fields, the push alias and the account row are written
                                // before the main screen starts.
                                saveUserInfo(rst);
                                SpUtils.saveStringValue(LoginActivity.this, "onlinePreviewUrl", model.onlinePreviewUrl);

                                //保存班级id和班级名称
                                GradeClass gc = model.classInfo.get(0);
                                SpUtils.saveStringValue(LoginActivity.this, "class_id", gc.class_id);
                                SpUtils.saveStringValue(LoginActivity.this, "grade_id", gc.grade_id);
                                SpUtils.saveStringValue(LoginActivity.this, "class_name", gc.className);
                                SpUtils.saveStringValue(LoginActivity.this, "grade_name", gc.gradeName);

                                // 进入主页面
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                                // Chat login comes after navigation and any exception is only
                                // logged, so a chat failure cannot block entering the app.
                                try {
                                    loginHXService();

                                } catch (Exception e) {
                                    Log.i("==== ", e.toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(Throwable error, boolean isOnCallback) {
                    }
                }, "登录中..."
        );
    }

    /**
     * Marks the session as logged in and stores the profile in preferences. The display name
     * depends on relation: "1" or "2" adds 爸爸 (father) to the student's name, "3" or "4" adds 妈妈
     * (mother), and anything else uses rst.name. For example, relation "3" with student "Li"
     * stores "Li妈妈".
     */
    private void saveUserInfo(Rst rst) {
        MyApplication.isLogin = true;

        SpUtils.saveStringValue(LoginActivity.this, "token", rst.token);
        SpUtils.saveStringValue(LoginActivity.this, "user_id", rst.user_id);

        if ("1".equals(rst.relation) || "2".equals(rst.relation)) {
            SpUtils.saveStringValue(LoginActivity.this, "name", rst.student_name + "爸爸");

        } else if ("3".equals(rst.relation) || "4".equals(rst.relation)) {
            SpUtils.saveStringValue(LoginActivity.this, "name", rst.student_name + "妈妈");

        } else {
            SpUtils.saveStringValue(LoginActivity.this, "name", rst.name);
        }

        SpUtils.saveStringValue(LoginActivity.this, "photo", rst.photo);
        SpUtils.saveStringValue(LoginActivity.this, "userName", currentUsername);
        SpUtils.saveStringValue(LoginActivity.this, "password", currentPassword);
        SpUtils.saveStringValue(LoginActivity.this, "school", rst.school_name);
        SpUtils.saveStringValue(LoginActivity.this, "schoolId", rst.school_id);
        SpUtils.saveStringValue(LoginActivity.this, "student_name", rst.student_name);
        SpUtils.saveStringValue(LoginActivity.this, "studentUserId", rst.studentUserId);
        SpUtils.saveStringValue(LoginActivity.this, "studentId", rst.studentId);

        // The ring item is hidden only when getHandRing() returns 0; any other value shows it.
        if (rst.authority.getHandRing() == 0) {
            SpUtils.saveBooleanValue(LoginActivity.this, "show_ring_item", false);

        } else {
            SpUtils.saveBooleanValue(LoginActivity.this, "show_ring_item", true);
        }

        // 调用 Handler 来异步设置别名
        setAlias(rst.user_id);
        JPushInterface.resumePush(MyApplication.applicationContext);

        // 添加账号到数据库
        try {
            // Stores the credentials with the photo so the switch popup can list the account.
            // isCheck always starts false.
            Account account = new Account();
            account.userName = currentUsername;
            account.password = currentPassword;
            account.photo = rst.photo;
            account.isCheck = false;

            db.saveOrUpdate(account);

        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts at once. Retries after a failure are scheduled by mAliasCallback.
     */
    private void setAlias(String alias){
        // 调用 Handler 来异步设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Splits on commas and removes duplicates while keeping order, so "a,b,a" becomes {a, b}. An
     * empty piece in the middle, as in "a,,b", stays as an empty tag.
     */
    private void setTag(String tag) {
        String[] tags = tag.split(",");    //多个标签用英文逗号隔开
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String tagStr : tags) {
            tagSet.add(tagStr);
        }

        // 调用 Handler 来异步设置标签
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * JPushInterface.onResume here pairs with onPause below for usage-time statistics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this); //统计时长
    }

    /**
     * Each selection position indexes into rsts with the same layout used to build the option
     * lists. The label joins the three level names with no separator; for example, "A", "B" and
     * "C" become "ABC".
     */
    private void showPickerView(final List<Rst> rsts, ArrayList<String> options1Items,
                                ArrayList<ArrayList<String>> options2Items,
                                ArrayList<ArrayList<ArrayList<String>>> options3Items
    ) {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Area area = rsts.get(options1).list.get(option2).list.get(options3);

                String str = rsts.get(options1).name + rsts.get(options1).list.get(option2).name +
                        rsts.get(options1).list.get(option2).list.get(options3).name;
                TextViewUtils.setText(tv_area, str, "");
                // These three preferences are what initData, login and checkVersionUpdate read
                // back.
                SpUtils.saveStringValue(LoginActivity.this, "area", str);
                SpUtils.saveStringValue(LoginActivity.this, "ip", area.ip_port);
                SpUtils.saveStringValue(LoginActivity.this, "org_id", area.org_id);
                // Switches every URL to the chosen area's server right away.
                GlobalUrl.updateAllUrl(area.ip_port);

            }
        }).setTitleText("区域选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(15)
                .build();

        // Loads the picker with the three linked levels, so the second and third columns follow
        // the selected first and second positions.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);//统计时长
    }

    //------------------------环信相关-------------------------------------------------------------------------

    private void loginHXService() {

        // The local chat database is closed before signing into the chat service as the new user.
        DemoDBManager.getInstance().closeDB(); //关闭数据库

        Log.d(TAG, "EMClient.getInstance().bt_login_bg");

        // Logs in with the user id that saveUserInfo just stored and a fixed password, so it must
        // run after saveUserInfo.
        EMClient.getInstance().login(SpUtils.readStringValue(LoginActivity.this, "user_id"), "000000", new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.i("====onSuccess ", "登录环信成功");
                //加载群组和会话
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                //设置当前的昵称
                String currentUserNick = MyApplication.currentUserNick.trim();
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(currentUserNick);

                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }

                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // Chat login errors are only logged. The user has already moved on to the main screen.
            @Override
            public void onError(int code, String message) {
                Log.i("====onError ", "bt_login_bg: onError: " + code + "  " + message);
            }
        });
    }


    /**
     * Uses the first rst whose client_type is "2" and returns right after handling it. Other
     * entries and request failures are ignored.
     */
    public void checkVersionUpdate(final String curCodeName) {

        Map<String, String> map = new HashMap<>();
        map.put("flag", "1");
        map.put("id", SpUtils.readStringValue(LoginActivity.this, "org_id"));

        XutilsHttp.get3(this, GlobalUrl.VERSION_UPDATE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {

                if (model.rst == null || model.rst.size() == 0) {
                    return;
                }

                for (final Rst rst : model.rst) {

                    if ("2".equals(rst.client_type)) {

                        // A non-empty ip_port overwrites the saved server address. URLs pick it up
                        // only on the next updateAllUrl call, for example in login().
                        if (!TextUtils.isEmpty(model.ip_port)) {
                            SpUtils.saveStringValue(LoginActivity.this, "ip", model.ip_port);
                        }

                        // Only a positive result from compareVersion leads to a dialog. For any
                        // other result the method returns silently.
                        int code = VersionUtils.compareVersion(rst.android_version, curCodeName);

                        Log.i("=====version ", rst.android_version);
                        Log.i("=====curVersion ", curCodeName);
                        Log.i("=====code ", "" + code);

                        if (code > 0) {

                            // A forceUpdate value of "1" selects the dialog with no cancel button;
                            // any other value gets the dialog that can be dismissed.
                            if ("1".equals(rst.forceUpdate)) { //强制更新

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setForceUpDialog(rst.android_url, rst.android_content);
                                    }
                                });

                            } else { //一般更新

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setCommonUpDialog(rst.android_url, rst.android_content);
                                    }
                                });
                            }
                        }
                        return;
                    }
                }
            }

            @Override
            public void onFail(Throwable error, boolean isOnCallback) {

            }
        });
    }

    /**
     * Shows a dialog that Back or an outside tap cannot close. Its only button dismisses it and
     * starts the download. Server text replaces the layout's default message only when it is
     * non-empty.
     */
    protected void setForceUpDialog(final String androidUrl, final String content) {

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_force_version, null);
        Button btn_know = (Button) inflate.findViewById(R.id.btn_know);
        RelativeLayout rl_version = (RelativeLayout) inflate.findViewById(R.id.rl_version);
        TextView tv_msg = (TextView) inflate.findViewById(R.id.tv_msg);

        if (!TextUtils.isEmpty(content)) {
            tv_msg.setText(content);
        }

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Only rl_version from the inflated layout becomes the dialog content, so views outside it
        // are not shown.
        dialog.setContentView(rl_version, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        // Shrinks the window to its content and centers it, with the custom pop animation.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setDownLoad(androidUrl);
            }
        });

    }

    /**
     * Same layout and window setup as the forced dialog, but it has a cancel button that only
     * dismisses it, while the confirm button starts the download.
     */
    protected void setCommonUpDialog(final String androidUrl, String content) {

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_common_version, null);
        Button btn_sure = (Button) inflate.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        RelativeLayout rl_version = (RelativeLayout) inflate.findViewById(R.id.rl_version);
        TextView tv_msg = (TextView) inflate.findViewById(R.id.tv_msg);

        if (!TextUtils.isEmpty(content)) {
            tv_msg.setText(content);
        }

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rl_version, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setDownLoad(androidUrl);
            }
        });

    }


    /**
     * Downloads the package to a fixed file in the external storage root and opens the system
     * installer when the download succeeds. A failure shows a toast. The progress dialog is
     * created in onStarted, updated in onLoading, and dismissed in onSuccess or onError.
     */
    @SuppressLint("SdCardPath")
    protected void setDownLoad(String downloadUrl) {
        Log.i("========downloadUrl ", downloadUrl);

        RequestParams params = new RequestParams(downloadUrl);
        //自动为文件命名
        params.setAutoRename(true);

        params.setSaveFilePath(new File(Environment.getExternalStorageDirectory(), "ezx-parent.apk").getPath());

        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {

                    // From Android 7.0 (N) on, the file is shared through FileProvider, whose
                    // authority must match the provider declared in the manifest. It also needs
                    // the read-permission grant. Older versions pass a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //判读版本是否在7.0以上
                        //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
                        Uri apkUri = FileProvider.getUriForFile(LoginActivity.this, "com.Garmelix.EZhiXueParents.fileprovider", new File(Environment.getExternalStorageDirectory(), "ezx-parent.apk"));

                        //显示安装界面
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");

                        startActivity(install);

                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "ezx-parent.apk")), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.i("======= ", e.toString());
                }
            }

            // Closes the progress dialog if it is showing, logs the error and shows "更新失败" (update
            // failed).
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Log.i("======= ", ex.toString());
                ToastUtils.showToast(LoginActivity.this, "更新失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Log.i("======= ", "onFinished");
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // Created new for each download. It cannot be cancelled, so it stays until
                // onSuccess or onError dismisses it.
                progressDialog = new ProgressDialog(LoginActivity.this);

                //此处设置为水平进度条
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                //设置对话框的提示信息
                progressDialog.setMessage("正在下载中...");
                progressDialog.setProgress(0);
                progressDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Resets the maximum on every callback so the bar shows current out of total. For
                // example, a total of 2000000 and a current of 500000 fills a quarter of the bar.
                progressDialog.setMax((int) total);
                progressDialog.setProgress((int) current);
            }
        });
    }


    /**
     * tv_line2 has a measured width only after layout, so it is read here rather than in onCreate,
     * where getWidth would return 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        width = tv_line2.getWidth();
    }

}
