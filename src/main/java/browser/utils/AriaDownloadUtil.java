/*
 * Starts, pauses, resumes and deletes downloads by turning each request into an Intent for
 * DownloadService. The Intent carries the bean as JSON plus a numeric type. createDownload picks a
 * route from the URL scheme, the file size and the file name. Data URLs are decoded locally and
 * blob URLs are read by JavaScript in the current web view. m3u8 streams go to the video
 * downloader, images go to the image saver, and everything else goes to the service along with
 * request headers. Some m3u8 routes first fetch native libraries for the device CPU in an
 * AsyncTask and only then start the stream. The static downloadTask map, keyed by file name,
 * decides whether a resume restarts an existing task or creates a new one.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.appcompat.app.AppCompatActivity;

import browser.service.DownloadService;
import browser.ui.activities.HomeActivity;
import browser.utils.libcputype.CpuUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.IDownloadInfosCallback;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.liulishuo.okdownload.DownloadTask;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.events.InJiexiInputEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;
import com.norvanex.modulemain.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AriaDownloadUtil {

    /**
     * Shared by every instance and keyed by file name, not URL, so two downloads with the same
     * name share one entry. Only lookups happen here.
     */
    public static HashMap<String, DownloadTask> downloadTask = new HashMap<>();

    /**
     * Library base names; each one becomes a CPU-specific ".so" URL in DownloadFilesTask.
     */
    private static final String[] fileUrls = {
            "libavcodec",
            "libavformat",
            "libavutil",
            "libjeffmony",
            "libswresample",
            "libswscale",
    };


    private static final String[] fileUrls_firefox = {
            "libjnidispatch",
            "libmegazord",
            "libxul"

    };


    Context mContext;

    private AriaDownloadUtil mInstance = null;

    public AriaDownloadUtil() {

    }

    public AriaDownloadUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Caches on this object, not globally: the first call creates an instance with the given
     * context, and later calls return it and ignore their context.
     */
    public synchronized AriaDownloadUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AriaDownloadUtil(context);
        }
        return mInstance;
    }


    boolean margin = false;

    /**
     * m3u8 downloads are paused by URL through the video manager; other downloads are cancelled by
     * name, and nothing happens if no task is registered under that name.
     */
    public void stop(DownloadV2Bean downloadBean) {
        String name = downloadBean.getName();
        if (downloadBean.getName().endsWith(".m3u8")) {
            VideoDownloadManager.getInstance().pauseDownloadTask(downloadBean.getUrl());
        } else {
            DownloadTask downloadTask1 = downloadTask.get(name);
            if (downloadTask1 != null) {
                downloadTask1.cancel();
            }
        }
    }

    public void delete(DownloadV2Bean downloadBean) {
        if (downloadBean.getName().endsWith(".m3u8")) {
            // A failed pause is swallowed so that the task is still deleted afterwards.
            try {
                VideoDownloadManager.getInstance().pauseDownloadTask(downloadBean.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoDownloadManager.getInstance().deleteVideoTask(downloadBean.getUrl(), false);
        } else {
            DownloadTask downloadTask1 = downloadTask.get(downloadBean.getName());
            if (downloadTask1 != null) {
                downloadTask1.cancel();
                // The stored referer for this name is removed only when a live task existed.
                UserPreference.delete("DOWNLOADREFER_" + downloadBean.getName());
            }
        }

    }

    public void reStart(DownloadV2Bean downloadBean) {
        String name = downloadBean.getName();
        DownloadTask downloadTask1 = downloadTask.get(name);
        // Type 5 is sent when a task is already registered under this name and type 1 when it is
        // not; in both cases the whole bean travels as JSON in the "url" extra.
        if (downloadTask1 != null) {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(downloadBean));
            intent.putExtra("type", 5);
            startUseService(intent);
        } else {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(downloadBean));
            intent.putExtra("type", 1);
            startUseService(intent);
        }
    }

    public long createDownload(DownloadV2Bean bean, String cookies, String refer, int cos) {
        try {
            DonwloadSaveImg.clearStopFlag();
        } catch (Exception e) {

        }
        LruCache<String, Object> arrayDownLoad = AppAllUseUtil.getInstance().getDownloadCache();
        // The shortcut below applies only to URLs already in the download cache. A length that
        // fails to parse is caught, so the request falls through to the routes further down.
        if (arrayDownLoad != null && arrayDownLoad.get(bean.getUrl()) != null) {
            if (!bean.getUrl().startsWith("data:")) {
                try {
                    long fileLength = Long.parseLong(bean.getLength());
                    int Mutiithread = UserPreference.read("MUTITHREAD", 80);
                    // The MUTITHREAD preference (default 80) is clamped to at least 3. It scales
                    // the size cutoff: 80 gives 80 × 1024 × 1000 = 81,920,000 bytes, and files of
                    // that size or smaller take this route.
                    if (Mutiithread < 3) {
                        Mutiithread = 3;
                    }
                    long upValue = Mutiithread * 1024L * 1000;
                    boolean isOriginDownlad = false;
                    try {
                        SettleBean settleBean = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getSettleBean();
                        String urlOrigin = bean.getWeburl();
                        isOriginDownlad = settleBean.isOriginDownload(urlOrigin);
                    } catch (Exception e) {

                    }

                    // Small files, blob links and sites set to the original downloader use the core download
                    if (fileLength <= upValue || bean.getUrl().startsWith("blob") || isOriginDownlad) {
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // After a one-second pause the stored record is marked
                                    // "coredownload" and saved. Only then does the service start,
                                    // and this Intent carries no type extra.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                DownloadV3ProviderWrapper mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
                                DownloadV2Bean mDownloadV2Beans = mDownloadV3ProviderWrapper.getByUrlandName(bean.getUrl(), bean.getName());
                                if (mDownloadV2Beans != null) {
                                    mDownloadV2Beans.setExtra("coredownload");
                                }
                                mDownloadV3ProviderWrapper.updataByTask(mDownloadV2Beans);
                                Intent intent = new Intent(mContext, DownloadService.class);
                                intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(bean));
                                startUseService(intent);
                            }
                        });
                        return System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Data URLs are decoded and written in the background with no service involved; the call
        // returns -999 at once.
        if (bean.getUrl().startsWith("data:")) {

            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        DonwloadSaveImg.GenerateImage(bean.getUrl(), bean.getUrl(),
                                bean.getPath(), bean.getName(), false);
                    } catch (Exception e) {

                    }
                }
            });
            return -999;
        }


        if (bean.getUrl().startsWith("blob:")) {
            // The script fetches the blob inside the page, converts it to a data URL and hands the
            // URL, the target path and the data to the page's JSInterface.base64DownBack. The path
            // and URL are placed inside single-quoted literals.
            String js = "javascript: var xhr = new XMLHttpRequest();" +
                    "var path='" + bean.getPath() + File.separator + bean.getName() + "';" +
                    "xhr.open('GET', '" + bean.getUrl() + "', true);" +
                    "xhr.setRequestHeader('Content-type','application/sb3');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) {" +
                    "if (this.status == 200) {" +
                    "var blobPdf = this.response;" +
                    "var reader = new FileReader();"
                    + "reader.readAsDataURL(blobPdf); "
                    + "reader.onloadend = function() { "
                    + "base64data = reader.result;"
                    + "console.log(base64data); "
                    + "JSInterface.base64DownBack('" + bean.getUrl() + "',path,base64data);"
                    + "} }else{}};" +
                    "xhr.onerror=function(data){};"
                    + "xhr.send();";
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Shows a wait dialog and schedules TipDialog.dismiss for 20 s later. It
                        // posts a sticky event at progress 20, then casts the context to
                        // HomeActivity to run the script; any failure here is caught and printed.
                        WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.injiema));
                        TipDialog.dismiss(1000 * 20);
                        InJiexiInputEvent event = new InJiexiInputEvent();
                        event.setUrl(bean.getUrl());
                        event.setProgress(20);
                        EventBus.getDefault().postSticky(event);
                        HomeActivity activity = (HomeActivity) mContext;
                        activity.mCurrentWebView.loadJs(js);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
            return System.currentTimeMillis();
        }


        // The test is on the suffix "m3u8" without a dot. When the OsUtil check passes, the stream
        // starts directly; otherwise the native libraries are downloaded first.
        if (bean.getName().endsWith("m3u8")) {
            if ((OsUtil.checkIsGoogleYjOrKito(mContext))) {
                startM3u8(bean);
            } else {
                downloadMerge(bean);
            }
            return System.currentTimeMillis();
        }

        // Suffix checks are case-sensitive, so "JPG" falls through to the generic route.
        if (bean.getName().endsWith("png") || bean.getName().endsWith("jpeg") || bean.getName().endsWith("jpg") || bean.getName().endsWith("gif")) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DonwloadSaveImg.donwloadImg(mContext, bean.getUrl(), bean.getPath(), bean.getName(), cookies, refer);
                }
            });
            return System.currentTimeMillis();
        }

        HashMap<String, String> hashMap = new HashMap<>();

        try {
            // The Referer header is sent only when one URL path contains the other: a referer path
            // "/video/1" and a download path "/video/1/a.mp4" match, while "/page" and
            // "/files/a.mp4" do not.
            if (!TextUtils.isEmpty(refer)) {
                //判断bean和refer是不是同根源
                try {
                    URL u1 = new URL(refer);
                    String refer_path = u1.getPath();
                    u1 = new URL(bean.getUrl());
                    String down_path = u1.getPath();
                    if ((refer_path.contains(down_path)
                            || down_path.contains(refer_path)) && !bean.getName().contains(".m3u8")) {
                        hashMap.put("Referer", refer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (!TextUtils.isEmpty(bean.getUa())) {
                hashMap.put("User-agent", bean.getUa());
            }
            String json = bean.getExtra();
            // Headers stored as JSON in the bean's extra are copied in last, so they override a
            // Referer or User-agent set above under the same key.
            HashMap<String, String> logInfo = DownloadV3ProviderWrapper.getStringStringHashMap(json);
            if (logInfo != null)
                for (String key : logInfo.keySet()) {
                    String value = logInfo.get(key);
                    hashMap.put(key, value);
                }
            if (!TextUtils.isEmpty(cookies)) {
                try {
                    // HttpCookie.parse is used only as a check: a string it rejects is left out,
                    // and a string it accepts is sent unchanged.
                    HttpCookie.parse(cookies);
                    hashMap.put("Cookie", cookies);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The headers are stored under the URL before the service starts, so they are already
        // there when the service handles the type 1 request.
        AppAllUseUtil.getInstance().setDownloadOption(bean.getUrl(), hashMap);

        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(bean));
        intent.putExtra("type", 1);

        startUseService(intent);
        return -999;
    }


    public void startUseService(Intent intent) {
        // From API 26 a service started from the background must be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= 26) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }

    private void downloadMerge(DownloadV2Bean downloadBean) {
        new DownloadFilesTask(downloadBean, null, "solibs").execute(fileUrls);
    }

    /**
     * 下载火狐内核
     */
    public void downloadFirefoxSo(DownloadV2Bean downloadBean, CallBack mcb) {
        new DownloadFilesTask(downloadBean, mcb, "sologinlibs").execute(fileUrls_firefox);
    }

    /**
     * Downloads the named libraries one at a time off the main thread, then acts on the main
     * thread in onPostExecute. mBean is used only when no callback was given, and mFailed is set
     * by any library that fails.
     */
    private class DownloadFilesTask extends AsyncTask<String, Void, Void> {

        private final DownloadV2Bean mBean;
        private final CallBack mMcb;

        public DownloadFilesTask(DownloadV2Bean bean, CallBack mcb, String focName) {
            mBean = bean;
            mMcb = mcb;
            this.mFocName = focName;
        }

        /**
         * Name of the subdirectory under the app files dir that receives the libraries.
         */
        private String mFocName;

        private boolean mFailed;

        @Override
        protected Void doInBackground(String... urls) {
            String cpuType = CpuUtil.getCpuType();
            for (String url : urls) {
                // URL shape is <base>/<cpu type>/<name>.so, so each device fetches builds for its
                // own CPU.
                downloadFile("https://downloads.example/so/" + cpuType + "/" + url + ".so");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A failed library download is not reported as success; the m3u8 download still
            // starts, as its merge does not need these libraries.
            if (mMcb != null) {
                if (!mFailed) {
                    mMcb.success();
                }
            } else {
                startM3u8(mBean);
            }
        }

        private void downloadFile(String urlString) {
            try {
                String path = mContext.getFilesDir() + "/" + mFocName;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                path = path + "/" + getFileName(urlString);
                file = new File(path);
                // Files already at their final name are skipped. New data is written to a .tmp
                // file and renamed only after a full copy, so an interrupted download never
                // appears under the final name.
                if (!file.exists()) {
                    URL url = new URL(urlString);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    File tmp = new File(path + ".tmp");
                    try (InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                         FileOutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = in.read(buffer)) != -1) {
                            out.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        urlConnection.disconnect();
                    }
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename failed: " + path);
                    }
                }
            } catch (IOException e) {
                // A failure here is recorded and the loop moves on, so the remaining libraries are
                // still tried.
                mFailed = true;
                e.printStackTrace();
            }
        }

        private String getFileName(String urlString) {
            // Returns everything after the last slash: "<base>/<cpu>/libxul.so" gives "libxul.so".
            return urlString.substring(urlString.lastIndexOf('/') + 1);
        }
    }

    private void startM3u8(DownloadV2Bean downloadBean) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // After a one-second pause the record found by URL is written back unchanged,
                    // and then the service is started with type 2.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DownloadV3ProviderWrapper mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
                DownloadV2Bean mDownloadV2Beans = mDownloadV3ProviderWrapper.getByUrl(downloadBean.getUrl());
                mDownloadV3ProviderWrapper.updataByTask(mDownloadV2Beans);

                Intent intent = new Intent(mContext, DownloadService.class);
                intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(downloadBean));
                intent.putExtra("type", 2);
                startUseService(intent);
            }
        });

    }

    public void resume(DownloadV2Bean bean) {
        String name = bean.getName();
        DownloadTask downloadTask1 = downloadTask.get(name);
        // The service is started with type 3 first. After 500 ms the video manager's task list is
        // searched for this URL, and only the first match is resumed, with the headers stored in
        // the bean's extra.
        if (name.endsWith(".m3u8")) {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(bean));
            intent.putExtra("type", 3);
            startUseService(intent);
            com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoDownloadManager.getInstance().fetchDownloadItems(new IDownloadInfosCallback() {
                        @Override
                        public void onDownloadInfos(List<VideoTaskItem> list) {
                            for (VideoTaskItem item : list) {
                                if (TextUtils.equals(bean.getUrl(), item.getUrl())) {
                                    String json = bean.getExtra();
                                    HashMap<String, String> logInfo = DownloadV3ProviderWrapper.getStringStringHashMap(json);
                                    VideoDownloadManager.getInstance().resumeDownload(bean.getUrl(), logInfo);
                                    break;
                                }
                            }
                        }
                    });
                }
            }, 500);

        } else {

            // For other downloads this follows reStart: type 5 when a task is registered under
            // this name, type 1 otherwise.
            if (downloadTask1 != null) {
                Intent intent = new Intent(mContext, DownloadService.class);
                intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(bean));
                intent.putExtra("type", 5);
                startUseService(intent);
            } else {
                Intent intent = new Intent(mContext, DownloadService.class);
                intent.putExtra("url", AppAllUseUtil.getInstance().getGson().toJson(bean));
                intent.putExtra("type", 1);
                startUseService(intent);
            }
        }
    }

    /**
     * Called only after every library has downloaded without error.
     */
    public interface CallBack {
        void success();
    }


}
