package com.dorvato.sepan.arghttp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form values on a background thread and hands the answer back on the main thread. After
 * the callback, isError tells whether the request failed and getError says why.
 */
public class ArgHttp {
    private String error = null;

    /**
     * Posts the values and the key (as the field "key") form-encoded in UTF-8. The callback gets
     * the answer body; on failure it gets the error body, or null when no answer came.
     */
    public void postAndGet(final String url, final String key, final PostValues values, final CallGisti callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = post(url, key, values);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.agahi(ArgHttp.this, answer);
                    }
                });
            }
        }).start();
    }

    public boolean isError() {
        return error != null;
    }

    /**
     * "HTTP <status>: <body>" for an error status, otherwise the exception message; null when the
     * request succeeded.
     */
    public String getError() {
        return error;
    }

    private String post(String url, String key, PostValues values) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (PostValue pv : values.list)
                form.append(URLEncoder.encode(pv.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pv.getValue()), "UTF-8")).append('&');
            form.append("key=").append(URLEncoder.encode(key, "UTF-8"));
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int status = connection.getResponseCode();
            String answer = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (status >= 400)
                error = "HTTP " + status + ": " + answer;
            return answer;
        } catch (Exception e) {
            error = e.getMessage() != null ? e.getMessage() : e.toString();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end as UTF-8. A null stream gives "".
     */
    private String read(InputStream in) throws IOException {
        if (in == null)
            return "";
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1)
            buffer.write(chunk, 0, n);
        in.close();
        return buffer.toString("UTF-8");
    }
}
