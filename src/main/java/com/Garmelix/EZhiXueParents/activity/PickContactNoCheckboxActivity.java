/*
 * Shows the contacts stored in the local xUtils database as a sorted, sidebar-indexed list and
 * returns the tapped contact's id to the caller. getContactList reads every Contact row, and
 * contactListToEaseUserList turns each into an EaseUser that keeps the user_id as username, the
 * name as nick and compressPhoto as avatar, then sorts them. The adapter is built only after that,
 * on whatever list allContacts then points to. A row tap finishes the screen with RESULT_OK and
 * the "username" extra.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Contact;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

@SuppressLint("Registered")
public class PickContactNoCheckboxActivity extends BaseActivity {
	protected EaseContactAdapter contactAdapter;
	/**
	 * Replaced by a fresh list in contactListToEaseUserList rather than filled in place, so an
	 * adapter built on the earlier list would never see the contacts.
	 */
	private List<EaseUser> allContacts;
	private List<Contact> contacts;
	//数据库
	private DbManager db = MyApplication.xdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_pick_contact_no_checkbox);

		// Must be non-null before getContactList, which calls clear() on it before querying.
		this.contacts = new ArrayList<>();
		this.allContacts = new ArrayList<>();
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.colorPrimaryBackGround)));
		listView.setDividerHeight(1);
		EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		// Has to run before the adapter is created on the next lines, because it swaps allContacts
		// for a new list; built earlier, the adapter would hold the empty list from above.
		getContactList();//获取联系人

		contactAdapter = new EaseContactAdapter(this, R.layout.ease_row_contact, allContacts);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				onListItemClick(position);
			}
		});
	}

	/**
	 * Stores the picked username under the "username" extra with RESULT_OK and closes the screen,
	 * which delivers the result.
	 */
	protected void onListItemClick(int position) {
		// The extra carries the contact's user_id, since that is what each EaseUser was built
		// with.
		setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getUsername()));
		finish();
	}

	@Override
	public void back(View view) {
		// Finishes without setResult, so the caller receives RESULT_CANCELED and no "username"
		// extra.
		finish();
	}

	/**
	 * 从数据库获取联系人列表，并排序
	 */
	private void getContactList() {
		try {
			contacts.clear();
			contacts = db.findAll(Contact.class);
			if (contacts == null) {//表还不存在（通讯录未加载过）时 findAll 返回 null
				contacts = new ArrayList<>();
			}
		} catch (DbException e) {
			// If findAll throws, contacts keeps the list cleared above, so the screen opens with
			// an empty list.
			e.printStackTrace();
			Log.i("=====e ",e.toString());
		}

		// Runs even after a database error so allContacts is always a valid list, possibly empty.
		contactListToEaseUserList();
	}

	/**
	 * 联系人列表转换为 easeuser 类型的列表
	 */
	private void contactListToEaseUserList() {
		allContacts = new ArrayList<>();
		for (Contact contact : contacts) {
			// The user_id becomes the EaseUser username, which is what a tap later returns.
			EaseUser easeUser = new EaseUser(contact.user_id);
			easeUser.setNick(contact.name);
			easeUser.setAvatar(contact.compressPhoto);
			allContacts.add(easeUser);
		}
		sortContactList(allContacts);
	}

	/**
	 * 对联系人列表进行排序
	 */
	private void sortContactList(List<EaseUser> contactList) {
		// Groups by initial letter in string order with "#" after every other letter, and sorts by
		// nick within a group; for initials "B", "#", "A" the result is A, B, #.
		Collections.sort(contactList, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
					return lhs.getNick().compareTo(rhs.getNick());
				} else {
					// A "#" on the left sorts it after the right-hand entry, and the next branch
					// mirrors this, so "#" entries stay at the end whatever else the letters are.
					if ("#".equals(lhs.getInitialLetter())) {
						return 1;
					} else if ("#".equals(rhs.getInitialLetter())) {
						return -1;
					}
					return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
				}

			}
		});
	}
}
