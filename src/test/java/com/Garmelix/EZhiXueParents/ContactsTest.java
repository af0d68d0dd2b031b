/*
 * Robolectric tests that drive the parent app's contacts tab, contact detail, search, chat,
 * conversation list, @-picker and share-picker screens against the local server tables and the
 * Hyphenate chat client. Most tests begin with contactsTab, which logs in, wipes conversations and
 * stored contacts, builds MainActivity and waits until the teachers are drawn; mainController and
 * main keep that activity for later helpers such as badge. Rows are addressed by flat adapter
 * position through row and tapped through click, and deliver makes a message arrive through the
 * chat manager. The share test registers the test object on EventBus so that onShare gathers the
 * ticked user ids into shared.
 */
package com.Garmelix.EZhiXueParents;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.activity.ChatActivity;
import com.Garmelix.EZhiXueParents.activity.ContactDetailActivity;
import com.Garmelix.EZhiXueParents.activity.ContactQueryActivity;
import com.Garmelix.EZhiXueParents.activity.ConversationActivity;
import com.Garmelix.EZhiXueParents.activity.ForwardMessageActivity;
import com.Garmelix.EZhiXueParents.activity.MainActivity;
import com.Garmelix.EZhiXueParents.activity.PickAtUserActivity;
import com.Garmelix.EZhiXueParents.activity.PickContactNoCheckboxActivity;
import com.Garmelix.EZhiXueParents.activity.SelectContactActivity;
import com.Garmelix.EZhiXueParents.activity.SelectContactShowActivity;
import com.Garmelix.EZhiXueParents.adapter.PinnedHeaderExpandableAdapter;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Contact;
import com.Garmelix.EZhiXueParents.bean.ContactGroup;
import com.Garmelix.EZhiXueParents.bean.InnerRst;
import com.Garmelix.EZhiXueParents.bean.Model;
import com.Garmelix.EZhiXueParents.bean.ResDisk;
import com.Garmelix.EZhiXueParents.eventbus.EventContactGroups;
import com.Garmelix.EZhiXueParents.httprequest.RHMyDisk;
import com.Garmelix.EZhiXueParents.widget.VerticalSwipeRefreshLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends AppTestBase {

    /**
     * Kept so a test can drive MainActivity's lifecycle by hand, as the badge test does with
     * pause, stop and restart; both fields stay null until contactsTab runs.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /** Logs in, clears the user's chat history and opens the contacts tab once the teachers are in. */
    private ExpandableListView contactsTab(String user, String password) throws Exception {
        Intent intent = login(user, password);
        // Walks a copy of the conversation ids so that deleting conversations cannot change the
        // map while it is being iterated; the true flag also removes their messages.
        for (String id : new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().keySet())) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
        // Clears stored Contact rows so no contact from an earlier test is in the local store when
        // MainActivity starts.
        MyApplication.xdb.delete(Contact.class);
        // setup() takes the activity through create, start and resume before the contact tab is
        // clicked.
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = mainController.get();
        main.findViewById(R.id.rb_contact).performClick();
        // 赵敏 is the teacher the later tests look for, so finding that name marks the list as
        // loaded and the flat positions below as stable.
        waitFor(() -> main.findViewById(R.id.explistview) != null
                && findText(main.findViewById(R.id.explistview), "赵敏") != null);
        return (ExpandableListView) main.findViewById(R.id.explistview);
    }

    /** The list row (group or child) at a flat position. */
    private static View row(ListView list, int flat) {
        // getChildAt indexes only the children currently on screen, so the absolute position is
        // shifted by the first visible one; with the list scrolled to 2, flat 3 maps to child 1,
        // and a row off screen yields null.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static void click(ListView list, int position) {
        // performItemClick runs the list's item-click path with the row view; on an
        // ExpandableListView position 0 is the group header and 1 the first child of an expanded
        // group 0.
        list.performItemClick(row(list, position), position, 0);
    }

    /** A text message from another user, through the chat stand-in's delivery path. */
    private static EMMessage deliver(String from, String to, String text, boolean group) {
        // Built as a received message, so it counts toward unread totals; without the group flag
        // it keeps the default one-to-one chat type.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setTo(to);
        message.addBody(new EMTextMessageBody(text));
        if (group) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().deliverMessage(message);
        return message;
    }

    private static String lastText(EMConversation conversation) {
        // Casts to a text body because these tests only send and deliver text messages.
        return ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage();
    }

    private static View dialogText(String text) {
        // Looks only inside the most recently shown dialog; callers test the result against null
        // to tell whether the text is there.
        return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private void pull(View swipe) {
        // All four events share down time t and x 50, so the layout sees one vertical drag from y
        // 20 to 400 in two 190-pixel moves before the finger lifts.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        // Waits for the app to start the activity, then builds it from that very intent so it sees
        // the extras the app put in.
        return launch(type, waitForStart(type));
    }

    private static void switchUser(String user) {
        // Logs in with a fixed password and ignores the callbacks, so a failed switch does not
        // stop the test by itself.
        EMClient.getInstance().login(user, "000000", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
    }

    private TextView badge() {
        // Needs contactsTab to have run first, since it reads from main.
        return (TextView) main.findViewById(R.id.tv_unread_message);
    }

    @Test
    public void contactsTabListsTheClassTeachersAndATeacherOpensAChat() throws Exception {
        ExpandableListView list = contactsTab("zhangsan", "123456");
        // Row 0 is the teacher group header with its member count; children follow from flat
        // position 1.
        assertEquals("[教师组, [4]]", texts(row(list, 0)).toString());
        assertEquals("[陈静, 用心陪伴每一个孩子, 班主任]", texts(row(list, 1)).toString());
        assertEquals("[刘强, [暂无签名], 数学教师]", texts(row(list, 2)).toString());
        // the pinned header names the group and covers exactly its row
        View header = ReflectionHelpers.getField(list, "mHeaderView");
        assertEquals("[教师组, [4]]", texts(header).toString());
        // A positive width shows the header was measured and laid out, not merely inflated.
        assertTrue(header.findViewById(R.id.group_listview_group_name).getWidth() > 0);
        assertEquals(row(list, 0).getHeight(), header.getHeight());
        click(list, 1);
        // Tapping the first child, 陈静, opens a chat keyed by her user id t1.
        assertEquals("t1", waitForStart(ChatActivity.class).getStringExtra("userId"));
    }

    @Test
    public void ownEntryRefusesAChatAndRecycledRowsDropTheOldPosition() throws Exception {
        ExpandableListView list = contactsTab("lisi", "654321");
        // For lisi, row 3 is lisi's own entry, which the click below must refuse.
        assertEquals("[王芳, [暂无签名], 音乐教师]", texts(row(list, 3)).toString());
        click(list, 3);
        assertEquals("不可和自己聊天吆", latestToast());
        // 赵敏 has no position: drawn into 刘强's recycled row, the row's position text goes
        View recycled = ((PinnedHeaderExpandableAdapter) list.getExpandableListAdapter()).getChildView(0, 1, false, row(list, 1), list);
        assertEquals("[赵敏]", texts(recycled).toString());
    }

    @Test
    public void pullToRefreshReloadsTheTeachers() throws Exception {
        ExpandableListView list = contactsTab("zhangsan", "123456");
        // Adds a fifth teacher in class c1 to the server's teacher table, so only a reload can
        // make it show.
        server.table("teachers").add(JsonParser.parseString("{\"user_id\":\"t9\",\"user_name\":\"孙丽\","
                + "\"position_name\":\"体育教师\",\"classes\":[\"c1\"]}").getAsJsonObject());
        VerticalSwipeRefreshLayout swipe = (VerticalSwipeRefreshLayout) main.findViewById(R.id.swipe_layout);
        pull(swipe);
        // The header count going from [4] to [5] marks the reload as done.
        waitFor(() -> findText(list, "[5]") != null);
        // The added teacher is the fifth child, index 4, of the first group.
        assertEquals("孙丽", ((InnerRst) list.getExpandableListAdapter().getChild(0, 4)).name);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aRefreshThatFailsOrIsOfflineStopsTheSpinner() throws Exception {
        contactsTab("zhangsan", "123456");
        VerticalSwipeRefreshLayout swipe = (VerticalSwipeRefreshLayout) main.findViewById(R.id.swipe_layout);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the second half.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the app sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(swipe);
        settle(200);
        assertFalse(swipe.isRefreshing());
        assertEquals("无网络连接", latestToast());

        // The network is restored before the server stops, so the second pull gets past the
        // offline check and fails on the request instead.
        shadowOf(cm).setActiveNetworkInfo(online);
        server.stop();
        pull(swipe);
        // The spinner is still on right after this pull, so the wait below shows the failure path
        // is what turns it off.
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void contactsAreTheSameByUserIdAlone() {
        InnerRst teacher = new InnerRst();
        teacher.user_id = "t1";
        teacher.name = "陈静";
        InnerRst renamed = new InnerRst();
        renamed.user_id = "t1";
        renamed.name = "陈老师";
        // A set of size 1 shows equals and hashCode rely on user_id alone, since the two names
        // differ.
        assertEquals(1, new HashSet<>(Arrays.asList(teacher, renamed)).size());
        // Each of the three must be false: null, a plain string equal to the id, and an InnerRst
        // with no user_id compared with one.
        assertFalse(teacher.equals(null) || teacher.equals("t1") || new InnerRst().equals(teacher));
    }

    @Test
    public void anAvatarOpensTheTeachersDetailWhichCallsAndChats() throws Exception {
        ExpandableListView list = contactsTab("zhangsan", "123456");
        // The avatar opens the detail screen, unlike a tap on the row, which opens a chat.
        row(list, 1).findViewById(R.id.child_listview_child_avatar).performClick();
        ContactDetailActivity detail = open(ContactDetailActivity.class);
        waitFor(() -> findText(detail.getWindow().getDecorView(), "陈静") != null);
        for (String text : new String[]{"联系人信息", "教师职务：", "班主任", "用心陪伴每一个孩子", "13700000011"}) {
            requireText(detail, text);
        }
        // With CALL_PHONE already granted, confirming goes straight to the call; the parent case
        // below starts without it.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.btn_mobile).performClick();
        // The confirmation dialog must show both the prompt and the number it will dial.
        assertTrue(dialogText("是否拨打!") != null && dialogText("13700000011") != null);
        dialogText("确定").performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000011", call.getDataString());

        detail.findViewById(R.id.btn_chat).performClick();
        Intent chat = waitForStart(ChatActivity.class);
        // The three extras are joined into one string so a single assertion checks id, name and
        // type together.
        assertEquals("[t1, 陈静, 0]", "[" + chat.getStringExtra("userId") + ", " + chat.getStringExtra("userName")
                + ", " + chat.getStringExtra("type") + "]");
    }

    @Test
    public void detailShowsParentsAndPlaceholdersAndCallsOnlyWithANumberAndPermission() throws Exception {
        // Only logs in; the detail screen is launched directly with a userId, without the contacts
        // tab.
        login("lisi", "654321");
        ContactDetailActivity parent = launch(ContactDetailActivity.class,
                new Intent(app, ContactDetailActivity.class).putExtra("userId", "u1"));
        waitFor(() -> findText(parent.getWindow().getDecorView(), "张小明爸爸") != null);
        for (String text : new String[]{"家长姓名：", "张伟", "好好学习", "13800000001"}) {
            requireText(parent, text);
        }
        // CALL_PHONE is not granted here, so confirming asks for the permission, which Robolectric
        // records as a started REQUEST_PERMISSIONS intent.
        parent.findViewById(R.id.btn_mobile).performClick();
        dialogText("确定").performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        // The permission result is fed in by calling the handler directly; denied gives a toast,
        // and the later granted call produces the dial intent.
        parent.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开拨打电话权限", latestToast());
        parent.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:13800000001", shadowOf(app).getNextStartedActivity().getDataString());

        ContactDetailActivity teacher = launch(ContactDetailActivity.class,
                new Intent(app, ContactDetailActivity.class).putExtra("userId", "t3"));
        waitFor(() -> findText(teacher.getWindow().getDecorView(), "赵敏") != null);
        // Teacher t3 has no position and no contact details, so the screen shows its placeholders.
        requireText(teacher, "暂无职位");
        requireText(teacher, "[暂无联系方式]");
        // Capturing the latest dialog first lets the test show that pressing call without a number
        // opens no dialog, only a toast.
        Dialog before = ShadowDialog.getLatestDialog();
        teacher.findViewById(R.id.btn_mobile).performClick();
        assertEquals("暂无手机号", latestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        // u2 is refused with the same self-chat toast that lisi's own row gave, so it is the
        // logged-in user.
        ContactDetailActivity self = launch(ContactDetailActivity.class,
                new Intent(app, ContactDetailActivity.class).putExtra("userId", "u2"));
        self.findViewById(R.id.btn_chat).performClick();
        assertEquals("不可和自己聊天吆", latestToast());
    }

    @Test
    public void searchNarrowsTheContactsByNameAndOpensAChat() throws Exception {
        contactsTab("zhangsan", "123456");
        main.findViewById(R.id.query).performClick();
        ContactQueryActivity query = open(ContactQueryActivity.class);
        ListView results = (ListView) query.findViewById(R.id.list);
        // With an empty query the results hold all four teachers.
        assertEquals(4, results.getAdapter().getCount());
        ((EditText) query.findViewById(R.id.query)).setText("刘");
        // The filter applies after the text changes, so the test lets the looper run before
        // counting.
        settle(50);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("[刘强, [暂无签名], 数学教师]", texts(row(results, 0)).toString());
        click(results, 0);
        assertEquals("t2", waitForStart(ChatActivity.class).getStringExtra("userId"));
    }

    @Test
    public void aChatSendsKeepsAndShowsArrivingMessages() throws Exception {
        ExpandableListView list = contactsTab("zhangsan", "123456");
        click(list, 1);
        ChatActivity chat = open(ChatActivity.class);
        requireText(chat, "陈静");
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("陈老师您好");
        chat.findViewById(R.id.btn_send).performClick();
        deliver("t1", "u1", "您好，请讲", false);
        ListView messages = (ListView) chat.findViewById(R.id.list);
        waitFor(() -> findText(messages, "您好，请讲") != null);
        // The sent message comes first, shown as 我, then the reply under the teacher's name.
        assertEquals("[我, 陈老师您好]", texts(row(messages, 0)).toString());
        assertEquals("[陈静, 您好，请讲]", texts(row(messages, 1)).toString());
        // Sending empties the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        // Zero unread shows the open chat marks the reply as read as it arrives.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMsgsCount());

        chat.finish();
        // A fresh chat for t1 shows both messages again, so they are read back from the stored
        // conversation.
        ChatActivity again = launch(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", "t1"));
        ListView kept = (ListView) again.findViewById(R.id.list);
        waitFor(() -> kept.getChildCount() == 2);
        requireText(again, "陈老师您好");
    }

    @Test
    public void anArrivingMessageRaisesTheBadgeUntilItsChatIsRead() throws Exception {
        ExpandableListView list = contactsTab("zhangsan", "123456");
        // Hidden while nothing is unread.
        assertEquals(View.GONE, badge().getVisibility());
        deliver("t2", "u1", "明天数学测验", false);
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("1", badge().getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification carries the message text in its android.text extra.
        assertEquals("明天数学测验", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());

        // Row 2 is 刘强, t2, the sender of the message.
        click(list, 2);
        ChatActivity chat = open(ChatActivity.class);
        waitFor(() -> findText(chat.findViewById(R.id.list), "明天数学测验") != null);
        // MainActivity is stopped while the chat is open and restarted after it closes, so the
        // badge is recounted on return and must be hidden once the chat was read.
        mainController.pause().stop();
        chat.finish();
        mainController.restart().start().resume();
        assertEquals(View.GONE, badge().getVisibility());
    }

    @Test
    public void aLongPressForwardsTheMessageToTheChosenContact() throws Exception {
        contactsTab("zhangsan", "123456");
        ChatActivity chat = launch(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", "t1"));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("请假条已交");
        chat.findViewById(R.id.btn_send).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.list);
        waitFor(() -> messages.getChildCount() == 1);
        // The long-click listener is called directly on row 0, the only message.
        messages.getOnItemLongClickListener().onItemLongClick(messages, row(messages, 0), 0, 0);
        ForwardMessageActivity forward = open(ForwardMessageActivity.class);
        ListView contacts = (ListView) forward.findViewById(R.id.list);
        // Each of the four rows carries its own letter header, so four rows yield eight texts;
        // flat position 1 is 刘强.
        waitFor(() -> contacts.getChildCount() == 4);
        assertEquals("[C, 陈静, L, 刘强, W, 王芳, Z, 赵敏]", texts(contacts).toString());
        click(contacts, 1);
        assertTrue(dialogText("确认转发给 刘强 ?") != null);
        dialogText("确定").performClick();
        // Confirming closes both the source chat and the picker before opening the target chat.
        assertTrue(chat.isFinishing() && forward.isFinishing());
        Intent intent = waitForStart(ChatActivity.class);
        assertEquals("t2", intent.getStringExtra("userId"));
        ChatActivity chat2 = launch(ChatActivity.class, intent);
        requireText(chat2, "请假条已交");
        // The forwarded text is now the last message in t2's conversation; the false flag means no
        // new conversation is made.
        assertEquals("请假条已交", lastText(EMClient.getInstance().chatManager().getConversation("t2", null, false)));

        // the plain picker hands the tapped contact back and closes
        PickContactNoCheckboxActivity pick = launch(PickContactNoCheckboxActivity.class, new Intent(app, PickContactNoCheckboxActivity.class));
        // Position 1 is 刘强 here too, returned under the username extra.
        click((ListView) pick.findViewById(R.id.list), 1);
        assertTrue(pick.isFinishing());
        assertEquals("t2", shadowOf(pick).getResultIntent().getStringExtra("username"));

        // before the contacts ever loaded there is no contact table: the picker is empty
        MyApplication.xdb.dropTable(Contact.class);
        ForwardMessageActivity empty = launch(ForwardMessageActivity.class, new Intent(app, ForwardMessageActivity.class));
        assertEquals(0, ((ListView) empty.findViewById(R.id.list)).getCount());
    }

    @Test
    public void conversationsListLastMessagesAndUnreadCountsAndOpenTheChat() throws Exception {
        contactsTab("zhangsan", "123456");
        // Sent straight through the chat manager, so 陈静's conversation exists without opening a
        // chat.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("老师好", "t1"));
        // The 5 ms pause gives t3's messages later times than the sent one; the list is expected
        // to put 赵敏's newer conversation first.
        SystemClock.sleep(5);
        deliver("t3", "u1", "周五开家长会", false);
        deliver("t3", "u1", "请准时参加", false);
        main.findViewById(R.id.right_layout).performClick();
        ConversationActivity conversations = open(ConversationActivity.class);
        ListView rows = (ListView) conversations.findViewById(R.id.list);
        waitFor(() -> rows.getChildCount() == 2);
        List<String> first = texts(row(rows, 0));
        // Fields 0, 2 and 3 are name, last message and unread count; the count is 2 because t3
        // delivered two messages.
        assertEquals("赵敏|请准时参加|2", first.get(0) + "|" + first.get(2) + "|" + first.get(3));
        assertEquals("陈静", texts(row(rows, 1)).get(0));
        assertEquals("老师好", texts(row(rows, 1)).get(2));
        click(rows, 0);
        Intent chat = waitForStart(ChatActivity.class);
        // Opening a one-to-one conversation passes type 0, as the chat from the detail screen did.
        assertEquals("t3|0", chat.getStringExtra("userId") + "|" + chat.getStringExtra("type"));
    }

    @Test
    public void inAGroupChatTheAtPickerListsTheMembersAndFillsTheInput() throws Exception {
        contactsTab("zhangsan", "123456");
        // The logged-in user u1 creates the group with t1 and t2, so u1 is its owner.
        EMGroup group = EMClient.getInstance().groupManager().createGroup("三年级二班家校群", "", new String[]{"t1", "t2"}, "");
        deliver("t1", group.getGroupId(), "各位家长好", true);
        main.findViewById(R.id.right_layout).performClick();
        ConversationActivity conversations = open(ConversationActivity.class);
        ListView rows = (ListView) conversations.findViewById(R.id.list);
        waitFor(() -> rows.getChildCount() == 1);
        // A group conversation row is titled by the group's name.
        assertEquals("三年级二班家校群", texts(row(rows, 0)).get(0));
        click(rows, 0);
        ChatActivity chat = open(ChatActivity.class);
        requireText(chat, "各位家长好");
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("@");
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(group.getGroupId(), request.intent.getStringExtra("groupId"));

        PickAtUserActivity picker = launch(PickAtUserActivity.class, request.intent);
        ListView members = (ListView) picker.findViewById(R.id.list);
        // The owner sees an all-members row at position 0 followed by three members, u1, t1 and
        // t2.
        assertEquals(4, members.getCount());
        assertEquals("[所有成员]", texts(row(members, 0)).toString());
        assertTrue(findText(members, "陈静") != null && findText(members, "刘强") != null);
        // Member order is not fixed, so the loop scans from position 1 for t2.
        int t2 = 1;
        while (!"t2".equals(((EaseUser) members.getItemAtPosition(t2)).getUsername())) {
            t2++;
        }
        click(members, t2);
        assertTrue(picker.isFinishing());
        // The picker's result is fed back to the chat, which inserts the name followed by a space.
        shadowOf(chat).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("@刘强 ", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void theAtPickerAllowsAllMembersToTheOwnerAndNeverOneself() throws Exception {
        login("zhangsan", "123456");
        EMGroup mine = EMClient.getInstance().groupManager().createGroup("家委会", "", new String[]{"t1"}, "");
        PickAtUserActivity picker = launch(PickAtUserActivity.class,
                new Intent(app, PickAtUserActivity.class).putExtra("groupId", mine.getGroupId()));
        ListView members = (ListView) picker.findViewById(R.id.list);
        // The owner's list holds all-members, u1 and t1, with u1 at position 1 or 2.
        int self = ((EaseUser) members.getItemAtPosition(1)).getUsername().equals("u1") ? 1 : 2;
        click(members, self);
        // Picking oneself shows a refusal dialog and keeps the picker open.
        assertTrue(dialogText("不可以@自己") != null);
        assertFalse(picker.isFinishing());
        click(members, 0);
        assertEquals("所有成员", shadowOf(picker).getResultIntent().getStringExtra("username"));

        // t1 creates this group, so u1 is only a member when switched back.
        switchUser("t1");
        EMGroup theirs = EMClient.getInstance().groupManager().createGroup("教研群", "", new String[]{"u1"}, "");
        switchUser("u1");
        PickAtUserActivity member = launch(PickAtUserActivity.class,
                new Intent(app, PickAtUserActivity.class).putExtra("groupId", theirs.getGroupId()));
        ListView list = (ListView) member.findViewById(R.id.list);
        // A plain member gets no all-members row: just the two members.
        assertEquals(2, list.getCount());
        click(list, ((EaseUser) list.getItemAtPosition(0)).getUsername().equals("u1") ? 0 : 1);
        assertFalse(member.isFinishing());
    }

    /**
     * Filled by onShare with the user ids shared by the last test.
     */
    private final List<String> shared = new ArrayList<>();

    @Subscribe
    public void onShare(EventContactGroups event) {
        // Takes every ticked contact from every group in the posted event; a contact ticked in two
        // groups would be added twice.
        for (ContactGroup group : event.getContactGroups()) {
            for (InnerRst rst : group.list) {
                if (rst.checked) {
                    shared.add(rst.user_id);
                }
            }
        }
    }

    @Test
    public void theSharePickerSharesWhoIsTickedOnceUntickedEverywhereAndNeedsSomeone() throws Exception {
        contactsTab("zhangsan", "123456");
        ArrayList<ContactGroup> groups = new ArrayList<>();
        RHMyDisk disk = new RHMyDisk(main);
        // Only obtainContactGroupSuccess matters; it turns each rst1 entry into a group and
        // appends the first rst2 entry as a parents group.
        disk.setIrhMyDisk(new RHMyDisk.IRHMyDisk() {
            public void diskListObtainSuccess(List<ResDisk> list, String msg1, String msg2) { }
            public void diskListObtainFail() { }
            public void createDiskSuccess(ResDisk resDisk) { }
            public void shareDiskSuccess() { }
            public void obtainContactGroupSuccess(Model result) {
                for (int i = 0; i < result.rst1.size(); i++) {
                    ContactGroup group = new ContactGroup();
                    group.name = result.rst1.get(i).name;
                    group.list = result.rst1.get(i).list;
                    groups.add(group);
                }
                ContactGroup parents = new ContactGroup();
                parents.name = result.rst2.get(0).name;
                parents.list = result.rst2.get(0).list;
                groups.add(parents);
            }
        });
        disk.getContactGroup();
        // Three groups arrive: two from rst1 plus the parents group.
        waitFor(() -> groups.size() == 3);
        for (ContactGroup group : groups) {
            for (InnerRst rst : group.list) {
                if ("陈静".equals(rst.name)) {
                    rst.namePY = "chenjing";    // 赵敏 has none
                }
            }
        }
        SelectContactShowActivity show = launch(SelectContactShowActivity.class, new Intent(app, SelectContactShowActivity.class)
                .putParcelableArrayListExtra("contactGroups", groups).putExtra("share", true));
        // Registered before the share is confirmed, so the event it posts reaches onShare.
        EventBus.getDefault().register(this);
        // Confirming with nobody picked must show a toast and leave the screen open.
        show.findViewById(R.id.rightlayout).performClick();
        assertEquals("请选择联系人", latestToast());
        assertFalse(show.isFinishing());

        show.findViewById(R.id.rl_contact).performClick();
        // Picking contacts is a separate activity started for a result.
        ShadowActivity.IntentForResult request = shadowOf(show).getNextStartedActivityForResult();
        SelectContactActivity select = launch(SelectContactActivity.class, request.intent);
        ExpandableListView list = (ExpandableListView) select.findViewById(R.id.phxListView);
        // With groups 0 and 1 expanded, flat positions run: 0 header, 1 and 2 its children, 3
        // second header, 4 its child.
        list.expandGroup(0);
        list.expandGroup(1);
        settle(50);
        row(list, 0).findViewById(R.id.cb_lv_item).performClick();      // 教务处: 陈静, 赵敏
        settle(50);
        click(list, 4);                                                   // 教研组: 陈静
        select.findViewById(R.id.rightlayout).performClick();
        shadowOf(show).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // 陈静 is ticked in both groups yet counted once, because contacts match by user_id alone.
        assertEquals("2", ((TextView) show.findViewById(R.id.tv_count)).getText().toString());
        View rows = show.findViewById(R.id.rv_contact);
        assertEquals("[赵敏, 陈静]", texts(rows).toString());

        ((android.view.ViewGroup) rows).getChildAt(1).performClick();    // untick 陈静
        // Unticking 陈静 drops the count to 1, so the untick removed her from both groups.
        assertEquals("1", ((TextView) show.findViewById(R.id.tv_count)).getText().toString());
        show.findViewById(R.id.rightlayout).performClick();
        // Unregistered once the share is posted, so later events do not reach this test object.
        EventBus.getDefault().unregister(this);
        // Only t3 is shared: 陈静's id appears nowhere, so her ticks were cleared in every group.
        assertEquals("[t3]", shared.toString());
        assertTrue(show.isFinishing());
    }
}
