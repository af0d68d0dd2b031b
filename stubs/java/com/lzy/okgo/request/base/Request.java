// Stand-in for OkGo's Request: url, params and tag of a call, sent over HttpURLConnection.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T, R extends Request> {

    private static final long REPORT_EVERY_NS = 300000000L;

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public void execute(Callback<T> callback) {
        OkGo.getInstance().execute(this, callback);
    }

    /**
     * The stand-in's transport: GETs the url into progress.folder/progress.fileName (the name from the
     * reply when null), going on from progress.currentSize when that much of the file is there.
     * Fills the progress as it goes, runs onProgress about every 300 ms and at the end, and stops
     * (returning null) as soon as progress.status is no longer LOADING.
     */
    public File download(Progress progress, Runnable onProgress) throws IOException {
        long offset = 0;
        if (progress.filePath != null && progress.currentSize > 0
                && new File(progress.filePath).length() == progress.currentSize) {
            offset = progress.currentSize;
        }
        // Unlike OkGo, which sends calls through OkHttp with its own timeouts, headers and
        // interceptors, this stub opens a plain HttpURLConnection with 30-second timeouts. Its
        // only header is a Range header, sent when resuming.
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl()).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                offset = 0;
            }
            if (progress.fileName == null) {
                progress.fileName = fileName(conn);
            }
            File folder = new File(progress.folder);
            folder.mkdirs();
            File file = new File(folder, progress.fileName);
            progress.filePath = file.getAbsolutePath();
            long length = conn.getContentLengthLong();
            progress.currentSize = offset;
            progress.totalSize = length < 0 ? -1 : offset + length;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, offset > 0);
            try {
                byte[] buffer = new byte[8192];
                long lastTime = System.nanoTime();
                long lastSize = offset;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (progress.status != Progress.LOADING) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    long now = System.nanoTime();
                    if (now - lastTime >= REPORT_EVERY_NS) {
                        progress.speed = (progress.currentSize - lastSize) * 1000000000L / (now - lastTime);
                        lastTime = now;
                        lastSize = progress.currentSize;
                        onProgress.run();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (progress.status != Progress.LOADING) {
                return null;
            }
            progress.totalSize = progress.currentSize;
            onProgress.run();
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private String fullUrl() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            sep = '&';
        }
        return sb.toString();
    }

    /** From Content-Disposition's filename, else the URL's last path segment. */
    private String fileName(HttpURLConnection conn) throws UnsupportedEncodingException {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition != null) {
            int at = disposition.toLowerCase().indexOf("filename=");
            if (at >= 0) {
                String name = disposition.substring(at + 9).split(";")[0].trim().replace("\"", "");
                if (name.length() > 0) {
                    return URLDecoder.decode(name, "UTF-8");
                }
            }
        }
        String path = url.split("[?#]")[0];
        String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        return name.length() > 0 ? name : "download_" + System.currentTimeMillis();
    }
}
