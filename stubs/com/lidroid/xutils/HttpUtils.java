/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils): sends a request or downloads a file
 * on java.net.HttpURLConnection, one background thread per request. onStart, onLoading,
 * onSuccess and onFailure run on the main looper. A status of 400 or more, or an I/O error, is a
 * failure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sends the request; a POST carries params form-encoded. The reply is read as UTF-8. */
    public void send(final HttpMethod method, final String url, final RequestParams params,
            RequestCallBack<String> callBack) {
        new Request<String>(callBack) {
            @Override
            String perform(HttpURLConnection conn) throws IOException, HttpException {
                conn.setRequestMethod(method.name());
                if (method == HttpMethod.POST) {
                    byte[] body = params.encodeBody().getBytes("UTF-8");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                checkStatus(conn);
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                copy(conn, reply, 0);
                return reply.toString("UTF-8");
            }
        }.execute(url);
    }

    /** Downloads url into the file target, starting afresh. */
    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, false, callBack);
    }

    /**
     * Downloads url into the file target. autoResume asks only for the bytes after those the
     * file already has and appends them; autoRename saves under the file name the server gives
     * in Content-Disposition, in target's directory.
     */
    public void download(String url, final String target, final boolean autoResume,
            final boolean autoRename, RequestCallBack<File> callBack) {
        new Request<File>(callBack) {
            @Override
            File perform(HttpURLConnection conn) throws IOException, HttpException {
                File file = new File(target);
                long existing = autoResume && file.exists() ? file.length() : 0;
                if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                checkStatus(conn);
                boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                String name = autoRename ? dispositionName(conn) : null;
                if (name != null) {
                    file = new File(file.getParentFile(), name);
                }
                OutputStream out = new FileOutputStream(file, append);
                try {
                    copy(conn, out, append ? existing : 0);
                } finally {
                    out.close();
                }
                return file;
            }
        }.execute(url);
    }

    /** The file name in the reply's Content-Disposition header, or null when it names none. */
    private static String dispositionName(HttpURLConnection conn) {
        String disposition = conn.getHeaderField("Content-Disposition");
        int start = disposition == null ? -1 : disposition.indexOf("filename=");
        if (start < 0) {
            return null;
        }
        String name = disposition.substring(start + "filename=".length());
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = new File(name.replace("\"", "").trim()).getName();
        return name.length() > 0 ? name : null;
    }

    /** One request on its own thread, reporting to its callback on the main looper. */
    private abstract class Request<T> extends Thread {
        final RequestCallBack<T> callBack;
        String url;

        Request(RequestCallBack<T> callBack) {
            this.callBack = callBack;
        }

        /** Makes the request on conn and returns its result. */
        abstract T perform(HttpURLConnection conn) throws IOException, HttpException;

        void execute(String url) {
            this.url = url;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
            start();
        }

        @Override
        public void run() {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    final T result = perform(conn);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                postFailure(new HttpException(message, e));
            } catch (HttpException e) {
                postFailure(e);
            }
        }

        void postFailure(final HttpException failure) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(failure, failure.getMessage());
                }
            });
        }

        /** A status of 400 or more is a failure. */
        void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
            int status = conn.getResponseCode();
            if (status >= 400) {
                throw new HttpException("HTTP " + status + " " + conn.getResponseMessage(), null);
            }
        }

        /** Copies the reply body to out, reporting progress; done is what out already holds. */
        void copy(HttpURLConnection conn, OutputStream out, final long done) throws IOException {
            int length = conn.getContentLength();
            final long total = length < 0 ? -1 : done + length;
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                long current = done;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long now = current;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, now, false);
                        }
                    });
                }
            } finally {
                in.close();
            }
        }
    }
}
