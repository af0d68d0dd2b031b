// Stand-in for OkServer's DownloadTask: one download in OkDownload's pool, which can pause, go on
// from where it stopped, or be removed; its listeners hear of it on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadTask implements Runnable {

    public Progress progress;
    /** Touched on the main thread only. */
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();

    /** A task for this tag, taking up its saved record if there is one. */
    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = DownloadManager.getInstance().get(tag);
        if (progress == null) {
            progress = new Progress();
            progress.tag = tag;
            progress.url = request.getUrl();
            progress.folder = OkDownload.getInstance().getFolder();
        }
        progress.request = request;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    /** The name the file is saved under in the task's folder (else the one the reply gives). */
    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** Keeps the record in DownloadManager, where getDownloading/getFinished find it. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    /** Queues the download (WAITING); it runs (LOADING) when the pool has a free thread. */
    public void start() {
        // No check here that save() came first, unlike OkServer, whose start() throws
        // IllegalStateException for a task not saved.
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                return;
            }
            if (progress.status == Progress.FINISH) {
                progress.currentSize = 0;
            }
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        deliver(Progress.WAITING, null);
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    /** Stops the download where it is (PAUSE); the part already fetched stays for start(). */
    public void pause() {
        boolean waiting;
        synchronized (this) {
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) {
                return;
            }
            waiting = progress.status == Progress.WAITING;
            progress.status = Progress.PAUSE;
            progress.speed = 0;
        }
        if (waiting) {
            OkDownload.getInstance().getThreadPool().remove(this);
            deliver(Progress.PAUSE, null);
        }
    }

    /** Stops the download and forgets it (task map and record), deleting its file if asked. */
    public void remove(boolean isDeleteFile) {
        synchronized (this) {
            progress.status = Progress.NONE;
            progress.speed = 0;
        }
        OkDownload.getInstance().getThreadPool().remove(this);
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        for (DownloadListener listener : new ArrayList<>(listeners.values())) {
            listener.onRemove(progress);
        }
        listeners.clear();
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
        }
        deliver(Progress.LOADING, null);
        try {
            File file = progress.request.download(progress, new Runnable() {
                @Override
                public void run() {
                    deliver(-1, null);
                }
            });
            synchronized (this) {
                if (file == null || progress.status != Progress.LOADING) {
                    stopped();
                    return;
                }
                progress.status = Progress.FINISH;
                progress.speed = 0;
            }
            deliver(Progress.FINISH, file);
        } catch (Exception e) {
            synchronized (this) {
                if (progress.status != Progress.LOADING) {
                    stopped();
                    return;
                }
                progress.status = Progress.ERROR;
                progress.exception = e;
                progress.speed = 0;
            }
            deliver(Progress.ERROR, null);
        }
    }

    /** After the transfer stopped early: a pause is reported, a removal not. */
    private void stopped() {
        if (progress.status == Progress.PAUSE) {
            deliver(Progress.PAUSE, null);
        }
    }

    /**
     * Posts to the listeners: onStart for LOADING, then onProgress, then onFinish or onError for
     * FINISH or ERROR; event -1 is onProgress alone.
     */
    private void deliver(final int event, final File file) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : new ArrayList<>(listeners.values())) {
                    if (event == Progress.LOADING) {
                        listener.onStart(progress);
                    }
                    listener.onProgress(progress);
                    if (event == Progress.FINISH) {
                        listener.onFinish(file, progress);
                    } else if (event == Progress.ERROR) {
                        listener.onError(progress);
                    }
                }
            }
        });
    }
}
