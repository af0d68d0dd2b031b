/*
 * Lets a user download and open a notice attachment named by the "url" intent extra. The local
 * file is FILE_NOTIFY_ATTACHMENT, a separator, and the last path segment of the url. isDownload
 * counts a file as present only if a database Attachment row holds the same url and the file
 * exists on disk. If it is already present, opening the screen opens the file and closes the
 * screen. Otherwise the download button shows a progress dialog and downloads with OkGo, tagged
 * with this activity. On success a row is saved and the file is opened. onDestroy and the dialog's
 * cancel button both cancel by that tag.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Attachment;
import com.Garmelix.EZhiXueParents.utils.FileGlobalUtils;
import com.Garmelix.EZhiXueParents.utils.FileTypeUtil;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.widget.RingProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 文件预览
 */
public class FJPreFileActivity extends BaseActivity implements View.OnClickListener {


	private RelativeLayout rl_back;
	private TextView tv_title;
	private ProgressDialog dialog ;
	private Button btn_download;
	private Button btn_pre;
	/** 文件名和下载位置*/
	private TextView tv_pos,tv_name;
	/**
	 * The full attachment address. It is matched against Attachment.url in the database, and its
	 * last segment becomes the file name.
	 */
	private String url;
	/**
	 * The shared xUtils database held by MyApplication. It must be set before isDownload runs.
	 */
	private DbManager db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fjprefile);

		initView();
		initData();
		initListener();
	}
	private void initListener() {

		rl_back.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_pre.setOnClickListener(this);
	}

	private void initData() {
		url = getIntent().getStringExtra("url");
        Log.i("=======url ",url);
		db = MyApplication.xdb;
		// finish() does not end this method, so the labels below are still set before the screen
		// closes.
		if(isDownload(url)){
			// The file name is the text after the last "/", so for a url ending in
			// files/report.pdf the file is FILE_NOTIFY_ATTACHMENT/report.pdf.
			FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT+File.separator+url.substring(url.lastIndexOf("/")+1,url.length())), FJPreFileActivity.this);
			finish();
		}
		tv_title.setText("附件");
		tv_pos.setText("附件下载至："+FileGlobalUtils.FILE_NOTIFY_ATTACHMENT);
		tv_name.setText("附件名："+url.substring(url.lastIndexOf("/")+1,url.length()));
	}



	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
		findViewById(R.id.rightlayout).setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.titleName);
		btn_download = (Button)findViewById(R.id.btn_download);
		btn_pre   = (Button) findViewById(R.id.btn_pre);
		tv_pos = (TextView) findViewById(R.id.tv_pos);
		tv_name =(TextView) findViewById(R.id.tv_name);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.btn_download:
			// A second download of a file that is already recorded is refused with a toast.
			if(isDownload(url)){
				Toast.makeText(FJPreFileActivity.this,"附件已下载",Toast.LENGTH_SHORT).show();
			}else {
				showDownLoadDialog(this,url);
			}
			break;
		case R.id.btn_pre:
			// Preview works only after a download has been recorded and the file is still on disk.
			if(isDownload(url)){
				FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT+File.separator+url.substring(url.lastIndexOf("/")+1,url.length())), FJPreFileActivity.this);
			}else {
				Toast.makeText(FJPreFileActivity.this,"请先下载附件",Toast.LENGTH_SHORT).show();
			}
			break;
			default:
				break;
		}
	}

	
	/**
	 * 下载文件进度弹框
	 *
	 * @param context
	 * @param url
	 */
	private void showDownLoadDialog(final Context context, final String url) {
		if (url == null) {
			Toast.makeText(FJPreFileActivity.this, "附件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// LayoutInflater.from(context)调用View层次结构中的参考文件
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
		// The layout's root RelativeLayout is what becomes the dialog's content below.
		RelativeLayout dialog_download_view = (RelativeLayout) view.findViewById(R.id.dialog_download_view);
		RingProgressBar ringProgressBar = (RingProgressBar)view.findViewById(R.id.ringProgressBar);
		ringProgressBar.setProgress(0);
		TextView tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);
		TextViewUtils.setText(tv_fileName, url.substring(url.lastIndexOf("/") + 1, url.length()), "");
		TextView tv_curProgress = (TextView) view.findViewById(R.id.tv_curProgress);
		TextView tv_totalProgress = (TextView) view.findViewById(R.id.tv_totalProgress);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// Dialog自定义布局的设置
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setCancelable(false);  //返回键不可取消
		dialog.setCanceledOnTouchOutside(false); //点击用户提示框外框不会收回
		dialog.setContentView(dialog_download_view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		Window dialogWindow = dialog.getWindow();
		//设置弹框
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// The dialog window fills the screen and its content is centred.
		params.width = RelativeLayout.LayoutParams.FILL_PARENT;
		params.height = RelativeLayout.LayoutParams.FILL_PARENT;
		dialogWindow.setGravity(Gravity.CENTER); //居中
		dialogWindow.setAttributes(params);
		dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);

		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is the activity passed in as this, the same object downloadAttachment
				// uses as the tag, so this cancels the running download.
				OkGo.getInstance().cancelTag(context);
				dialog.dismiss();
			}
		});

		// The same last-segment name is passed to FileCallback, so the saved file lands at the
		// path isDownload and preview later check.
		downloadAttachment(dialog,url,(url.substring(url.lastIndexOf("/") + 1, url.length())),ringProgressBar ,tv_totalProgress,tv_curProgress);

	}

	/**
	 * OKGO下载文件
	 *
	 */
	private void downloadAttachment(final Dialog dialog, final String url, final String name, final RingProgressBar ringProgressBar  ,
									final TextView tv_totalProgress, final TextView tv_curProgress){
		// The tag is the activity, and both the cancel button and onDestroy cancel by it.
		GetRequest request = OkGo.get(url)
				//请求的 tag(标记任务对象)：用于取消对应的任务
				.tag(this);
		request.execute(new FileCallback(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT, name) {
			@Override
			public void onStart(Request<File, ? extends Request> request) {
				super.onStart(request);
				// The dialog appears only once the request starts, and every later outcome
				// dismisses it.
				dialog.show();
			}

			@Override
			public void downloadProgress(final Progress progress) {
				super.downloadProgress(progress);
				// Bytes are the units of the ring. For example, 512000 of 1024000 bytes gives max
				// 1024000 and progress 512000, which is half full.
				ringProgressBar.setMax((int) progress.totalSize);
				ringProgressBar.setProgress((int)progress.currentSize);
				TextViewUtils.setText(tv_curProgress,FileUtils.FormetFileSize(progress.currentSize),"0");
				TextViewUtils.setText(tv_totalProgress,FileUtils.FormetFileSize(progress.totalSize),"0");
			}
			@Override
			public void onSuccess(Response<File> response) {
				dialog.dismiss();
				File file = response.body();
				try {
					Attachment attachment = new Attachment();
					// The field is named explicitly because the url parameter hides it.
					// showDownLoadDialog passes the field, so both hold the same value.
					attachment.url = FJPreFileActivity.this.url;
					attachment.name = file.getName();
					// The size is stored as a byte count and createTime as the file's
					// last-modified time in milliseconds, both as strings.
					attachment.size = String.valueOf(file.length());
					attachment.createTime = String.valueOf(file.lastModified());
					db.saveOrUpdate(attachment);
				} catch (DbException e) {
					// If saving the row fails, the file still opens now, but isDownload will not
					// find it on a later visit.
					e.printStackTrace();
				}
				/**下载完成后直接打开附件*/
				FileTypeUtil.openFile(file, FJPreFileActivity.this);
				Toast.makeText(FJPreFileActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onError(Response<File> response) {
				super.onError(response);
				dialog.dismiss();
				Toast.makeText(FJPreFileActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops any download still running for this activity once it is destroyed.
		super.onDestroy();
		/** 取消本页面发出的请求 */
		OkGo.getInstance().cancelTag(this);
	}

	/**
	 * 判断附件是否已存在
	 * @param url
	 * @return
	 */
	private boolean isDownload(String url) {
		// All rows are loaded and the first one whose url matches decides the result. No match, no
		// rows, or a database error each give false.
		List<Attachment> attachments = null;
		try {
			attachments = db.findAll(Attachment.class);
			if (attachments != null) {
				for (Attachment attachment : attachments) {
					if (url.equals(attachment.url)) {
						// 判断文件是否存在
						File file = new File(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT + File.separator + attachment.name);
						return file.exists();
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

}
