/*
 * In-memory, process-wide list of files chosen for upload, keyed by path. Inserting a file first
 * removes any entry with the same path.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择上传的文件（按路径只记一次）
 */
public class FileDao {
    private static final List<FileInfo> files = new ArrayList<>();

    public static void insertFile(FileInfo fileInfo) {
        deleteFile(fileInfo);
        files.add(fileInfo);
    }

    public static void deleteFile(FileInfo fileInfo) {
        // Walks backwards so that removing an index does not skip the next element; every entry
        // with a matching path is removed, not just the first.
        for (int i = files.size() - 1; i >= 0; i--) {
            if (files.get(i).getFilePath().equals(fileInfo.getFilePath())) {
                files.remove(i);
            }
        }
    }

    public static List<FileInfo> queryAll() {
        // Returns a copy, so callers cannot change the shared list through it.
        return new ArrayList<>(files);
    }

    public static void deleteAll() {
        files.clear();
    }
}
