// Stand-in for OkGo's DownloadManager: the saved download records, kept in memory per application
// (a new Application, as in each Robolectric test, starts with none, like a fresh database).
package com.lzy.okgo.db;

import android.app.ActivityThread;
import android.app.Application;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    private static DownloadManager instance;
    private static Application application;

    private final Map<String, Progress> records = new LinkedHashMap<>();

    public static synchronized DownloadManager getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || application != current) {
            instance = new DownloadManager();
            application = current;
        }
        return instance;
    }

    public synchronized Progress get(String tag) {
        return records.get(tag);
    }

    public synchronized List<Progress> getFinished() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : records.values()) {
            if (progress.status == Progress.FINISH) {
                list.add(progress);
            }
        }
        return list;
    }

    public synchronized List<Progress> getDownloading() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : records.values()) {
            if (progress.status != Progress.FINISH) {
                list.add(progress);
            }
        }
        return list;
    }

    public synchronized void delete(String tag) {
        records.remove(tag);
    }

    /** Saves or overwrites the record under progress.tag; the record follows the task's changes. */
    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
    }
}
