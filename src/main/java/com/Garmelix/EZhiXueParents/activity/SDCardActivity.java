/*
 * Browses device storage one folder at a time and keeps the file selection in FileDao rather than
 * in the list, so checks survive moving between folders. Tapping a folder calls showDir. Tapping a
 * file toggles its FileInfo in FileDao and posts an EventCenter with code 1, which returns through
 * onEventComming to refresh the size summary. Send hands FileDao's contents to sendSelection,
 * which posts them as a list on EventBus. The static selection and sendSelection work from FileDao
 * alone, without an instance.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.adapter.MultipleItemQuickAdapter;
import com.Garmelix.EZhiXueParents.base.BaseActivity2;
import com.Garmelix.EZhiXueParents.bean.EventCenter;
import com.Garmelix.EZhiXueParents.bean.FileDao;
import com.Garmelix.EZhiXueParents.bean.FileInfo;
import com.Garmelix.EZhiXueParents.bean.MultipleItem;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机存储：逐级浏览文件夹，勾选文件后发送；发送成功时以 RESULT_OK 结束
 */
public class SDCardActivity extends BaseActivity2 {
    @BindView(R.id.rlv_sd_card)
    RecyclerView rlv_sd_card;
    @BindView(R.id.tv_path)
    TextView tv_path;
    @BindView(R.id.tv_all_size)
    TextView tv_all_size;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.tv_title_middle)
    TextView tv_title_middle;

    private File root;
    /**
     * Folder now listed; onBackPressed climbs from it toward root.
     */
    private File current;
    private List<MultipleItem> items = new ArrayList<>();
    private MultipleItemQuickAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sdcard;
    }

    @Override
    public void initViewAndEvent() {
        tv_title_middle.setText("手机存储");
        root = new File(FileUtils.getSDPath());
        rlv_sd_card.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultipleItemQuickAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                MultipleItem item = items.get(position);
                // Type 1 marks a folder and type 2 a file, as set in showDir.
                if (item.getItemType() == 1) {
                    showDir(new File(item.getData().getFilePath()));
                } else {
                    FileInfo fileInfo = item.getData();
                    fileInfo.setIsCheck(!fileInfo.getIsCheck());
                    // The check flag and FileDao are kept in step: checked files are inserted and
                    // unchecked ones deleted.
                    if (fileInfo.getIsCheck()) {
                        FileDao.insertFile(fileInfo);
                    } else {
                        FileDao.deleteFile(fileInfo);
                    }
                    // The summary is refreshed through this event, which reaches onEventComming
                    // because isBindEventBusHere returns true.
                    EventBus.getDefault().post(new EventCenter<>(1, false));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        rlv_sd_card.setAdapter(adapter);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendSelection(SDCardActivity.this)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        // The summary is filled before the first listing, so a selection already in FileDao shows
        // at once.
        tv_all_size.setText(selection());
        showDir(root);
    }

    /**
     * 列出文件夹：先文件夹后文件，各按名称排序；已选的文件打勾
     */
    private void showDir(File dir) {
        current = dir;
        tv_path.setText(dir.getAbsolutePath());
        items.clear();
        // listFiles returns null for an unreadable folder; the list then stays empty.
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        // Example: a folder named b sorts before a file A.txt; files a.txt and
                        // B.doc sort a.txt first, since case is ignored.
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            // Saved selections are matched by path, so a file checked on an earlier visit shows
            // checked again.
            List<String> checked = new ArrayList<>();
            for (FileInfo info : FileDao.queryAll()) {
                checked.add(info.getFilePath());
            }
            for (File file : files) {
                // Names starting with a dot are left out of the list.
                if (file.getName().startsWith(".")) {
                    continue;
                }
                FileInfo info = new FileInfo(file);
                info.setIsCheck(checked.contains(info.getFilePath()));
                items.add(new MultipleItem(file.isDirectory() ? 1 : 2, info));
            }
        }
        adapter.notifyDataSetChanged();
    }

    void iv_title_back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // At root, or when there is no parent folder, back closes the screen; otherwise it shows
        // the parent folder.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            showDir(current.getParentFile());
        } else {
            finish();
        }
    }

    @Override
    public void onEventComming(EventCenter eventCenter) {
        if (eventCenter.eventCode == 1) {
            tv_all_size.setText(selection());
        }
    }

    @Override
    public boolean isBindEventBusHere() {
        return true;
    }

    /**
     * 已选文件的个数和总大小，如 "已选2个，共1.50KB"
     */
    public static String selection() {
        // Sizes are summed as a long before formatting.
        long size = 0;
        List<FileInfo> files = FileDao.queryAll();
        for (FileInfo info : files) {
            size += info.getFileSize();
        }
        return "已选" + files.size() + "个，共" + FileUtils.FormetFileSize(size);
    }

    /**
     * 把已选文件交给等待的云盘（EventBus 的 List&lt;FileInfo&gt;）；没有选时提示并返回 false
     */
    public static boolean sendSelection(Context context) {
        List<FileInfo> files = FileDao.queryAll();
        if (files.isEmpty()) {
            Toast.makeText(context, "请选择文件", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The posted object is FileDao's list itself; only subscribers for that list type receive
        // it.
        EventBus.getDefault().post(files);
        return true;
    }
}
