// Stand-in for OkGo's Progress: the state of one download (bytes, speed, status, where the file goes).
package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public volatile int status = NONE;
    public long currentSize;
    /** -1 while the length is unknown. */
    public long totalSize = -1;
    /** Bytes per second over the last interval. */
    public long speed;
    public Serializable extra1;
    // Transient, like request: Gson (which the app runs over a Progress) cannot read a Throwable's
    // fields on Java 9+.
    public transient Throwable exception;
    public transient Request<?, ? extends Request> request;
}
