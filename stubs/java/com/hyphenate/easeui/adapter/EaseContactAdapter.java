// Stand-in for EaseUI's EaseContactAdapter: contact rows (avatar, nick, the letter heading each letter's
// first row), indexed by initial letter for EaseSidebar. The row layout is the app's ease_row_contact
// when the given resource is 0; its views are found by the names avatar, name and header.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> implements SectionIndexer {

    private final int res;
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionStarts = new ArrayList<>();

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        res = resource != 0 ? resource : id(context, "ease_row_contact", "layout");
    }

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
        }
        EaseUser user = getItem(position);
        ((TextView) convertView.findViewById(id(getContext(), "name", "id"))).setText(user.getNick());
        ImageView avatar = (ImageView) convertView.findViewById(id(getContext(), "avatar", "id"));
        if (user.getAvatar() != null) {
            Glide.with(getContext()).load(user.getAvatar()).into(avatar);
        }
        View header = convertView.findViewById(id(getContext(), "header", "id"));
        if (header instanceof TextView) {
            String letter = user.getInitialLetter();
            boolean first = position == 0 || !letter.equals(getItem(position - 1).getInitialLetter());
            ((TextView) header).setText(letter);
            header.setVisibility(first ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        sections.clear();
        sectionStarts.clear();
        for (int i = 0; i < getCount(); i++) {
            String letter = getItem(i).getInitialLetter();
            if (!sections.contains(letter)) {
                sections.add(letter);
                sectionStarts.add(i);
            }
        }
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        getSections();
        return section >= 0 && section < sectionStarts.size() ? sectionStarts.get(section) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        getSections();
        return sections.indexOf(getItem(position).getInitialLetter());
    }
}
