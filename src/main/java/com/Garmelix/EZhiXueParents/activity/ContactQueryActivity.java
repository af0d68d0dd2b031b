/*
 * Opens the contact list with the caller's "groups" parcelable list: it copies that list into a
 * new ContactListFragment's arguments and adds the fragment to the container. The cast at the
 * bundle step holds because getParcelableArrayListExtra returns an ArrayList. A missing extra
 * passes null through as the argument.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.fragment.ContactListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 联系人查询
 */

public class ContactQueryActivity extends BaseActivity{
    private ContactListFragment contactListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactquery);
        Intent intent = getIntent();
        List<Parcelable> groupDatas = intent.getParcelableArrayListExtra("groups");
        contactListFragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("groups", (ArrayList<? extends Parcelable>) groupDatas);
        contactListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, contactListFragment)
                .commit();
    }
}
