package com.norvanex.modulebase.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * Files of the app: its working folders, reading and writing text, copying streams, picking files
 * and folders (SAF), and opening or sharing files with other apps.
 * <p>
 * A download folder chosen by the user is a SAF tree (content://...tree/primary:Download); its
 * files are recorded under their storage path (/storage/emulated/0/Download/...).
 * transPathDySafRev turns such a path back into a document Uri of a tree the app holds a
 * permission for.
 */
public class FileUtil {

    /**
     * Request code of selectAllFile and selectByPhoto; the callers' onActivityResult check it.
     */
    public static final int OPEN_FILE_CHOOSER_ACTIVITYS = 5173;

    private static final String PRIMARY_STORAGE = "/storage/emulated/0/";

    private static Context context() {
        return BaseApplication.getAppContext();
    }

    private static String dir(File parent, String name) {
        File file = new File(parent, name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    // ---- the app's folders; each is created when missing ----

    /**
     * Downloads without a chosen folder: Download inside the app's external files
     * (/storage/emulated/0/Android/data/PACKAGE/files/Download), the place the download code
     * tells apart by that prefix.
     */
    public static String getDefaultDownload() {
        File ext = context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (ext == null) {
            return dir(context().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!ext.exists()) {
            ext.mkdirs();
        }
        return ext.getAbsolutePath();
    }

    /**
     * Short-lived files (imports, temporary copies); removed with the app's cache.
     */
    public static String getClearCache() {
        return dir(context().getCacheDir(), "clearcache");
    }

    /**
     * Pictures of the tabs.
     */
    public static String getTabCache() {
        return dir(context().getFilesDir(), "tabcache");
    }

    /**
     * Where extension packages are unpacked and converted before install.
     */
    public static String getCrxTemp() {
        return dir(context().getFilesDir(), "crxtemp");
    }

    /**
     * Where extension data is gathered for a backup.
     */
    public static String getOutPutPlugTemp() {
        return dir(context().getFilesDir(), "plugoutput");
    }

    /**
     * User scripts waiting to be served to the script manager.
     */
    public static String getUserjs() {
        return dir(context().getFilesDir(), "userjs");
    }

    /**
     * Files kept with the collection (bookmarks) data.
     */
    public static String getCollectFileCache() {
        return dir(context().getFilesDir(), "collect");
    }

    /**
     * The user's own font. A converted copy sits next to it with ".woff" for ".ttf".
     */
    public static String getTTFPath() {
        return dir(context().getFilesDir(), "font") + "/custom.ttf";
    }

    /**
     * Empties the extension work folder.
     */
    public static void clearCrx() {
        File[] files = new File(getCrxTemp()).listFiles();
        if (files != null) {
            for (File f : files) {
                MyUtils.deleteFile(f);
            }
        }
    }

    // ---- text and streams ----

    /**
     * Copies in to out and closes both. Errors are printed; what was copied stays.
     */
    public static void copyToFile(InputStream in, OutputStream out) {
        try {
            copyOrThrow(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyToFile2(InputStream in, OutputStream out) {
        copyToFile(in, out);
    }

    /**
     * Copies in to out and closes both; an error is thrown to the caller.
     */
    static void copyOrThrow(InputStream in, OutputStream out) throws java.io.IOException {
        try {
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole stream as UTF-8 text, then closed. "" when it cannot be read.
     */
    public static String getString(InputStream in) {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static String readFile(String path) {
        return readFile(new File(path));
    }

    /**
     * The file as UTF-8 text, line breaks kept. "" when it is missing or unreadable.
     */
    public static String readFile(File file) {
        try {
            return getString(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the file's content with text (UTF-8); missing folders are made.
     */
    public static void saveText(File file, String text) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Decodes base64 (plain, or a data URL "data:image/png;base64,....") into dir/filename.
     */
    public static void saveBase64(String base64, String dir, String filename) {
        try {
            String data = base64;
            int comma = data.indexOf(',');
            if (data.startsWith("data:") && comma > 0) {
                data = data.substring(comma + 1);
            }
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(new File(folder, filename));
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the asset assetPath to dirPath/name, replacing what is there.
     */
    public static void copyFileFromAssets(Context context, String assetPath, String dirPath, String name) {
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            copyToFile(context.getAssets().open(assetPath), new FileOutputStream(new File(dir, name)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- names, types and sizes ----

    /**
     * The last part of a path or URL path: "/a/b/c.zip" gives "c.zip".
     */
    public static String getName(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * Removes what file systems refuse in a name (\ / : * ? " < > | and control characters).
     */
    public static String filterName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
    }

    /**
     * The extension after the last dot, lower case, without the dot; "" when there is none.
     */
    public static String getFileExtensionUsingFile(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = getName(fileName);
        int index = name.lastIndexOf('.');
        if (index < 0 || index == name.length() - 1) {
            return "";
        }
        return name.substring(index + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The MIME type of an extension, "application/octet-stream" when unknown.
     */
    public static String resolveMimeType(String extension) {
        String mime = null;
        if (!TextUtils.isEmpty(extension)) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        }
        return TextUtils.isEmpty(mime) ? "application/octet-stream" : mime;
    }

    /**
     * The file ending for a MIME type with its dot (".ttf"), "" when unknown. Font types, which
     * the system table lacks, are known here.
     */
    public static String getEndByMime(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return "";
        }
        String m = mime.toLowerCase(Locale.ROOT);
        if (m.equals("font/ttf") || m.equals("application/x-font-ttf") || m.equals("application/x-font-truetype")) {
            return ".ttf";
        }
        if (m.equals("font/otf") || m.equals("application/x-font-otf") || m.equals("application/x-font-opentype")) {
            return ".otf";
        }
        if (m.equals("font/woff") || m.equals("application/font-woff")) {
            return ".woff";
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(m);
        return TextUtils.isEmpty(ext) ? "" : "." + ext;
    }

    /**
     * The file name of a download from its URL, Content-Disposition and MIME type.
     */
    public static String getReallyFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * Bytes as text in B, KB, MB or GB with up to two decimals: 1536 gives "1.5KB".
     */
    public static String getFormatedFileSize(long size) {
        if (size < 0) {
            size = 0;
        }
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String getFileSizeDesc(long size) {
        return getFormatedFileSize(size);
    }

    // ---- permissions ----

    /**
     * Whether files may be written outside the app's own folders. From Android 10 on no
     * permission is needed: the app writes its own folders and reaches others through SAF.
     */
    public static boolean checkFilePermission(Context context, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the permission is there; otherwise asks for it (when context is an Activity)
     * with requestCode and returns false.
     */
    public static boolean getFilePermissionV6WithCode(Context context, int requestCode) {
        if (checkFilePermission(context, requestCode)) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
        return false;
    }

    public static boolean getFilePermissionV6(Context context) {
        return getFilePermissionV6WithCode(context, 1001);
    }

    // ---- pickers ----

    /**
     * Opens the system picker for any file. False when no app can pick one.
     */
    public static boolean selectAllFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return startPicker(activity, intent);
    }

    /**
     * Opens the system picker for a picture. False when no app can pick one.
     */
    public static boolean selectByPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return startPicker(activity, intent);
    }

    private static boolean startPicker(Activity activity, Intent intent) {
        try {
            activity.startActivityForResult(intent, OPEN_FILE_CHOOSER_ACTIVITYS);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lets the user choose a folder (a SAF tree); the result comes to onActivityResult with
     * requestCode.
     */
    public static void chooseDoc(int requestCode, Context context) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ---- SAF ----

    public static boolean isDownloadsDocument(Uri uri) {
        return uri != null && "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Keeps read and write access to a chosen tree after restarts.
     */
    public static void takePersistableUriPermission(Uri uri, Context context) {
        try {
            context.getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The document Uri of a file path inside one of the trees the app holds a permission for, or
     * "" when no such tree covers it (access was given up, or the path is not on primary
     * storage).
     */
    public static String transPathDySafRev(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith(PRIMARY_STORAGE)) {
            return "";
        }
        String documentId = "primary:" + path.substring(PRIMARY_STORAGE.length());
        try {
            List<UriPermission> permissions = context().getContentResolver().getPersistedUriPermissions();
            for (UriPermission permission : permissions) {
                Uri tree = permission.getUri();
                if (!permission.isWritePermission() || !DocumentsContract.isTreeUri(tree)) {
                    continue;
                }
                String treeId = DocumentsContract.getTreeDocumentId(tree);
                String prefix = treeId.endsWith(":") || treeId.endsWith("/") ? treeId : treeId + "/";
                if (documentId.equals(treeId) || documentId.startsWith(prefix)) {
                    return DocumentsContract.buildDocumentUriUsingTree(tree, documentId).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes a copy of file into the tree as name. True when the copy was written.
     */
    public static boolean copyFileToSelectedDirectory(Uri treeUri, File file, Context context, String name) {
        try {
            DocumentFile dir = DocumentFile.fromTreeUri(context, treeUri);
            if (dir == null || !file.exists()) {
                return false;
            }
            DocumentFile old = dir.findFile(name);
            if (old != null) {
                old.delete();
            }
            DocumentFile target = dir.createFile(resolveMimeType(getFileExtensionUsingFile(name)), name);
            if (target == null) {
                return false;
            }
            OutputStream out = context.getContentResolver().openOutputStream(target.getUri());
            if (out == null) {
                return false;
            }
            copyOrThrow(new FileInputStream(file), out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps access to the chosen tree and moves file into it: the original is deleted once the
     * copy is written.
     */
    public static void getPermissionAndMoveFile(Uri treeUri, File file, Context context) {
        takePersistableUriPermission(treeUri, context);
        if (copyFileToSelectedDirectory(treeUri, file, context, file.getName())) {
            file.delete();
        }
    }

    /**
     * A path other apps can be given. A file the app cannot read directly (in a SAF folder) is
     * copied through its document Uri into the cache folder, and that copy's path returned;
     * otherwise the path itself.
     */
    public static String checkInerToTampForOpen(String path) {
        File file = new File(path);
        if (file.canRead()) {
            return path;
        }
        String uri = transPathDySafRev(path);
        if (TextUtils.isEmpty(uri)) {
            return path;
        }
        try {
            InputStream in = context().getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) {
                return path;
            }
            File copy = new File(getClearCache(), file.getName());
            copyOrThrow(in, new FileOutputStream(copy));
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * The storage path behind a picked Uri, or null when it has none (then read the Uri's
     * stream instead).
     */
    public static String getPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String authority = uri.getAuthority();
                if ("com.android.externalstorage.documents".equals(authority)) {
                    String[] split = docId.split(":", 2);
                    String rest = split.length > 1 ? split[1] : "";
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + rest;
                    }
                    return "/storage/" + split[0] + "/" + rest;
                }
                if (isDownloadsDocument(uri)) {
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    return queryData(context, uri);
                }
                if ("com.android.providers.media.documents".equals(authority)) {
                    String[] split = docId.split(":", 2);
                    Uri contentUri;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }
                    return queryData(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                }
            }
            return queryData(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ---- other apps ----

    /**
     * A content Uri other apps may read, through the app's FileProvider
     * (authority PACKAGE.fileprovider).
     */
    static Uri getShareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Offers the file to the apps that can open its type.
     */
    public static void showOnAPP(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(getShareUri(context, file), resolveMimeType(getFileExtensionUsingFile(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, file.getName());
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
