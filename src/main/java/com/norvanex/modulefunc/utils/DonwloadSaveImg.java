/*
 * Writes downloaded or decoded data to storage and reports progress through EventBus events and
 * callbacks. donwloadImg fetches a URL on a background thread, following redirects by hand and
 * adjusting the Referer and Cookie headers, then streams the body into a file under the directory
 * handed to the FileUtil.withSafDownload callback. GenerateImage does the same for a data URI,
 * decoding base64 or percent-encoded content. saveFileInputStream and saveFileByteBuffer copy an
 * open stream or buffer either to a direct file path or into a document created under the tree URI
 * stored in UserPreference. The static maps carry per-task timing, size and stop state between
 * calls.
 */
package com.norvanex.modulefunc.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;
import android.webkit.URLUtil;

import androidx.documentfile.provider.DocumentFile;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.events.InJiexiInputEvent;
import com.norvanex.modulebase.events.PicInputEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex2.modulefunc.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members; the download fields further down are shared by every call and are
 * meaningful only inside the class lock taken in donwloadImg.
 */
public class DonwloadSaveImg {

    //SAF保存图片
    public static void donwloadImg(Context context1, String netUrl1, String path1, String pName, String scookies, String sRefers) {
        // The worker reads these static fields rather than parameters, so each worker sets them
        // and runs its download while holding the class lock.
        // 启动子线程下载图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DonwloadSaveImg.class) {
                    context = context1;
                    netUrl = netUrl1;
                    sName = pName;
                    sPath = path1;
                    sCookie = scookies;
                    sRefer = sRefers;
                    saveFileRunnable.run();
                }
            }
        }).start();
    }

    /**
     * Inputs for saveFileRunnable, written under the class lock by each worker; the redirect loop
     * may also change sCookie and sRefer during a run.
     */
    private static Context context;
    private static String sCookie;
    private static String sRefer;
    private static String sName;
    private static String sPath;
    /**
     * Text toasted at the end of a run. It is set to the failure string on errors and to the
     * success string at the end of the outer try, and it is not reset between runs.
     */
    private static String mSaveMessage = "失败";
    private static String netUrl;
    /**
     * Reads the static fields, downloads netUrl into sName under the callback directory, then
     * posts a done event, exports to the gallery and toasts the result unless the URL is a share
     * download.
     */
    private static Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // With an empty URL no download happens, yet the steps after this block still run
                // and set the success message.
                if (!TextUtils.isEmpty(netUrl)) {
                    FileUtil.withSafDownload(netUrl, sName, new FileUtil.safTrueDownload() {
                        @Override
                        public void done(String dir) {
                            InputStream inputStream = null;
                            FileOutputStream downloadFile = null;
                            try {
                                URL url = new URL(netUrl);
                                // Counts connection attempts across both redirects and
                                // header-stripping retries.
                                int maxredirect = 0;
                                HttpURLConnection conn = null;

                                DownloadV2Bean downloadV2Bean = null;

                                try {
                                    // When a stored record matches the URL, its id tags the
                                    // progress events, starting here at 10; if none is found or
                                    // the lookup throws, intermediate progress is never posted.
                                    DownloadV3ProviderWrapper wrapper = new DownloadV3ProviderWrapper(context);
                                    downloadV2Bean = wrapper.getByUrl(netUrl);
                                    if (downloadV2Bean != null) {
                                        EventBus.getDefault().post(new PicInputEvent(downloadV2Bean.getId(), url.toString(), 10));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Allows at most 10 connection attempts. A 200 stops the loop, and
                                // a 301, 302, 303 or 307 moves url to the Location header. Any other code first
                                // retries without Referer, then without Cookie, and otherwise
                                // stops with conn holding that error response.
                                while (true) {
                                    maxredirect++;
                                    if (maxredirect > 10) {
                                        mSaveMessage = context.getString(R.string.save_file_fail);
                                        EventBus.getDefault().post(new PicInputEvent(netUrl, -1));
                                        break;
                                    }

                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                    conn = (HttpURLConnection) url.openConnection();
                                    conn.setConnectTimeout(10000);
                                    // 防盗链还需要伪装General、Responses的User-Agent
                                    String userAgent = "Mozilla/5.0 (Linux; Android 9; 16s Build/PKQ1.190202.001; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/70.0.3538.111 Mobile Safari/537.36 YJBrowser5.8.0";
                                    conn.setRequestProperty("User-Agent", userAgent);
                                    // Redirects are handled in the loop so Set-Cookie headers from
                                    // each hop can be collected and the next URL chosen here.
                                    conn.setInstanceFollowRedirects(false);
                                    if (!TextUtils.isEmpty(sRefer)) {
                                        conn.setRequestProperty("Referer", sRefer);
                                    }

                                    if (!TextUtils.isEmpty(sCookie)) {
                                        conn.setRequestProperty("Cookie", sCookie);
                                    }

                                    // 获取服务器返回的状态码
                                    int code = conn.getResponseCode();
                                    if (code == 200) {
                                        // 如果返回200，说明链接不会重定向
                                        break;
                                    } else if (code == 301 || code == 302 || code == 303 || code == 307) {
                                        try {
                                            // 读取响应头
                                            for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
                                                try {
                                                    String key = conn.getHeaderFieldKey(i);
                                                    if (key.equalsIgnoreCase("set-cookie")) {
                                                        // Each cookie is appended with a trailing semicolon;
                                                        // for example a null sCookie and header "a=1;
                                                        // Path=/" give "a=1; Path=/;".
                                                        sCookie = (sCookie == null ? "" : sCookie) + conn.getHeaderField(i) + ";";
                                                    } else if (key.equalsIgnoreCase("location")) {
                                                        // 获取链接重定向后的地址
                                                        String location = conn.getHeaderField(i);
                                                        // A relative Location makes new URL throw, which the
                                                        // inner catch ignores, so url stays unchanged and
                                                        // the next attempt requests it again.
                                                        url = new URL(location);
                                                    }
                                                } catch (Exception e) {
                                                    //ignore
                                                }
                                            }
                                        } catch (Exception e) {
                                            //ignore
                                        }
                                    } else {
                                        // Drops one header per failed attempt, Referer first, then
                                        // Cookie; with neither left the loop ends and the error
                                        // response is used below.
                                        if (!TextUtils.isEmpty(sRefer)) {
                                            sRefer = null;
                                        } else if (!TextUtils.isEmpty(sCookie)) {
                                            sCookie = null;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                // For an error status getInputStream throws, which lands in the
                                // catch and reports failure.
                                inputStream = conn.getInputStream();
                                long total = 0;
                                try {
                                    String ContentLength = conn.getHeaderField("Content-Length");
                                    // A missing or unparsable length leaves total at 0, which
                                    // turns off progress events below.
                                    total = TextUtils.isEmpty(ContentLength) ? 0 : Long.parseLong(ContentLength);
                                } catch (Exception e) {
                                    //ignore
                                }

                                byte[] buf = new byte[1024];
                                int progress = 0;
                                int lastSize = 0;
                                long sum = 0;

                                // resolveChild rejects names that would escape dir, which raises
                                // IOException and goes to the failure path.
                                downloadFile = new FileOutputStream(resolveChild(dir, sName));
                                while ((progress = inputStream.read(buf)) != -1) {
                                    downloadFile.write(buf, 0, progress);
                                    downloadFile.flush();
                                    sum += progress;
                                    if (total > 0) {
                                        // Maps bytes read to a tens bucket from 0 to 10; for
                                        // example total 5000 and sum 2600 give 52, then 5, posted
                                        // as 50.
                                        int flength = (int) (sum * 1.0f / total * 100f) / 10;
                                        if (flength != lastSize) {
                                            lastSize = flength;
                                            Log.e("lastSize", "" + lastSize);
                                            // Completion is not posted as 100 here; the
                                            // PicInputEvent(netUrl) below marks it.
                                            if (lastSize * 10 != 100) {
                                                if (downloadV2Bean != null) {
                                                    EventBus.getDefault().post(new PicInputEvent(downloadV2Bean.getId(), url.toString(), lastSize * 10));
                                                }
                                            }
                                        }
                                    }
                                }
                                downloadFile.close();
                                inputStream.close();
                            } catch (Exception e) {
                                closeQuietly(downloadFile);
                                closeQuietly(inputStream);
                                mSaveMessage = context.getString(R.string.save_file_fail);
                                EventBus.getDefault().post(new PicInputEvent(netUrl, -1));
                                e.printStackTrace();
                                // Rethrown so the success report, done event and gallery export
                                // below are skipped and the failure message is shown.
                                throw new RuntimeException(e);
                            }
                        }
                    }, sPath);
                }
                // Share downloads skip the done event, the gallery export and the toast.
                if (!AppAllUseUtil.getInstance().isShareDownload(netUrl)) {
                    EventBus.getDefault().post(new PicInputEvent(netUrl));
                    FileUtil.imgorvideoOutput(sPath, context);
                }
                mSaveMessage = context.getString(R.string.save_img_success);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!AppAllUseUtil.getInstance().isShareDownload(netUrl)) {
                ToastUtil.showEventBus(mSaveMessage);
            }
        }
    };

    /**
     * Keyed by the MD5 of a task id: time of the last progress report, used both to throttle
     * reports and to measure speed.
     */
    static HashMap<String, Long> timeCache = new HashMap<>();
    /**
     * Keyed like timeCache: the chunk count at the last report, subtracted from the current count
     * to get the amount written since.
     */
    static HashMap<String, Long> sizeCache = new HashMap<>();
    /**
     * Keyed by output path; a true value makes saveFileInputStream stop its copy loop at its next
     * report check.
     */
    static HashMap<String, Boolean> stopFlag = new HashMap<>();

    /**
     * Writes the payload of the data URI imgData to fName under the callback directory; self
     * identifies the request in every progress event.
     */
    public static void GenerateImage(String self, String imgData, String imgFilePath, String fName, boolean newFile) {
        try {
            // A new request posts a sticky half-way event so that late subscribers still receive
            // it.
            if (newFile) {
                InJiexiInputEvent event = new InJiexiInputEvent();
                event.setUrl(self);
                event.setProgress(50);
                EventBus.getDefault().postSticky(event);
            }
            try {
                // Find the position of the comma and base64 identifier.
                int commaIndex = imgData.indexOf(",");
                if (commaIndex == -1) {
                    System.err.println("Invalid data URI format.");

                    return;
                }

                // For "data:image/png;base64,..." the marker sits at index 14 and the comma at 21,
                // so isBase64 is true and the payload starts at index 22.
                boolean isBase64 = imgData.indexOf(";base64") > 0;
                EventBus.getDefault().post(new PicInputEvent(self, 20));

                FileUtil.withSafDownload(self, fName, new FileUtil.safTrueDownload() {
                    @Override
                    public void done(String dir) {
                        try {
                            if (isBase64) {
                                // The full URI text goes to a temporary cache file so it can be
                                // decoded in streamed chunks instead of as one array.
                                String tempTxtFilePath = com.norvanex.modulebase.utils.FileUtil.getClearCache() + "/tempblob" + System.currentTimeMillis();
                                EventBus.getDefault().post(new PicInputEvent(self, 70));
                                com.norvanex.modulebase.utils.FileUtil.saveText(new File(tempTxtFilePath), imgData);

                                try (InputStream input = new FileInputStream(tempTxtFilePath);
                                     OutputStream output = new FileOutputStream(resolveChild(dir, fName))) {
                                    // skip counts bytes, so it lands just past the comma while the
                                    // header is single-byte text.
                                    input.skip(commaIndex + 1);
                                    byte[] buffer = new byte[1024];
                                    int bytesRead;

                                    while ((bytesRead = input.read(buffer)) != -1) {
                                        // 1024 is a multiple of 4, so each full chunk holds whole
                                        // four-character base64 groups and decodes on its own.
                                        byte[] decodedBytes = android.util.Base64.decode(buffer, 0, bytesRead, android.util.Base64.DEFAULT);
                                        output.write(decodedBytes);
                                    }

                                    System.out.println("Base64文本已成功解码并写入文件。");
                                } catch (IOException | IllegalArgumentException e) {
                                    System.err.println("写入文件时发生错误: " + e.getMessage());
                                    e.printStackTrace();
                                    try {
                                        // Removes the partly written output so a failed decode
                                        // leaves no file behind.
                                        resolveChild(dir, fName).delete();
                                    } catch (IOException ignored) {
                                    }
                                    EventBus.getDefault().post(new PicInputEvent(self, -1));
                                }
                            } else {
                                try {
                                    String[] split = imgData.split(",", 2);
                                    // Only the first comma separates the header from the
                                    // payload.
                                    if (split.length != 2) {
                                        System.err.println("Invalid data URI format.");
                                        return;
                                    }

                                    // Drops the leading "data:" prefix; "data:text/plain" becomes
                                    // "text/plain".
                                    String mimeType = split[0].substring(5);
                                    String contentData = split[1];

                                    byte[] bytes;

                                    if (isBase64) {
                                        bytes = Base64.decode(contentData, Base64.DEFAULT);
                                    } else {
                                        // URL decoded；
                                        String unescape = URLDecoder.decode(contentData, StandardCharsets.UTF_8.toString());
                                        bytes = unescape.getBytes(StandardCharsets.UTF_8);
                                    }

                                    for (int i = 0; i < bytes.length; i++) {
                                        if (bytes[i] < 0) {
                                            bytes[i] += 256;
                                        }
                                    }

                                    // Goes through resolveChild, so a name that escapes dir throws
                                    // and is caught below.
                                    File output = resolveChild(dir, fName);
                                    OutputStream os = new FileOutputStream(output);
                                    os.write(bytes);

                                    os.flush();
                                    os.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Throwable t) {
                            throw sneakyThrow(t);
                        }
                    }

                    // Rethrows any throwable unchanged without declaring it
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                }, imgFilePath);

            } catch (Exception e) {
                // Base64 decoding failed or error during decoding.
                System.err.println("无法解码base64数据：" + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins name to base and throws unless the canonical result stays inside base; for example
     * base "/a/b" with "../c.png" resolves to "/a/c.png", which lacks the "/a/b/" prefix.
     */
    private static File resolveChild(String base, String name) throws IOException {
        File target = new File(base + "/" + name);
        String dirPath = new File(base + "/").getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Closes a stream on an error path, accepting null and printing rather than throwing if close
     * fails.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not touch the file itself; it marks the path so a running saveFileInputStream copy to
     * it breaks out of its loop.
     */
    public static void deleteFile(String filePath) {
        try {
            stopFlag.put(filePath, true);
        } catch (Exception e) {

        }
    }

    /**
     * Clears every stop mark, including those for paths no longer downloading.
     */
    public static void clearStopFlag() {
        try {
            stopFlag.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Copies inputStream to path or to the user's chosen tree folder, reporting progress, speed
     * and an approximate byte count through mcb at most about once per second, and nudging the
     * snackbar progress.
     */
    public static void saveFileInputStream(InputStream inputStream, String path, String taskId, long file_length, Context context, CallBack mcb) {
        // A non-positive length becomes 100 so the progress division below never divides by zero;
        // a cached size for the task overrides it.
        if (file_length <= 0) file_length = 100;
        try {
            LruCache<String, String> cache = AppAllUseUtil.getInstance().getFileSizeCache();
            if (cache != null) {
                String flenth = cache.get(taskId);
                if (!TextUtils.isEmpty(flenth)) {
                    file_length = Long.parseLong(flenth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OutputStream downloadFile = null;
        try {
            byte[] buf = new byte[1024];
            // With empty header and MIME arguments the name comes from the path itself.
            String fileName = URLUtil.guessFileName(path, "", "");



            // Paths under the app's external data directory are written directly; any other path
            // goes through the tree URI stored in preferences.
            if (path.startsWith(context.getExternalFilesDir(null).getParent())) {
                downloadFile = new FileOutputStream(path);
            } else {
                downloadFile = getOutputStream(context, fileName);
            }

            // No destination could be opened, so the callback gets -1 values and the user sees the
            // error-path toast.
            if (downloadFile == null) {
                if (mcb != null) {
                    mcb.res(-1, "-1", -1);
                }
                ToastUtil.showEventBus(BaseApplication.getAppContext().getString(R.string.errorpath));
                return;
            }
            int progress = 0;
            // counts written chunks, not bytes
            long sum = 0;
            while ((progress = inputStream.read(buf)) != -1) {
                downloadFile.write(buf, 0, progress);
                downloadFile.flush();
                // Because sum counts chunks of up to 1024 bytes, sum * 1000 is used below as an
                // approximate byte total.
                sum += 1;
                if (mcb != null) {
                    // Skips reporting, including the stop-flag check, while the last report for
                    // this task is at most 1000 ms old.
                    if (timeCache.containsKey(Md5Util.MD5(taskId)) &&
                            System.currentTimeMillis() - timeCache.get(Md5Util.MD5(taskId)) <= 1000) {
                        continue;
                    }
                    try {
                        if (stopFlag.containsKey(path) && stopFlag.get(path)) {
                            break;
                        }
                    } catch (Exception e) {
                    }

                    // Percent scaled with each chunk taken as 1000 bytes; for example 100 chunks
                    // of a 204800 byte file give 10000000 / 204800 = 48.
                    long flength = sum * 100 * 1000 / file_length;
                    Log.e("flength", sum + "::" + flength);
                    try {
                        if (sizeCache.containsKey(Md5Util.MD5(taskId))) {
                            // Speed from chunks written since the last report; for example 30
                            // chunks over 1500 ms give 30 * 1000 * 1000 / 1500 = 20000 per second.
                            // The throttle above keeps during above 1000 ms here.
                            long size = sum - sizeCache.get(Md5Util.MD5(taskId));
                            long now = System.currentTimeMillis();
                            long during = now - timeCache.get(Md5Util.MD5(taskId));
                            long onesecondsize = size * 1000 * 1000 / during;
                            String formatedFileSize = com.norvanex.modulebase.utils.FileUtil.getFormatedFileSize(onesecondsize) +
                                    "/s";
                            mcb.res((int) flength, formatedFileSize, sum * 1000);
                        }
                    } catch (Exception e) {
                    }
                    // Recorded after each report so the next one measures the interval and amount
                    // since now.
                    timeCache.put(Md5Util.MD5(taskId), System.currentTimeMillis());
                    sizeCache.put(Md5Util.MD5(taskId), sum);
                    // Values above 100, possible when the real size exceeds file_length, are not
                    // shown in the snackbar.
                    if (flength > 0 && flength <= 100) {
                        try {
                            // The snackbar update is posted to the application's handler rather
                            // than run on this copying thread.
                            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        SnackUtil.getInstance().setDownloadProgress(context, "" + flength);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The end of the loop, whether the stream ended or a stop mark broke it, reaches this
            // final 100 report.
            if (mcb != null)
                mcb.res(100, "", sum * 1000);
            downloadFile.close();
            inputStream.close();
            // The task stays in the download cache only while its file is the one being previewed.
            if (!TextUtils.equals(AppAllUseUtil.getInstance().getPreViewFileName(), fileName)) {
                AppAllUseUtil.getInstance().getDownloadCache().remove(taskId);
            }
        } catch (Exception e) {
            closeQuietly(downloadFile);
            closeQuietly(inputStream);
            e.printStackTrace();
        }
    }

    /**
     * Creates fileName with a MIME type derived from its extension inside the tree URI saved in
     * preferences and opens it for writing; any failure or missing folder yields null.
     */
    private static OutputStream getOutputStream(Context context, String fileName) {
        try {
            String destinationDirUriDefault = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
            Uri destinationDirUri = Uri.parse(destinationDirUriDefault);
            DocumentFile destinationDir = DocumentFile.fromTreeUri(BaseApplication.getAppContext(), destinationDirUri);

            // 创建目标文件
            if (destinationDir != null) {
                String extensionUsingFile = com.norvanex.modulebase.utils.FileUtil.getFileExtensionUsingFile(fileName);
                String mimeType = com.norvanex.modulebase.utils.FileUtil.resolveMimeType(extensionUsingFile);
                DocumentFile destinationFile = destinationDir.createFile(mimeType, fileName);

                // 写入数据到目标文件
                if (destinationFile != null) {
                    return BaseApplication.getAppContext().getContentResolver().openOutputStream(destinationFile.getUri());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Receives progress, formatted speed text and an approximate byte total; the value -1 in all
     * three means no destination could be opened.
     */
    public interface CallBack {
        void res(int progress, String speed, long total);
    }

    /**
     * Writes the remaining bytes of bytebuffer in one go, to path directly when its parent is the
     * default download folder, otherwise to a new document in the user's tree folder.
     */
    public static void saveFileByteBuffer(ByteBuffer bytebuffer, String path, String taskId, long fileSize, Context context) {
        File targetFile = new File(path);
        // The file at path is created even when the data is then written through the tree folder
        // instead.
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            String defaultDownload = com.norvanex.modulebase.utils.FileUtil.getDefaultDownload();
            String fileName = targetFile.getName();
            String parent = targetFile.getParent();
            OutputStream downloadFile;

            if (TextUtils.equals(parent, defaultDownload)) {
                downloadFile = new FileOutputStream(path);
            } else {
                downloadFile = getOutputStream(context, fileName);
            }

            // Turned into an IOException so the shared catch below handles it like a write error.
            if (downloadFile == null) {
                throw new IOException("No writable destination: " + fileName);
            }
            // Copies from the buffer's position to its limit, which also advances the position to
            // the limit.
            byte[] buffer = new byte[bytebuffer.remaining()];
            bytebuffer.get(buffer);

            try {
                downloadFile.write(buffer);
            } finally {
                downloadFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs whether or not the write succeeded, so the task always leaves the cache and the
        // done event is posted.
        AppAllUseUtil.getInstance().getDownloadCache().remove(taskId);
        EventBus.getDefault().post(new PicInputEvent(taskId));
    }

}
