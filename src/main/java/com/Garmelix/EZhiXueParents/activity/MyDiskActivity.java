/*
 * Hosts a stack of MyDiskFragment folder views for a cloud disk, one fragment per opened folder.
 * The first fragment is built from the cloud_disk_type intent extra. Each loadMyDisk or
 * loadShareDisk call from a fragment pushes another fragment onto the back stack and raises the
 * depth counter num. finishAndBack, also reached through the back key, pops one fragment or closes
 * the activity at depth 0. File lists that arrive on the event bus are posted again, tagged with
 * the current depth and folder id.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.bean.FileInfo;
import com.Garmelix.EZhiXueParents.eventbus.EventFileList;
import com.Garmelix.EZhiXueParents.fragment.MyDiskFragment;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDiskActivity extends BaseActivity implements MyDiskFragment.IMyDiskFragment {

	/**
	 * Depth of pushed folders: 0 for the root fragment from initData, raised by 1 per load call
	 * and lowered by 1 per pop.
	 */
	private FragmentManager fragmentManager;
	private int num = 0;

	private String parentId = null;
	/**
	 * Folder id of the fragment currently shown, sent with each re-posted file list.
	 */
	private String theId = null;

	private String cloud_disk_type = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_disk);
		initData();
		registEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistEvent();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(MyDiskActivity.this).onActivityResult(
				requestCode, resultCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(List<FileInfo> file_list) {
		// Null lists are dropped. Others go out again tagged with the current num and theId, so
		// after one loadMyDisk the tag is (1, that folder's id).
		if (file_list != null) {
			postEvent(new EventFileList(num, theId, file_list));
		}
	}

	@Override
	public void loadMyDisk(String id, String data, String dirName,
			String cloud_disk_type, String haveShare) {
		num++;
		parentId = id;
		theId = parentId;

		Bundle args = new Bundle();
		args.putString("haveShare", haveShare);
		args.putString("dirName", dirName);
		args.putString("the_id", parentId);
		args.putInt("num", num);
		args.putString("cloud_disk_type", cloud_disk_type);
		args.putString("id", id);

		showFragment(args);
	}

	@Override
	public void loadShareDisk() {
		// Unlike loadMyDisk, this leaves theId unchanged and sends no id, only the share marker
		// 100 and a fixed title.
		num++;

		Bundle args = new Bundle();
		args.putString("haveShare", "100");
		args.putInt("num", num);
		args.putString("dirName", "分享网盘");

		showFragment(args);
	}

	@Override
	public void finishAndBack() {
		if (num == 0) {
			finish();
		} else {
			// The pop comes first, then num is lowered and the_id is read back from the fragment
			// now shown, so theId matches the folder visible after going up.
			getSupportFragmentManager().popBackStackImmediate();
			num -= 1;
			theId = ((MyDiskFragment) getFragmentManager().findFragmentById(R.id.rl_fragment)).getArguments().getString("the_id");
		}
	}

	/**
	 * 按返回键：返回上层文件夹
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press goes up: at depth 0 it finishes, otherwise one fragment is popped
		// and theId becomes the shown folder's.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getRepeatCount() == 0) {
			finishAndBack();
		}
		return true;
	}

	private void initData() {
		fragmentManager = getSupportFragmentManager();
		
		cloud_disk_type = getIntent().getStringExtra("cloud_disk_type");
		
		Bundle args = new Bundle();
		// Types 1 and 2 get the school disk title or the class name from the intent as their
		// title, and any other value falls through to the personal disk title.
		if (cloud_disk_type.equals("1")) {
			//学校网盘
			args.putString("cloud_disk_type", cloud_disk_type);
			args.putString("dirName", "校园云盘");
		} else if(cloud_disk_type.equals("2")){
			//班级网盘
			args.putString("cloud_disk_type", cloud_disk_type);
			args.putString("dirName", getIntent().getStringExtra("class"));
		} else {
			args.putString("cloud_disk_type", cloud_disk_type);
			args.putString("dirName", "我的云盘");  
		}
		
		showFragment(args);
		
	}

	public void showFragment(Bundle args) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		MyDiskFragment fragment = new MyDiskFragment();
		fragment.setArguments(args);
		// Each fragment replaces the previous one in the container and is added to the back stack,
		// so popping it brings back the parent folder.
		transaction.replace(R.id.rl_fragment, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
