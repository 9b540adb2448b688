/*
 * Uploads one file per call with a single PUT that carries HTTP Basic credentials built from the
 * operator and password given at construction. The body is streamed in 8 KB chunks under a fixed
 * length. Success depends only on the reply's status code, and I/O failures propagate as
 * IOException.
 */
package com.velnora.lekuaisong.shop.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import com.velnora.lekuaisong.shop.http.LekuaisongApi;

/**
 * The file host's client: stores a local file at a path on the host (HTTP PUT of its bytes to
 * LekuaisongApi.FILE_HOST + path). Blocking; callers run it on a background thread.
 */
public class RemoteStorage {
    private final String bucket;
    private final String operator;
    private final String password;

    public RemoteStorage(String bucket, String operator, String password) {
        this.bucket = bucket;
        this.operator = operator;
        this.password = password;
    }

    /**
     * Puts localFile at remotePath (e.g. "/voice/42/a.amr"); true when the host answers 2xx.
     * The host makes the path's folders itself, so autoMkdir needs no request of its own.
     */
    public boolean upload(String remotePath, File localFile, boolean autoMkdir) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(LekuaisongApi.FILE_HOST + remotePath)
                .openConnection();
        // Whether the upload succeeds, gets a non-2xx reply or throws, the finally block closes
        // this stream and drops the connection.
        InputStream in = new FileInputStream(localFile);
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            // Fixed-length mode sends a Content-Length header and streams the body without
            // buffering all of it in memory. The bytes written must match the declared length, or
            // the request fails.
            conn.setFixedLengthStreamingMode((int) localFile.length());
            String credentials = operator + ":" + password;
            // Example: operator "op" and password "pw" give "Basic " followed by the base64 of
            // "op:pw", encoded from UTF-8 bytes.
            conn.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
            OutputStream out = conn.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            // Closing the body completes the request; reading the code then waits for the reply.
            // 201 or 204 count as success, while 404 or 500 return false.
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            in.close();
            conn.disconnect();
        }
    }
}
