/*
 * Spinner adapter over a generic list that leaves the currently selected entry out of the
 * drop-down, so it offers one row fewer than the list holds.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;

import com.Garmelix.EZhiXueParents.utils.SpinnerTextFormatter;

import java.util.List;

public class NiceSpinnerAdapter<T> extends NiceSpinnerBaseAdapter {
    private final List<T> items;

    public NiceSpinnerAdapter(Context context, List<T> items, int textColor,
                              int backgroundSelector, SpinnerTextFormatter spinnerTextFormatter) {
        super(context, textColor, backgroundSelector, spinnerTextFormatter);
        this.items = items;
    }

    @Override
    public int getCount() {
            return items.size() - 1;
    }

    @Override
    public T getItem(int position) {
            // Positions at or past selectedIndex shift up by one to skip the selected entry. With
            // items [A, B, C] and selectedIndex 1, position 0 gives A and position 1 gives C.
            return position >= selectedIndex ? items.get(position + 1) : items.get(position);
    }

    @Override
    public T getItemInDataset(int position) {
            // Indexes the full list with no skipping, and returns null when the list is empty.
            return items.size() > 0 ? items.get(position) : null;
    }
}
