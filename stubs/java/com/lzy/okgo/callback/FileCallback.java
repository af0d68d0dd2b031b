// Stand-in for OkGo's FileCallback: saves the reply as destFileDir/destFileName, reporting progress.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;

public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    /** A null name takes the one the server gives, else the last part of the URL. */
    public FileCallback(String destFileDir, String destFileName) {
        // A null folder fails here once the download runs, unlike OkGo, which then saves under the
        // external storage's download folder.
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(Request<File, ? extends Request> request, final Progress progress) throws Exception {
        progress.folder = destFileDir;
        progress.fileName = destFileName;
        final Handler main = new Handler(Looper.getMainLooper());
        try {
            File file = request.download(progress, new Runnable() {
                @Override
                public void run() {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(progress);
                        }
                    });
                }
            });
            if (file == null && progress.filePath != null) {
                new File(progress.filePath).delete();
            }
            return file;
        } catch (IOException e) {
            if (progress.filePath != null) {
                new File(progress.filePath).delete();
            }
            throw e;
        }
    }
}
