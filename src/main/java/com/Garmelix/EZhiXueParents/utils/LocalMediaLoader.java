/*
 * Walks the folder tree under FileUtils.getSDPath on a new thread and collects matching files into
 * FolderInfo groups keyed by folder path. When the walk ends, it hands the groups to the listener
 * as a list. In image mode a file matches when FileUtils.isImageUrl accepts its name; otherwise it
 * matches when FileUtils.getFileType rates it 2.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.app.Activity;

import com.Garmelix.EZhiXueParents.bean.FileInfo;
import com.Garmelix.EZhiXueParents.bean.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 在后台线程查找手机存储中的图片（type 1）或视频（其他），按所在文件夹分组
 */
public class LocalMediaLoader {
    /**
     * The type value that selects images; any other value makes scan match by getFileType == 2.
     */
    public static final int TYPE_IMAGE = 1;

    private Activity activity;
    private int type;

    public interface LocalMediaLoadListener {
        void loadComplete(List<FolderInfo> folders);
    }

    public LocalMediaLoader(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * 回调在后台线程中进行
     */
    public void loadAllImage(final LocalMediaLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The LinkedHashMap keeps folders in the order their first match was found, so the
                // list follows the walk.
                Map<String, FolderInfo> folders = new LinkedHashMap<>();
                scan(new File(FileUtils.getSDPath()), folders, 0);
                listener.loadComplete(new ArrayList<>(folders.values()));
            }
        }).start();
    }

    private void scan(File dir, Map<String, FolderInfo> folders, int depth) {
        File[] files = dir.listFiles();
        // listFiles gives null for a non-directory or an unreadable folder. The depth limit stops
        // the recursion, so folders more than 8 levels below the root are never scanned.
        if (files == null || depth > 8) {
            return;
        }
        for (File file : files) {
            // Hidden entries are skipped, and so is the top-level Android folder.
            if (file.getName().startsWith(".") || (depth == 0 && file.getName().equals("Android"))) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, folders, depth + 1);
            } else if (type == TYPE_IMAGE ? FileUtils.isImageUrl(file.getName()) : FileUtils.getFileType(file.getName()) == 2) {
                // Groups are keyed by full path, so two folders with the same name in different
                // places stay separate but show the same name.
                FolderInfo folder = folders.get(dir.getPath());
                if (folder == null) {
                    folder = new FolderInfo(dir.getName());
                    folders.put(dir.getPath(), folder);
                }
                folder.getImages().add(new FileInfo(file));
            }
        }
    }
}
