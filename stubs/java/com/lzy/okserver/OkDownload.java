// Stand-in for OkServer's OkDownload: the download tasks by tag, their folder and thread pool, kept
// per application (a new Application, as in each Robolectric test, starts with none).
package com.lzy.okserver;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {

    private static OkDownload instance;
    private static Application application;

    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private final XExecutor threadPool = new XExecutor();
    private String folder = Environment.getExternalStorageDirectory() + File.separator + "download";

    public static synchronized OkDownload getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || application != current) {
            instance = new OkDownload();
            application = current;
        }
        return instance;
    }

    /** The task for this tag: the one already made, else a new one (not started, not saved). */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        Map<String, DownloadTask> tasks = getInstance().getTaskMap();
        DownloadTask task = tasks.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            tasks.put(tag, task);
        }
        return task;
    }

    /** Tasks for saved records, made and added to the task map where missing. */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        Map<String, DownloadTask> tasks = getInstance().getTaskMap();
        List<DownloadTask> list = new ArrayList<>();
        for (Progress progress : progressList) {
            DownloadTask task = tasks.get(progress.tag);
            if (task == null) {
                task = new DownloadTask(progress);
                tasks.put(progress.tag, task);
            }
            list.add(task);
        }
        return list;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public DownloadTask removeTask(String tag) {
        return taskMap.remove(tag);
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.removeOnAllTaskEndListener(listener);
    }
}
