/*
 * Shows a drop-down list of accounts in a PopupWindow under an anchor view, and turns an icon to
 * -180 degrees when it opens and back when it closes. The constructor binds an adapter to the
 * shared popuLists list and registers this object for item clicks, delete clicks and dismissal.
 * initPupoData lets a TAccountListener fill that list and caps the height, then showing displays
 * it. Item and delete clicks close the popup before going to the listener.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.PopuWindowAccountAdapter;
import com.Garmelix.EZhiXueParents.adapter.PopuWindowAccountAdapter.OnDeleteClickListener;
import com.Garmelix.EZhiXueParents.bean.Account;

import java.util.ArrayList;
import java.util.List;

public class PopAccount implements OnItemClickListener, OnDeleteClickListener, PopupWindow.OnDismissListener {

	private Context mContext;
	View viewItem = null;
	ListView pupoListView;
	PopupWindow pullDownView;
	private TAccountListener mTdataListener;
	private PopuWindowAccountAdapter mPopuWindowAdapter;
	/**
	 * The adapter reads this same instance and the listener fills it in initPupoData, so changes
	 * must be made to this list in place.
	 */
	private List<Account> popuLists = new ArrayList<Account>();
	/**
	 * Read only in initPupoData, so setMaxLines must be called before that call to take effect.
	 */
	private int maxLine = 5;
	private ImageView iv;
	public PopAccount(Context context, int width) {
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		viewItem = inflater.inflate(R.layout.popup_account_options, null);
		pupoListView = (ListView) viewItem.findViewById(R.id.customui_list);
		mPopuWindowAdapter = new PopuWindowAccountAdapter(context, popuLists);
		pupoListView.setAdapter(mPopuWindowAdapter);

		// The window is focusable, and with outside touches allowed and a background set, touching
		// outside closes it and fires onDismiss.
		pullDownView = new PopupWindow(viewItem, width, LayoutParams.WRAP_CONTENT, true);
		pullDownView.setOutsideTouchable(true);
		pullDownView.setBackgroundDrawable(new BitmapDrawable());

		pupoListView.setOnItemClickListener(this);
		mPopuWindowAdapter.setOnDeleteClickListener(this);
		pullDownView.setOnDismissListener(this);
	}

	public ImageView getIv() {
		return iv;
	}

	public void setIv(ImageView iv) {
		this.iv = iv;
	}

	/**
	 * With 7 accounts and the default maxLine of 5, the height becomes dip2px(200); with 5 or
	 * fewer, it keeps wrapping its content.
	 */
	public void initPupoData(TAccountListener mTAccountListener) {
		this.mTdataListener = mTAccountListener;
		if (mTdataListener != null) {
			mTdataListener.initPupoData(popuLists);
		}
		if (popuLists != null && popuLists.size() > maxLine) {
			pullDownView.setHeight(dip2px(maxLine*40));
		}
		mPopuWindowAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Rounds to the nearest pixel: 200 dip at density 2.0 gives 400.5, which is cast to 400.
	 */
	private int dip2px(int dip) {
		return (int) (dip * mContext.getResources().getDisplayMetrics().density + 0.5F);
	}

	public void setMaxLines(int line) {
		maxLine = line;
	}

	/**
	 * iv must be set through setIv first, because the rotation runs on it.
	 */
	public void showing(View view) {
		pullDownView.showAsDropDown(view, 0, 0);
		rotateIcon(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv);
	}

	public void dismiss() {
		pullDownView.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks do nothing until a listener is supplied, and dismissing first also starts the
		// icon's return rotation.
		if (mTdataListener != null) {
			dismiss();
			mTdataListener.onItemClick(parent, view, position);
		}
	}

	public String getTitle(int position) {
		return popuLists.get(position).userName;
	}

	private static void rotateIcon(float start, float end, int type1, float value1, int type2, float value2,
			ImageView iv) {
		RotateAnimation anim = new RotateAnimation(start, end, type1, value1, type2, value2);
		anim.setDuration(500);
		anim.setInterpolator(new LinearInterpolator());
		// Keeps the icon at its end angle after the 500 ms run.
		anim.setFillAfter(true);
		iv.clearAnimation();
		iv.startAnimation(anim);
	}

	@Override
	public void onDeleteClickListener(int position) {
		if (mTdataListener != null) {
			dismiss();
			mTdataListener.onDeleteItemClick(position);
		}

	}

	@Override
	public void onDismiss() {
		// With no accounts, the icon is left as it is.
		if (popuLists == null || popuLists.size() == 0) {
			return;
		}
		rotateIcon(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv);
	}

}
