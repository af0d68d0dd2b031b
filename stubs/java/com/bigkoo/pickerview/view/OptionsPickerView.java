// Stand-in for Android-PickerView's OptionsPickerView: up to three linked lists (tags "options1",
// "options2", "options3"); tapping a row selects it and refills the lists to its right.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final List<Column> columns = new ArrayList<>();
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < 3; i++) {
            columns.add(new Column(options.context, i));
        }
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        contentView.removeAllViews();
        int count = options3Items != null ? 3 : options2Items != null ? 2 : 1;
        for (int i = 0; i < count; i++) {
            contentView.addView(columns.get(i).listView,
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        columns.get(0).setItems(options1Items);
        select(0, 0);
    }

    /** Selects a row of one column and resets the columns to its right to their first row. */
    private void select(int column, int position) {
        columns.get(column).setSelected(position);
        if (column == 0) {
            columns.get(1).setItems(options2Items == null || position >= options2Items.size()
                    ? null : options2Items.get(position));
            columns.get(1).setSelected(0);
        }
        if (column <= 1) {
            int o1 = columns.get(0).selected;
            int o2 = columns.get(1).selected;
            List<T> third = null;
            if (options3Items != null && o1 < options3Items.size() && o2 < options3Items.get(o1).size()) {
                third = options3Items.get(o1).get(o2);
            }
            columns.get(2).setItems(third);
            columns.get(2).setSelected(0);
        }
    }

    @Override
    protected void returnData() {
        if (options.optionsSelectListener != null) {
            // The view argument is always null here, whereas the library passes the button that
            // was clicked.
            options.optionsSelectListener.onOptionsSelect(columns.get(0).selected, columns.get(1).selected,
                    columns.get(2).selected, null);
        }
    }

    /**
     * Each column is a plain ListView where a row is chosen by tapping it, unlike the library's
     * wheels, where the row scrolled to the centre is the choice.
     */
    private class Column extends BaseAdapter implements AdapterView.OnItemClickListener {
        final ListView listView;
        final int index;
        List<?> items = Collections.emptyList();
        int selected;

        Column(Context context, int index) {
            this.index = index;
            listView = new ListView(context);
            listView.setTag("options" + (index + 1));
            listView.setDivider(new ColorDrawable(options.dividerColor));
            listView.setDividerHeight(1);
            listView.setAdapter(this);
            listView.setOnItemClickListener(this);
        }

        void setItems(List<?> items) {
            this.items = items == null ? Collections.emptyList() : items;
            notifyDataSetChanged();
        }

        void setSelected(int position) {
            selected = position;
            notifyDataSetChanged();
            listView.setSelection(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad / 2, pad, pad / 2, pad);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(options.textSizeContent);
            row.setText(String.valueOf(items.get(position)));
            boolean chosen = position == selected;
            row.setTextColor(chosen ? options.textColorCenter : Color.GRAY);
            row.setTypeface(null, chosen ? Typeface.BOLD : Typeface.NORMAL);
            row.setBackgroundColor(chosen ? 0xFFeeeeee : Color.TRANSPARENT);
            return row;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            select(index, position);
        }
    }
}
