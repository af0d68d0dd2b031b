/*
 * A distance picker panel that is filled by calling init after construction. init inflates the
 * list layout into this RelativeLayout, picks a left or right background from the selected flag,
 * and shows the display labels in a ListView through a TextAdapter. The labels list and the
 * parallel values list share indexes. A tap stores the label as showText, passes the value and
 * label to the OnSelectListener, and reports the position through CallBackRightIndex. show and
 * hide do nothing.
 */
package com.Garmelix.EZhiXueParents.widget.ExpandTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXueParents.R;

import java.util.List;

/**
 * 选择距离
 */
public class ViewRight extends RelativeLayout implements ViewBaseAction {

	private Context mContext;

	private OnSelectListener mOnSelectListener;
	private TextAdapter adapter;
	private ListView mListView;
	private String mDistance;
	private String showText;

	/*** 给点击条目赋值 ***/
	public void setShowText(String showText) {
		this.showText = showText;
	}

	/*** 拿到点击条目的文本 ***/
	public String getShowText() {
		return showText;
	}

	public ViewRight(Context context) {
		super(context);
this.context=context;
	}

	public ViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(final Context context, final List<String> items,
			final List<String> itemsVaule, int selected) {
		// init must run before the panel shows anything, because none of the constructors inflate
		// the layout or build the adapter.
		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);

		// Only 0 and 1 choose a background; any other value keeps the view's default.
		if (selected == 0) {
			this.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.choosearea_bg_left));
		} else if (selected == 1) {
			this.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.choosearea_bg_right));
		}

		mListView = (ListView) findViewById(R.id.listView);
		adapter = new TextAdapter(context, items,
				R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		adapter.setTextSize(15);
		// Looks up the stored value in itemsVaule and preselects the first match without
		// notifying, so the list opens with that row already highlighted and showText already
		// holding its label.
		if (mDistance != null) {
			for (int i = 0; i < itemsVaule.size(); i++) {
				if (itemsVaule.get(i).equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = items.get(i);
					break;
				}
			}
		}
		mListView.setAdapter(adapter);

		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Taps are ignored until setOnSelectListener has been called. position indexes
				// both lists, so items and itemsVaule must be the same length.
				if (mOnSelectListener != null) {
					showText = items.get(position);
					mOnSelectListener.getValue(itemsVaule.get(position),items.get(position));
					callBackRightIndex.getRightIndex(position);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	public CallBackRightIndex callBackRightIndex;

	public void setCallBackRightIndex(CallBackRightIndex callBackRightIndex) {
		this.callBackRightIndex = callBackRightIndex;
	}

	public interface OnSelectListener {
		public void getValue(String distance,String showText);
	}

	public interface CallBackRightIndex {
		public void getRightIndex(int pos);
	}

	private Context context;

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

}
