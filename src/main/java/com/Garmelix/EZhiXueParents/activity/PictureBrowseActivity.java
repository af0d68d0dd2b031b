/*
 * Pages full screen through the image URLs passed in "image_urls", starting at "image_index", and
 * keeps an "n/total" indicator in step with the pager. The save button checks the current page's
 * extension and, for image types, downloads that file with OkGo into the "storageSite" directory
 * or FileGlobalUtils.FILE_IMAGE_SAVE when that extra is absent. A modal dialog shows ring and text
 * progress while the download runs. Each request is tagged with this activity, so both the
 * dialog's cancel button and onDestroy can stop it with cancelTag.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.ImagePagerAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.widget.HackyViewPager;
import com.Garmelix.EZhiXueParents.widget.RingProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;

public class PictureBrowseActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Intent extra keys a caller must use to pass the start page and the URL array.
	 */
	private static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String EXTRA_IMAGE_URLS = "image_urls";
	//定义ViewPager对象
	private HackyViewPager mPager;
	private TextView indicator;
	private String[] urls;
	private int pagerPosition;
	private Button btn_save;
	/**
	 * Optional target directory from the "storageSite" extra; null makes downloads go to
	 * FileGlobalUtils.FILE_IMAGE_SAVE.
	 */
	private String storageSite;//保存文件的路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTranslucent(PictureBrowseActivity.this, R.color.black);
		setContentView(R.layout.activity_picturebrowse);
		// initData must come first because initView builds the adapter from urls and opens
		// pagerPosition, and initListener needs the views that initView finds.
		initData();
		initView();
		initListener();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the visible page under STATE_POSITION.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private void initListener() {
		btn_save.setOnClickListener(this);
		mPager.setOnPageChangeListener(this);
	}

	private void initData() {
		// Defaults to the first image when no index is passed.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = getIntent().getExtras().getStringArray(EXTRA_IMAGE_URLS);
		storageSite = getIntent().getStringExtra("storageSite");
	}

	private void initView() {
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(pagerPosition);
		indicator = (TextView) findViewById(R.id.indicator);
		// Fills the indicator string with a 1-based page and the adapter count; opening at index 2
		// of 5 URLs gives 3 and 5.
		CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_save:
				// The extension test runs on the lowercased URL, so "Photo.JPG" becomes
				// "photo.jpg" and matches ".jpg"; any other ending shows the unsupported-type
				// toast.
				String lowerUrl = urls[mPager.getCurrentItem()].toLowerCase();
				if (lowerUrl.endsWith(".jpg") || lowerUrl.endsWith(".JPG") || lowerUrl.endsWith(".png") || lowerUrl.endsWith(".PNG")
						|| lowerUrl.endsWith(".jpeg") || lowerUrl.endsWith(".JPEG") || lowerUrl.endsWith(".GIF") || lowerUrl.endsWith(".gif")
						|| lowerUrl.endsWith(".bmp") || lowerUrl.endsWith(".BMP")) {
					// pagerPosition is kept equal to the current page by onPageSelected, so this
					// is the same URL the extension was checked on.
					String url = urls[pagerPosition];
					// Takes everything after the last slash, e.g. ".../img/a.png" gives "a.png";
					// with no slash lastIndexOf returns -1 and the whole URL is used.
					String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
					showDownLoadDialog(this, url, fileName);
				} else {
					Toast.makeText(PictureBrowseActivity.this, "不支持的附件类型", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Recomputes the indicator on every page change with the same 1-based format used in
		// initView.
		CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// Saving reads this field, so it must track the selected page.
		pagerPosition = position;
	}

	//设置状态栏透明
	public static void setStatusBarTranslucent(Activity activity, int resId) {
		// The translucent status flag exists only from KitKat, so older versions keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 设置一个颜色给系统栏
			SystemBarTintManager mTintManager = new SystemBarTintManager(activity);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setStatusBarTintResource(resId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any download still tagged with this activity so its callbacks do not touch the
		// closed screen's dialog.
		OkGo.getInstance().cancelTag(this);
	}

	/**
	 * 显示下载附件提示Dialog
	 *
	 * @param context    context
	 * @param url        url
	 * @param fileName   fileName
	 */
	private void showDownLoadDialog(final Context context, String url, final String fileName) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
		final RelativeLayout rl_dialog_download = (RelativeLayout) view.findViewById(R.id.dialog_download_view);
		final RingProgressBar ringProgressBar = (RingProgressBar) view.findViewById(R.id.ringProgressBar);//圆形进度条
		// Each dialog is newly inflated, so progress starts at zero for every save.
		ringProgressBar.setProgress(0);
		TextView tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);//附件名字
		TextViewUtils.setText(tv_fileName, fileName, "");
		final TextView tv_curProgress = (TextView) view.findViewById(R.id.tv_curProgress);//当前进度
		final TextView tv_totalProgress = (TextView) view.findViewById(R.id.tv_totalProgress);//总进度
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);//取消按钮
		//创建dialog
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);//创建Dialog并设置样式主题
		// Back key and outside taps cannot close the dialog; only the cancel button or the
		// download ending dismisses it.
		dialog.setCancelable(false);//设置是否是可以按钮取消
		dialog.setCanceledOnTouchOutside(false);//设置是否可以触碰外面取消
		dialog.setContentView(rl_dialog_download, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;//设置高度
		dialogWindow.setGravity(Gravity.CENTER);//设置初始位置
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);//设置动画

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context passed in is this activity, the same tag downloadAttachment gives
				// the request, so this cancels the running download.
				OkGo.getInstance().cancelTag(context);
				dialog.dismiss();
			}
		});
		// The dialog is not shown here; the request's onStart shows it.
		downloadAttachment(dialog, url, fileName, ringProgressBar, tv_totalProgress, tv_curProgress);
	}

	/**
	 * 下载附件
	 *
	 * @param dialog             dialog
	 * @param url                url
	 * @param fileName           fileName
	 * @param ringProgressBar    ringProgressBar
	 * @param tv_totalProgress   tv_totalProgress
	 * @param tv_curProgress     tv_curProgress
	 */
	private void downloadAttachment(final Dialog dialog, String url, String fileName,
	                                final RingProgressBar ringProgressBar, final TextView tv_totalProgress,
	                                final TextView tv_curProgress) {
		// Tagging with the activity lets cancelTag in onDestroy and the cancel button find this
		// request.
		GetRequest request = OkGo.<File>get(url).tag(this);
		String downLoadName = storageSite == null ? FileGlobalUtils.FILE_IMAGE_SAVE : storageSite;
		request.execute(new FileCallback(downLoadName, fileName) {  //文件保存的路径
			@Override
			public void onStart(Request<File, ? extends Request> request) {
				super.onStart(request);
				// The dialog appears only once OkGo starts the request.
				dialog.show();
			}

			@Override
			public void downloadProgress(Progress progress) {
				super.downloadProgress(progress);
				// The ring's maximum is the total byte count and its progress the bytes received,
				// so 512000 of 1024000 bytes fills half the ring.
				ringProgressBar.setMax((int) progress.totalSize);
				ringProgressBar.setProgress((int) progress.currentSize);
				TextViewUtils.setText(tv_curProgress, FileUtils.FormetFileSize(progress.currentSize), "");
				TextViewUtils.setText(tv_totalProgress, FileUtils.FormetFileSize(progress.totalSize), "");
			}

			@Override
			public void onSuccess(Response<File> response) {
				// Success and failure both close the dialog and report the result with a toast.
				dialog.dismiss();
				Toast.makeText(PictureBrowseActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Response<File> response) {
				super.onError(response);
				dialog.dismiss();
				Toast.makeText(PictureBrowseActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
