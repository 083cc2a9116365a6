package com.norvanex.modulebase.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Second name for file helpers; the work is done by FileUtil.
 */
public class FileUtils {

    private final Context mContext;

    public FileUtils(Context context) {
        mContext = context;
    }

    /**
     * Copies src to dest (folders made when missing).
     */
    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        FileUtil.copyOrThrow(in, out);
    }

    /**
     * A file path for a picked Uri: its storage path when it has one, otherwise a copy of its
     * content in the cache folder under the name the provider gives. Null when it cannot be read.
     */
    public String getFilePathByUri(Uri uri) {
        String path = FileUtil.getPathFromURI(mContext, uri);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = "picked" + System.currentTimeMillis();
        }
        try {
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File copy = new File(FileUtil.getClearCache(), FileUtil.filterName(name));
            FileUtil.copyOrThrow(in, new FileOutputStream(copy));
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
