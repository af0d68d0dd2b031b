// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter: one layout per item type,
// and expandable rows whose children are inserted below them.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    /** Shows the children of the expandable row at position below it; returns how many. */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || ((IExpandable) item).isExpanded()) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        expandable.setExpanded(true);
        List<T> children = expandable.getSubItems();
        int count = children == null ? 0 : children.size();
        if (count > 0) {
            mData.addAll(position + 1, children);
        }
        notifyDataSetChanged();
        return count;
    }

    /** Hides the children of the expandable row at position; returns how many. */
    public int collapse(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) {
            return 0;
        }
        IExpandable expandable = (IExpandable) item;
        expandable.setExpanded(false);
        List children = expandable.getSubItems();
        int count = children == null ? 0 : children.size();
        // Only direct children are removed in this stub. BaseRecyclerViewAdapterHelper also
        // removes the rows of expanded children.
        for (int i = 0; i < count; i++) {
            mData.remove(position + 1);
        }
        notifyDataSetChanged();
        return count;
    }
}
