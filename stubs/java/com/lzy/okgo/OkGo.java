// Stand-in for OkGo: makes requests and runs their calls on background threads, callbacks on the main thread.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "OkGo call");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Calls in flight; each progress carries its request, whose tag cancelTag matches. */
    private final List<Progress> running = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    /** Stops the calls whose request has this tag; their callbacks hear nothing more. */
    public void cancelTag(Object tag) {
        synchronized (running) {
            for (Progress progress : running) {
                if (tag != null && tag.equals(progress.request.getTag()) && progress.status == Progress.LOADING) {
                    // Only the mark changes: the worker's convertResponse still runs to its end
                    // and its result is dropped, whereas OkGo cancels the underlying OkHttp call.
                    progress.status = Progress.NONE;
                }
            }
        }
    }

    /** The stand-in's call runner behind Request.execute: onStart now, the reply on a worker thread. */
    public <T> void execute(final Request<T, ?> request, final Callback<T> callback) {
        final Progress progress = new Progress();
        progress.tag = request.getUrl();
        progress.url = request.getUrl();
        progress.request = request;
        progress.status = Progress.LOADING;
        synchronized (running) {
            running.add(progress);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart(request);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(request);
                }
            });
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T body = callback.convertResponse(request, progress);
                    synchronized (running) {
                        if (progress.status != Progress.LOADING) {
                            return;
                        }
                        progress.status = Progress.FINISH;
                    }
                    // Neither the success path nor the error path calls onFinish, which OkGo's
                    // callbacks get after onSuccess or onError.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new Response<T>(body));
                        }
                    });
                } catch (Exception e) {
                    synchronized (running) {
                        if (progress.status != Progress.LOADING) {
                            return;
                        }
                        progress.status = Progress.ERROR;
                        progress.exception = e;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new Response<T>(null));
                        }
                    });
                } finally {
                    synchronized (running) {
                        running.remove(progress);
                    }
                }
            }
        });
    }
}
