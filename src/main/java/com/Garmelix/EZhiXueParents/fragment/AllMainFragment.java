/*
 * Lists the device's files by category for upload. A background thread walks external storage,
 * sorts each file into one of five expandable groups by its FileUtils type code, then swaps the
 * result into the adapter on the UI thread. The selection summary and the send action come from
 * SDCardActivity's static helpers. A successful return from the storage browser closes the host
 * activity, and event code 1 refreshes the summary.
 */
package com.Garmelix.EZhiXueParents.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.SDCardActivity;
import com.Garmelix.EZhiXueParents.adapter.ExpandableItemAdapter;
import com.Garmelix.EZhiXueParents.base.BaseFragment2;
import com.Garmelix.EZhiXueParents.bean.EventCenter;
import com.Garmelix.EZhiXueParents.bean.FileInfo;
import com.Garmelix.EZhiXueParents.bean.SubItem;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部文件：手机里的文档、视频、音乐、压缩包、安装包按类分组；另可进入手机存储逐级选择
 */
public class AllMainFragment extends BaseFragment2 {
    /**
     * Request code used to recognise the result coming back from SDCardActivity.
     */
    private static final int REQUEST_SD_CARD = 1;
    /**
     * Order matters: scan's group indices 0 to 4 refer to these titles by position.
     */
    private static final String[] GROUPS = {"文档", "视频", "音乐", "压缩包", "安装包"};

    /**
     * The list the adapter was built with; it is replaced in place only on the UI thread.
     */
    private List<MultiItemEntity> data = new ArrayList<>();
    private ExpandableItemAdapter adapter;
    private TextView tv_all_size;

    /**
     * Stores flag in the arguments Bundle, so it survives fragment recreation.
     */
    public static Fragment newInstance(String flag) {
        AllMainFragment fragment = new AllMainFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_all_main;
    }

    @Override
    protected void initView() {
        View view = getView();
        tv_all_size = (TextView) view.findViewById(R.id.tv_all_size);
        // Shows the current selection summary at once; onEventComming updates it later.
        tv_all_size.setText(SDCardActivity.selection());
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_all_file);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ExpandableItemAdapter(data, false);
        rv.setAdapter(adapter);
        view.findViewById(R.id.rl_sd_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), SDCardActivity.class), REQUEST_SD_CARD);
            }
        });
        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host closes only when sendSelection reports success, so a failed send leaves
                // the picker open.
                if (SDCardActivity.sendSelection(getActivity())) {
                    getActivity().finish();
                }
            }
        });
        // Runs after the adapter is created, because the scan result is pushed into it.
        loadFiles();
    }

    private void loadFiles() {
        // The walk can cover many directories, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Groups are built fresh on the worker thread and published only when complete, so
                // the adapter never sees a half-filled list.
                final List<SubItem> groups = new ArrayList<>();
                for (String title : GROUPS) {
                    groups.add(new SubItem(title));
                }
                scan(new File(FileUtils.getSDPath()), groups, 0);
                // The fragment may have been detached during the scan; getActivity is then null
                // and the result is dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling keeps the same list object the adapter was
                        // created with.
                        data.clear();
                        data.addAll(groups);
                        adapter.setNewData(data);
                    }
                });
            }
        }).start();
    }

    private void scan(File dir, List<SubItem> groups, int depth) {
        File[] files = dir.listFiles();
        // Stops at unreadable directories, where listFiles returns null, and beyond depth 8. The
        // root is depth 0, so a folder eight levels down is still listed, but one nine levels down
        // is skipped.
        if (files == null || depth > 8) {
            return;
        }
        for (File file : files) {
            // Hidden entries are skipped at every level, but only the top-level Android folder is
            // skipped; an Android folder deeper down is still scanned.
            if (file.getName().startsWith(".") || (depth == 0 && file.getName().equals("Android"))) {
                continue;
            }
            // Folders are not listed themselves; only their contents are scanned, one level
            // deeper.
            if (file.isDirectory()) {
                scan(file, groups, depth + 1);
                continue;
            }
            int type = FileUtils.getFileType(file.getName());
            // Maps type codes to GROUPS positions: 6–10 to 0, 2 to 1, 3 or 5 to 2, 11 or 13 to 3,
            // 12 to 4, and anything else to -1, which is ignored. For example, type 5 lands in
            // group 2, the third title.
            int group = type >= 6 && type <= 10 ? 0 : type == 2 ? 1 : type == 3 || type == 5 ? 2
                    : type == 11 || type == 13 ? 3 : type == 12 ? 4 : -1;
            if (group >= 0) {
                // FileInfo reads the size and time at this moment during the scan.
                groups.get(group).addSubItem(new FileInfo(file));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the storage browser closes the host; backing out leaves
        // this list showing.
        if (requestCode == REQUEST_SD_CARD && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // The null check covers an event that arrives before initView has found the view.
        if (eventCenter.eventCode == 1 && tv_all_size != null) {
            tv_all_size.setText(SDCardActivity.selection());
        }
    }
}
