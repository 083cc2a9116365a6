/*
 * Fetches url with one shared OkHttp client, adding a Cookie header when a cookie is given, and
 * copies the response body into a sibling .part file that is renamed onto savePath only after the
 * copy completes. Errors are printed rather than thrown, and the finally block removes any .part
 * file left behind.
 */
package com.norvanex.modulefunc.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file on the calling thread (never the main thread). The file appears at savePath
 * only when the whole download succeeded; callers check for it.
 */
public class DonwloadSimpleUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** cookie: sent with the request when not empty. */
    public void donwloadImg(Context context, String savePath, String url, String cookie) {
        File target = new File(savePath);
        // Writing into savePath plus ".part" (photo.jpg becomes photo.jpg.part) keeps a
        // half-written file from appearing under the real name.
        File part = new File(savePath + ".part");
        Request.Builder request = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(cookie)) {
            request.header("Cookie", cookie);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // File.renameTo may not replace an existing file, so the old one is removed first.
            if (target.exists()) {
                target.delete();
            }
            part.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached on every path; the .part file still exists here only if the copy or the
            // rename failed, and it is deleted.
            if (part.exists()) {
                part.delete();
            }
        }
    }
}
