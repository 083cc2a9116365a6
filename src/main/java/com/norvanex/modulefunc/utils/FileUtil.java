package com.norvanex.modulefunc.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriPermission;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulefunc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where downloads go: the app's default download folder, or the folder (a SAF tree) the user chose
 * in the download settings (UP_DOWNLOADINDEX 1, tree in UP_DOWNLOAD_URL).
 */
public class FileUtil {
    private static final String PRIMARY_STORAGE = "/storage/emulated/0/";

    public interface safTrueDownload {
        /** path: a folder the file can be written to directly. */
        void done(String path);
    }

    private static Uri chosenTree() {
        if (UserPreference.read(UserPreference.UP_DOWNLOADINDEX, 0) != 1) {
            return null;
        }
        String tree = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
        if (!tree.startsWith("content://")) {
            return null;
        }
        return Uri.parse(tree);
    }

    /**
     * The download folder as a path: the chosen folder's path on primary storage, else the
     * default download folder.
     */
    public static String getDownload() {
        Uri tree = chosenTree();
        if (tree != null) {
            try {
                String id = DocumentsContract.getTreeDocumentId(tree);
                if (id.startsWith("primary:")) {
                    String sub = id.substring("primary:".length());
                    return sub.isEmpty() ? PRIMARY_STORAGE.substring(0, PRIMARY_STORAGE.length() - 1)
                            : PRIMARY_STORAGE + sub;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return com.norvanex.modulebase.utils.FileUtil.getDefaultDownload();
    }

    /**
     * True when downloads can be saved now: always for the default folder; for a chosen folder only
     * while the app still holds its write permission (otherwise the user is told to choose it
     * again).
     */
    public static boolean checkCanDownload(Context context) {
        Uri tree = chosenTree();
        if (tree == null) {
            return true;
        }
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission() && tree.equals(permission.getUri())) {
                return true;
            }
        }
        Toast.makeText(context, R.string.download_folder_lost, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Gives cb a folder to write fileName (from url) into: the download folder. With a chosen
     * folder (a SAF tree the app cannot write to by path) cb gets a cache folder, and the file
     * is moved into the chosen folder once written.
     */
    public static void withSafDownload(String url, String fileName, safTrueDownload cb) {
        withSafDownload(url, fileName, cb, getDownload());
    }

    /**
     * As withSafDownload, for the folder path: cb gets path itself when the app can write there
     * (and it is not the default folder standing in for a chosen one), else (a chosen SAF folder)
     * a cache folder whose file is then moved into the chosen folder.
     */
    public static void withSafDownload(String url, String fileName, safTrueDownload cb, String path) {
        Uri tree = chosenTree();
        File dir = new File(path);
        if (tree == null || (dir.isDirectory() && dir.canWrite()
                && !dir.equals(new File(com.norvanex.modulebase.utils.FileUtil.getDefaultDownload())))) {
            cb.done(path);
            return;
        }
        String temp = com.norvanex.modulebase.utils.FileUtil.getClearCache();
        cb.done(temp);
        Context context = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext();
        File file = new File(temp, fileName);
        if (file.exists()) {
            com.norvanex.modulebase.utils.FileUtil.getPermissionAndMoveFile(tree, file, context);
        } else {
            moveWhenWritten(file, tree, context, 20, 0);
        }
    }

    /**
     * Looks at file every half second and moves it into tree once it has stopped growing; gives
     * up after tries looks in a row that found nothing new written (written: the length seen last).
     */
    private static void moveWhenWritten(File file, Uri tree, Context context, int tries, long written) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            long length = file.length();
            if (length > 0 && length == written) {
                com.norvanex.modulebase.utils.FileUtil.getPermissionAndMoveFile(tree, file, context);
            } else if (length > written) {
                moveWhenWritten(file, tree, context, 20, length);
            } else if (tries > 1) {
                moveWhenWritten(file, tree, context, tries - 1, written);
            }
        }, 500);
    }

    /**
     * After a finished download (the file at path): unless the UP_TUKU setting is off, a picture
     * or video is also copied into the gallery, off the main thread.
     */
    public static void imgorvideoOutputHome(String path, Context context) {
        if (UserPreference.read(UserPreference.UP_TUKU, true)) {
            new Thread(() -> imgorvideoOutput(path, context)).start();
        }
    }

    /**
     * Copies a picture or video into the phone's gallery. path is the file, or the folder it was
     * just written to (then the folder's newest picture or video is taken).
     */
    public static void imgorvideoOutput(String path, Context context) {
        File file = new File(path);
        if (file.isDirectory()) {
            File newest = null;
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile() && mediaType(f) != null
                            && (newest == null || f.lastModified() > newest.lastModified())) {
                        newest = f;
                    }
                }
            }
            file = newest;
        }
        String mime = file == null ? null : mediaType(file);
        if (mime == null || !file.exists()) {
            return;
        }
        boolean image = mime.startsWith("image/");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    image ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        }
        Uri collection = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri item = resolver.insert(collection, values);
            if (item == null) {
                return;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(item)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** "image/..." or "video/..." for a picture or video file, else null. */
    private static String mediaType(File file) {
        String mime = com.norvanex.modulebase.utils.FileUtil.resolveMimeType(
                com.norvanex.modulebase.utils.FileUtil.getFileExtensionUsingFile(file.getName()));
        if (TextUtils.isEmpty(mime) || !(mime.startsWith("image/") || mime.startsWith("video/"))) {
            return null;
        }
        return mime;
    }

    /** Where saved pictures are written before they go to the gallery. */
    public static String getImgTemp() {
        Context context = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Writes bitmap to path as a PNG. */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
