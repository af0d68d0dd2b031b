/*
 * Shows a searchable list of the contacts passed in the "groups" argument, merged across groups
 * without repeats. The adapter is built over the results list, so the text watcher refills results
 * from the full contacts list and notifies the adapter. A tap opens a chat with the tapped contact
 * unless it is the signed-in user.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.ChatActivity;
import com.Garmelix.EZhiXueParents.bean.ContactGroup;
import com.Garmelix.EZhiXueParents.bean.InnerRst;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.Garmelix.EZhiXueParents.utils.SpUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人查询：输入姓名筛选传入的各组联系人，点击进入聊天
 */
public class ContactListFragment extends Fragment implements TextWatcher, AdapterView.OnItemClickListener {

    private List<InnerRst> contacts = new ArrayList<>();
    private List<InnerRst> results = new ArrayList<>();
    private ArrayAdapter<InnerRst> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        // Expects an arguments bundle: a missing bundle throws here, while a missing "groups"
        // entry just leaves the list empty.
        List<ContactGroup> groups = getArguments().getParcelableArrayList("groups");
        if (groups != null) {
            for (ContactGroup group : groups) {
                for (InnerRst rst : group.list) {
                    // Removing repeats relies on InnerRst equality, so a contact in two groups
                    // appears once only if equals matches. The check also stops a recreated view
                    // from appending the same contacts again.
                    if (!contacts.contains(rst)) {
                        contacts.add(rst);
                    }
                }
            }
        }
        // Everything is shown at first, including contacts with a null name, which drop out once
        // any filter runs.
        results.addAll(contacts);
        // The adapter holds the results list itself, so clearing and refilling results changes
        // what it shows.
        adapter = new ArrayAdapter<InnerRst>(getActivity(), R.layout.items_child, results) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are recycled, so each call resets the avatar and all three texts to
                    // leave nothing from a previous contact.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.items_child, parent, false);
                }
                InnerRst rst = getItem(position);
                Glide.with(getContext()).load(rst.photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
                        .transform(new GlideCircleTransform(getContext()))
                        .into((ImageView) convertView.findViewById(R.id.child_listview_child_avatar));
                ((TextView) convertView.findViewById(R.id.child_listview_child_nick)).setText(rst.name);
                ((TextView) convertView.findViewById(R.id.child_listview_child_sign)).setText(rst.sign != null ? rst.sign : "[暂无签名]");
                ((TextView) convertView.findViewById(R.id.child_listview_child_position)).setText(rst.position_name != null ? rst.position_name : "");
                return convertView;
            }
        };
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((EditText) view.findViewById(R.id.query)).addTextChangedListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matching is a plain substring test on the trimmed input, e.g. "张" keeps "张三" and "小张";
        // an empty query keeps every contact that has a name.
        String text = s.toString().trim();
        results.clear();
        for (InnerRst rst : contacts) {
            if (rst.name != null && rst.name.contains(text)) {
                results.add(rst);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes results, the list the adapter shows, not contacts.
        InnerRst rst = results.get(position);
        // Compares with the user id saved in preferences; rst.user_id must not be null here.
        if (rst.user_id.equals(SpUtils.readStringValue(getActivity(), "user_id"))) {
            Toast.makeText(getActivity(), "不可和自己聊天吆", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // ChatActivity receives the contact as "userId" and "userName".
        intent.putExtra("userId", rst.user_id);
        intent.putExtra("userName", rst.name);
        startActivity(intent);
    }
}
