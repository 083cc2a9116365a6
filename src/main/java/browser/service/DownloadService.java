/*
 * Runs downloads as a started Android service and reports their state to storage, notifications
 * and EventBus subscribers. A JSON-encoded DownloadV2Bean arrives in the "url" extra and takes one
 * of three paths. Names ending in m3u8 go to the video download manager. Other names go to an
 * okdownload task. Data already held in the app's download cache is written by an AsyncTask. Every
 * path ends in the onCustom* handlers, which find the stored row by url and task name, update its
 * status, length, percent and speed, save it, and post a PicInputEvent. Task names map to
 * notification ids and progress builders, and removing the last builder stops the service, so
 * onCreate must build these maps before any command arrives.
 */
package browser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import browser.ui.activities.DownloadedActivity;
import browser.utils.AriaDownloadUtil;
import browser.utils.DownloadUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.google.gson.reflect.TypeToken;
import com.jeffmony.downloader.VideoDownloadConfig;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.norvanex.modulebase.events.PicInputEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Returns null from onBind, so it works only through startService intents and keeps no binding
 * clients.
 */
public class DownloadService extends Service {

    /**
     * Created lazily with this service as context. The handlers below look rows up with
     * short-lived wrappers but save every change through this one.
     */
    private DownloadV3ProviderWrapper mDownloadV3ProviderWrapper;

    public DownloadV3ProviderWrapper getDownloadV3ProviderWrapper() {
        if (mDownloadV3ProviderWrapper == null) {
            mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(this);
        }
        return mDownloadV3ProviderWrapper;
    }

    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationChannel notificationChannel;

    /**
     * Per-task notification ids count up from 1000. They stay apart from id 1, which onCreate uses
     * for the service's own foreground notification.
     */
    private int notificationIdCounter = 1000;


    /**
     * Maps a notification id to its progress builder. An entry exists from startDownload until
     * removeNotification, so the map's size is the count of tasks that still hold a notification.
     */
    private Map<Integer, NotificationCompat.Builder> notificationBuilders;
    /**
     * Filled only by showNotification on the AsyncTask path. It keeps the notification that was
     * passed to startForeground.
     */
    private Map<Integer, Notification> notifications;
    /**
     * Despite its name, the key is the task name, not the URL. startDownload assigns the id, and
     * every handler finds its notification through this map.
     */
    private Map<String, Integer> urlIdMaps;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before createNotificationChannel, which uses this manager to register the
        // low-importance progress channel.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilders = new HashMap<>();
        notifications = new HashMap<>();
        urlIdMaps = new HashMap<>();

        createNotificationChannel();


        // Create the notification for the foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification Channel for Android 8.0 or later
            String channelId = "CHANNEL_ID";
            String channelName = "CHANNEL_NAME";
            int importance = NotificationManager.IMPORTANCE_HIGH; // Set the appropriate importance level

            // High-importance channel "CHANNEL_ID", used only for the service's own foreground
            // notification. Per-task progress uses the separate "DownloadChannel".
            notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent = new Intent(getApplicationContext(), DownloadedActivity.class);
        // Tapping either kind of notification opens DownloadedActivity. FLAG_IMMUTABLE is set
        // because the intent never needs filling in.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // Before Android 8.0 the service does not enter the foreground here. It does so only when
        // showNotification runs on the cached-data path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, "CHANNEL_ID")
                    .setSmallIcon(R.mipmap.icon_app)
                    .setContentTitle(getString(R.string.download_service))
                    .setContentText(getString(R.string.download_service2))
                    .setContentIntent(pendingIntent)
                    .build();
            // FLAG_NO_CLEAR stops the user from swiping away the notification while the service
            // runs.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the foreground notification when the service is destroyed.
        stopForeground(true);
        super.onDestroy();
    }


    /**
     * Marks a task as failed. It first cancels the task's notification, which stops the service if
     * no other task holds one. It then sets the row to "taskFail" and posts a PicInputEvent with
     * progress -1. The event uses plain post, not postSticky, so only subscribers already
     * registered receive it.
     */
    private void onCustomFail(String url, String taskName) {
        Log.e("download", taskName + "::fail");
        if (urlIdMaps.containsKey(taskName)) {
            Integer nitifyid = urlIdMaps.get(taskName);
            removeNotification(nitifyid);
        }
        // The wrapper built with a null context is used only to read the row. The change is saved
        // through the service-owned wrapper.
        DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
        DownloadV2Bean byTaskid = downloadV3ProviderWrapper.getByUrlandName(url, taskName);
        if (byTaskid != null) {
            byTaskid.setStatus("taskFail");
            getDownloadV3ProviderWrapper().updataByTask(byTaskid);
            PicInputEvent picInputEvent = new PicInputEvent(byTaskid.getId(), byTaskid.getUrl(), -1);
            EventBus.getDefault().post(picInputEvent);
        }
    }

    /**
     * Called when the video manager starts or restarts a task. It stores the downloaded size, sets
     * speed to the "-1" placeholder and sets status to "taskStart". It leaves the notification
     * alone and posts no event.
     */
    private void onCustomResume(String url, String taskName, String length) {
        DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
        DownloadV2Bean byTaskid = downloadV3ProviderWrapper.getByUrlandName(url, taskName);
        if (byTaskid != null) {
            byTaskid.setLength(length);
            byTaskid.setSpeed("-1");
            byTaskid.setStatus("taskStart");
            getDownloadV3ProviderWrapper().updataByTask(byTaskid);
        }
    }

    /**
     * Cancels the task's notification and saves the row as "taskStop", with the size reached so
     * far and speed "-1". It posts no event.
     */
    private void onCustomPause(String url, String taskName, String length) {
        if (urlIdMaps.containsKey(taskName)) {
            Integer nitifyid = urlIdMaps.get(taskName);
            removeNotification(nitifyid);
        }
        DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
        DownloadV2Bean byTaskid = downloadV3ProviderWrapper.getByUrlandName(url, taskName);
        if (byTaskid != null) {
            byTaskid.setLength(length);
            byTaskid.setSpeed("-1");
            byTaskid.setStatus("taskStop");
            getDownloadV3ProviderWrapper().updataByTask(byTaskid);
        }
    }


    /**
     * Finishes a task. For tasks stored inside the app's own external storage, an m3u8 result is
     * copied out to the default download folder as mp4. For other tasks, when needMove is set, the
     * file is copied into the user's chosen folder and the local copy is deleted after a delay.
     * Copies run on the thread pool, and onDownloadFinish is called only after a copy succeeds.
     * The AsyncTask path passes needMove false because it has already written the file to the
     * bean's own path.
     */
    private void onCustomComplete(final String url, final String taskName, final String m3u8FilePath, String m3u8FileDoc, String fileSzie, boolean needMove) {
        try {
            Log.e("download", taskName + "::finish");
            if (urlIdMaps.containsKey(taskName)) {
                Integer nitifyid = urlIdMaps.get(taskName);
                // Sets the bar to 100 before removing it, because updateNotification does nothing
                // once the builder has been removed.
                updateNotification(nitifyid, 100);
                removeNotification(nitifyid);
            } else {
                try {
                    // A task that never had a notification id still drops the foreground state
                    // when no builders remain. Only stopForeground is called here, not stopSelf,
                    // so the service keeps running.
                    if (notificationBuilders.size() == 0) {
                        stopForeground(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
            DownloadV2Bean byTaskid = downloadV3ProviderWrapper.getByUrlandName(url, taskName);
            if (byTaskid != null) {
                String path = byTaskid.getPath();
                // Uses the parent of the app's external files directory as the root of
                // app-specific storage. Only files under it are moved out.
                if (path.startsWith(getExternalFilesDir(null).getParent())) {
                    if (taskName.endsWith(".m3u8")) {
                        // The m3u8 task name becomes the output name with every "m3u8" replaced by
                        // "mp4". For example, "clip.m3u8" is written as "clip.mp4" in the default
                        // download folder.
                        String aimFileM3u8 = FileUtil.getDefaultDownload() + "/" + taskName.replace("m3u8", "mp4");
                        try {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // onDownloadFinish runs only after the copy succeeds; if
                                        // the source or target cannot be opened, the record is
                                        // marked failed.
                                        FileInputStream m3u8In = new FileInputStream(m3u8FilePath);
                                        // If the target cannot be opened, the already open input
                                        // is closed before rethrowing. The outer catch then marks
                                        // the task failed.
                                        FileOutputStream m3u8Out;
                                        try {
                                            m3u8Out = new FileOutputStream(aimFileM3u8);
                                        } catch (FileNotFoundException e) {
                                            try {
                                                m3u8In.close();
                                            } catch (Exception ignored) {
                                            }
                                            throw e;
                                        }
                                        FileUtil.copyToFile2(m3u8In, m3u8Out);
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Deletes the directory the video manager saved
                                                // into, two seconds later, on the application
                                                // handler's thread.
                                                MyUtils.deleteFile(new File(m3u8FileDoc));
                                            }
                                        }, 2000);

                                        // Runs on a pool thread, so the row update and the sticky
                                        // EventBus post happen off the main thread.
                                        onDownloadFinish(url, taskName, fileSzie, byTaskid);


                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        onCustomFail(url, taskName);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        onDownloadFinish(url, taskName, fileSzie, byTaskid);
                    }
                } else {
                    if (needMove) {
                        // Non-m3u8 files are expected in the default download folder under the
                        // task name. startDownload sends okdownload output there for any bean path
                        // outside app storage. For m3u8 tasks, the merged file path is moved
                        // instead.
                        String aimPath = FileUtil.getDefaultDownload() + "/" + taskName;
                        if (taskName.endsWith(".m3u8")) {
                            aimPath = m3u8FilePath;
                        }
                        String finalAimPath = aimPath;
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The destination folder the user chose, stored as a URI
                                    // string. It is parsed and handed to the copy helper with the
                                    // mp4-renamed task name.
                                    String res = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");

                                    File file = new File(finalAimPath);
                                    // If the copy fails, the task is marked failed and returns
                                    // early, so the local file is not deleted and onDownloadFinish
                                    // never runs.
                                    if (!FileUtil.copyFileToSelectedDirectory(Uri.parse(res), file, DownloadService.this, taskName.replace("m3u8", "mp4"))) {
                                        // The local copy is kept when the move failed.
                                        onCustomFail(url, taskName);
                                        return;
                                    }
                                    if (taskName.endsWith(".m3u8")) {
                                        // For m3u8 tasks, the whole parent directory of the merged
                                        // file is deleted three seconds later. The handler delays
                                        // the delete, and the pool runs it off the handler's
                                        // thread.
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            MyUtils.deleteFile(file.getParentFile());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }, 3000);
                                    } else {
                                        // For single files, only the copied local file is deleted,
                                        // one second later, in the same handler-then-pool way.
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            MyUtils.deleteFile(file);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }, 1000);
                                    }

                                    onDownloadFinish(url, taskName, fileSzie, byTaskid);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else {
                        onDownloadFinish(url, taskName, fileSzie, byTaskid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the final state. It renames m3u8 results to mp4 in both the event and the row, so the
     * list and the storage agree. It stores the final size, "taskComplete", speed "-1" and percent
     * "100". The event is sticky, so a screen that registers later still receives the completed
     * state.
     */
    private void onDownloadFinish(final String url, final String taskName, String fileSzie, DownloadV2Bean byTaskid) {
        PicInputEvent picInputEvent = new PicInputEvent(byTaskid.getId(), url, 100);
        if (taskName.endsWith(".m3u8")) {
            String replaceName = taskName.replace("m3u8", "mp4");
            picInputEvent.setName(replaceName);
            byTaskid.setName(replaceName);
        }

        byTaskid.setLength(fileSzie);
        byTaskid.setStatus("taskComplete");
        byTaskid.setSpeed("-1");
        byTaskid.setPercent("100");
        getDownloadV3ProviderWrapper().updataByTask(byTaskid);
        //  刷新界面
        EventBus.getDefault().postSticky(picInputEvent);
    }


    /**
     * Handles a progress tick from any of the three paths. It moves the task's notification bar if
     * the task has one, saves the row as "running" with the new size, and, below 100, posts a
     * sticky progress event and updates the on-screen download snack.
     */
    public void onCustomRuning(final String url, String name, int progress, String speed, String fileSzie) {
        try {
            if (urlIdMaps.containsKey(name)) {
                Integer nitifyid = urlIdMaps.get(name);
                updateNotification(nitifyid, progress);
            }
        } catch (Exception e) {
        }

        DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
        DownloadV2Bean byTaskid = downloadV3ProviderWrapper.getByUrlandName(url, name);
        if (byTaskid != null) {
            // A tick of 100 keeps the previous percent. For example, a final okdownload tick at
            // 100 leaves "99" in the row until onDownloadFinish writes "100".
            if (progress < 100)
                byTaskid.setPercent("" + progress);
            byTaskid.setLength(fileSzie);
            byTaskid.setStatus("running");

            getDownloadV3ProviderWrapper().updataByTask(byTaskid);

            // No event is posted at 100, so the only completion event subscribers see comes from
            // onDownloadFinish.
            if (progress != 100) {
                PicInputEvent picInputEvent = new PicInputEvent(byTaskid.getId(), url, progress);
                picInputEvent.setSpeed(speed);
                picInputEvent.setFileSize(fileSzie);
                //  刷新界面
                EventBus.getDefault().postSticky(picInputEvent);
                // Posted to the application handler because these ticks arrive on download worker
                // threads. Any error from the snack update is ignored.
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SnackUtil.getInstance().setDownloadProgress(DownloadService.this, "" + progress);
                        } catch (Exception e) {
                        }
                    }
                });
            }

        }
    }

    /**
     * Bridges the video manager's global callbacks to the shared handlers. It uses the item's URL
     * and title to find the stored row, except on error, where the file name is passed instead.
     * The default, pending and prepare callbacks are ignored.
     */
    private DownloadListener mListener = new DownloadListener() {
        @Override
        public void onDownloadDefault(VideoTaskItem item) {
        }

        @Override
        public void onDownloadPending(VideoTaskItem item) {
        }

        @Override
        public void onDownloadPrepare(VideoTaskItem item) {
        }

        @Override
        public void onDownloadStart(VideoTaskItem item) {
            onCustomResume(item.getUrl(), item.getTitle(), item.getDownloadSizeString());
        }

        @Override
        public void onDownloadProgress(VideoTaskItem item) {
            int percent = (int) item.getPercent();


            onCustomRuning(item.getUrl(), item.getTitle(), (int) item.getPercent(), item.getSpeedString(), item.getDownloadSizeString());
        }

        @Override
        public void onDownloadPause(VideoTaskItem item) {
            onCustomPause(item.getUrl(), item.getTitle(), item.getDownloadSizeString());
        }

        @Override
        public void onDownloadError(VideoTaskItem item) {
            onCustomFail(item.getUrl(), item.getFileName());
        }

        @Override
        public void onDownloadSuccess(VideoTaskItem item) {
            String filePath = item.getFilePath();
            // The item's file path is used as the merged m3u8 file, and its save directory as the
            // folder deleted after the copy. needMove is true, so results outside app storage go
            // to the user's chosen folder.
            onCustomComplete(item.getUrl(), item.getTitle(), filePath, item.getSaveDir(), item.getDownloadSizeString(), true);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * The "url" extra holds the bean as JSON, not a URL. Type 3 only sets up the video manager.
     * Type 4 does nothing. Type 5 re-enqueues the okdownload task that startDownload stored under
     * the bean name, with a fresh listener. Every other type, including -1, 1 and 2, goes to
     * startDownload. START_STICKY lets the system restart the service with a null intent, which
     * the null check skips.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra("url");
            DownloadV2Bean mBean = AppAllUseUtil.getInstance().getGson().fromJson(url, DownloadV2Bean.class);
            DownloadV2Bean finalMBean = mBean;
            int type = intent.getIntExtra("type", -1);
            if (type == 3) {
                initDownloadManager();
            } else if (type == 4) {

            } else if (type == 5) {
                String taskName = finalMBean.getName();
                com.liulishuo.okdownload.DownloadTask downloadTask = AriaDownloadUtil.downloadTask.get(taskName);
                downloadTask.enqueue(getDownloadListener(finalMBean));
            } else {
                startDownload(url, finalMBean, type);
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Registers the low-importance "DownloadChannel" used by the per-task progress builders. It
     * must run before createNotificationBuilder's notifications are posted.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "DownloadChannel",
                    "Download Channel",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Hold, per task name, the last byte offset and the time of the last tick, for working out
     * speed. Both maps are guarded by locking mProgressCount.
     */
    HashMap<String, Long> mProgressCount = new HashMap<>();
    HashMap<String, Long> mProgressTimeCount = new HashMap<>();


    /**
     * Builds one okdownload listener per bean, capturing the bean for row lookups. Auto-callback
     * to the UI thread is disabled in startDownload, so these methods run on okdownload worker
     * threads.
     */
    public DownloadListener3 getDownloadListener(DownloadV2Bean item) {
        return new DownloadListener3() {
            @Override
            protected void started(@NonNull com.liulishuo.okdownload.DownloadTask task) {
                synchronized (mProgressCount) {
                    // Seeds the start time. The first progress tick then measures speed from the
                    // task start, with the last offset taken as 0.
                    mProgressTimeCount.put(item.getName(), System.currentTimeMillis());
                }
                Log.e("download", "started");
            }

            @Override
            protected void completed(@NonNull com.liulishuo.okdownload.DownloadTask task) {
                Log.e("download", "completed");
                // Uses the bean's stored length rather than the task's size. After completion, the
                // saved header map for this name is deleted.
                onCustomComplete(item.getUrl(), item.getName(), task.getFile().getPath(), "", item.getLength(), true);
                UserPreference.delete(DOWNLOADREFERPreStr + item.getName());
            }

            @Override
            protected void canceled(@NonNull com.liulishuo.okdownload.DownloadTask task) {
                // A cancelled task only loses its notification. Its row status is not changed
                // here.
                Log.e("download", "canceled");
                try {
                    String taskName = task.getFilename();
                    Log.e("download", taskName + "::fail");
                    if (urlIdMaps.containsKey(taskName)) {
                        Integer nitifyid = urlIdMaps.get(taskName);
                        removeNotification(nitifyid);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void error(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull Exception e) {
                // Chooses between a retry and failure. On Gecko builds, a block-info offset error
                // goes straight to failure, and a connection abort shows a toast and then fails.
                // Other errors retry from the cached stream when the cache holds one, or else
                // retry once per host with a single connection. Non-Gecko builds use only the
                // per-host retry. Each retry path returns early, and every other path, including
                // any exception thrown here, ends in onCustomFail.
                Log.e("download", "error:" + e.getMessage());

                try {
                    if (OsUtil.isGecko()) {
                        //说明下载文件出错了
                        if (e.getMessage().contains("The current offset on block-info isn't")) {

                        } else if (e.getMessage().contains("Software caused connection abort")) {
                            ToastUtil.showEventBus(getString(R.string.download_error_2));
                        } else {
                            LruCache<String, Object> downloadCache = AppAllUseUtil.getInstance().getDownloadCache();
                            String url = item.getUrl();
                            if (downloadCache != null && downloadCache.get(url) != null) {
                                ToastUtil.showEventBus("下载错误，开始重试：" + e.getMessage());
                                Object o = downloadCache.get(url);
                                if (o instanceof InputStream) {
                                    try {
                                        // Deletes the partial okdownload file before the cached
                                        // stream is written to the same path.
                                        File file = task.getFile();
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    } catch (Exception ex) {
                                        e.printStackTrace();
                                    }
                                    DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
                                    DownloadV2Bean byTaskid = downloadV3ProviderWrapper.getByUrlandName(url, task.getFilename());
                                    if (byTaskid != null) {
                                        // Restarts through the AsyncTask path (type -1). The row's
                                        // extra is then set to "coredownload" and saved, which
                                        // marks it as handled by the cached-stream writer.
                                        startDownload(AppAllUseUtil.getInstance().getGson().toJson(byTaskid), byTaskid, -1);
                                        byTaskid.setExtra("coredownload");
                                        downloadV3ProviderWrapper.updataByTask(byTaskid);
                                        return;
                                    }
                                }
                            } else {
                                String host = UrlUtils.getHost(url);
                                // A host gets this retry only once for the life of the service.
                                // Adding it to singleTranHost also makes startDownload use one
                                // connection for it, so a second failure on that host ends in
                                // onCustomFail.
                                if (!singleTranHost.contains(host)) {
                                    singleTranHost.add(host);
                                    ToastUtil.showEventBus("下载错误，开始重试：" + e.getMessage());
                                    DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
                                    DownloadV2Bean byTaskid = downloadV3ProviderWrapper.getByUrlandName(url, task.getFilename());
                                    if (byTaskid != null) {
                                        startDownload(AppAllUseUtil.getInstance().getGson().toJson(byTaskid), byTaskid, 2);
                                        return;
                                    }
                                }
                            }
                        }
                    } else {
                        String url = item.getUrl();
                        ToastUtil.showEventBus("下载错误，开始重试：" + e.getMessage());
                        String host = UrlUtils.getHost(url);
                        if (!singleTranHost.contains(host)) {
                            singleTranHost.add(host);
                            DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
                            DownloadV2Bean byTaskid = downloadV3ProviderWrapper.getByUrlandName(url, task.getFilename());
                            if (byTaskid != null) {
                                startDownload(AppAllUseUtil.getInstance().getGson().toJson(byTaskid), byTaskid, 2);
                                return;
                            }
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                onCustomFail(item.getUrl(), item.getName());
            }


            @Override
            protected void warn(@NonNull com.liulishuo.okdownload.DownloadTask task) {

                Log.e("download", "warn");
            }

            @Override
            public void retry(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull ResumeFailedCause cause) {
                Log.e("download", "retry");
            }

            @Override
            public void connected(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                Log.e("download", "connected");
            }

            @Override
            public void progress(@NonNull com.liulishuo.okdownload.DownloadTask task, long currentOffset, long totalLength) {
                // Speed is 1000 × bytes since the last callback ÷ milliseconds since then. For
                // example, 512,000 bytes over 1,000 ms gives 512,000, which is then formatted and
                // suffixed with "/s". The start time comes from started(), so the first call
                // measures from the task start.
                long lastCount;
                // Both values are read under the lock, so an offset and time pair always come from
                // the same earlier tick.
                long lastTime;
                synchronized (mProgressCount) {
                    lastCount = mProgressCount.containsKey(item.getName()) ? mProgressCount.get(item.getName()) : 0;
                    lastTime = mProgressTimeCount.containsKey(item.getName()) ? mProgressTimeCount.get(item.getName()) : 0;
                }
                long bytesSinceLast = currentOffset - lastCount;
                long millisSinceLast = (System.currentTimeMillis() - lastTime);
                long speed = 1000 * bytesSinceLast / millisSinceLast;
                String speedString = FileUtil.getFormatedFileSize(speed) + "/s";
                // The offset is multiplied by 100 as a long before dividing, so integer division
                // keeps whole percents. For example, 2,500,000 of 10,000,000 bytes gives 25. The
                // total length is passed on as raw bytes in the file-size field.
                int percent = (int) ((currentOffset * 100L) / totalLength);
                onCustomRuning(item.getUrl(), item.getName(), percent, speedString, totalLength + "");
                // Updated only after onCustomRuning, so the next tick measures its speed against
                // this one.
                synchronized (mProgressCount) {
                    mProgressTimeCount.put(item.getName(), System.currentTimeMillis());
                    mProgressCount.put(item.getName(), currentOffset);
                }
            }
        };
    }

    // Accepts empty values and printable ASCII (plus tab) only, as required for HTTP headers
    private boolean checkValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            // Character 9 is tab. Tab is allowed even though it is below the space character.
            if (c == 9) {
                continue;
            }
            // Anything outside space through tilde is rejected. A value such as "é" fails, and the
            // caller then drops that header pair entirely.
            if (c < 32 || c > 126) {
                return false;
            }
        }
        return true;
    }

    /**
     * Preference key prefix. With the task name appended, it stores the request headers as JSON,
     * so a later start without cached options, such as a retry, can replay them. The completed
     * callback deletes the entry.
     */
    private static final String DOWNLOADREFERPreStr = "DOWNLOADREFER_";
    /**
     * Hosts forced to a single connection after a download error. The set lives as long as the
     * service.
     */
    HashSet<String> singleTranHost = new HashSet<>();

    /**
     * Starts or restarts one task. The first time a name is seen, it gets a notification id and a
     * progress builder, and later calls reuse the id. Type -1 writes cached data with an
     * AsyncTask. Types 1 and 2 send m3u8 names to the video manager with headers taken from the
     * bean's extra, and build an okdownload task for other names. Other types only register the
     * notification. All exceptions are caught and logged.
     */
    private void startDownload(String data, DownloadV2Bean item, int type) {
        try {
            String taskName = item.getName();

            int id;
            if (!urlIdMaps.containsKey(taskName)) {
                id = generateNotificationId();
                urlIdMaps.put(taskName, id);
                NotificationCompat.Builder builder = createNotificationBuilder(taskName);
                notificationBuilders.put(id, builder);

            } else {
                id = urlIdMaps.get(taskName);
            }

            if (type == -1) {
                new DownloadTask(id).execute(data);
                return;
            } else if (type == 2 || type == 1) {
                Object downloadOption = AppAllUseUtil.getInstance().getDownloadOptionCache(item.getUrl());

                if (item.getName().endsWith("m3u8")) {
                    // The manager is configured again on every m3u8 start, so its global listener
                    // is always mListener before the task begins.
                    initDownloadManager();
                    HashMap<String, String> downloadHead = DownloadV3ProviderWrapper.getStringStringHashMap(item.getExtra());
                    VideoTaskItem videoTaskItem = new VideoTaskItem(item.getUrl(), "", item.getName(), item.getName());
                    VideoDownloadManager.getInstance().startDownload(videoTaskItem, downloadHead);
                    return;
                }
                com.liulishuo.okdownload.DownloadTask.Builder builder = null;

                String path;
                // The bean's path is kept only inside app-specific storage. Otherwise the file
                // goes to the default download folder, which is where onCustomComplete's move
                // branch expects to find it.
                if (item.getPath().startsWith(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getExternalFilesDir(null).getParent())) {
                    path = item.getPath();
                } else {
                    path = FileUtil.getDefaultDownload();
                }
                String host = UrlUtils.getHost(item.getUrl());
                // Filenames from the server response are ignored, so the file keeps the bean name
                // that the row lookups use. Disabling pass-if-completed makes an existing file
                // download again instead of being reported as done.
                builder = new com.liulishuo.okdownload.DownloadTask.Builder(item.getUrl(), new File(path))
                        .setFilename(item.getName())
                        .setFilenameFromResponse(false)
                        .setPassIfAlreadyCompleted(false);

                if (singleTranHost.contains(host)) {
                    builder.setConnectionCount(1);
                }

                try {
                    long fileLength = Long.parseLong(item.getLength());
                    // Files under 1024 × 3 × 1024 = 3,145,728 bytes use one connection. For
                    // example, a length of "2000000" gives a single connection. A length that
                    // cannot be parsed throws and leaves the default connection count.
                    if (fileLength < 1024 * 3 * 1024) {
                        builder.setConnectionCount(1);
                    }
                } catch (Exception e) {

                }


                // Progress callbacks come at most once per 1000 ms. They are not moved to the UI
                // thread, which is why the handlers post any UI work to the application handler.
                builder
                        .setPreAllocateLength(false)
                        .setMinIntervalMillisCallbackProcess(1000)
                        .setWifiRequired(false)
                        .setAutoCallbackToUIThread(false)
                        .setPriority(0)
                        .setReadBufferSize(4096)
                        .setFlushBufferSize(16384)
                        .setSyncBufferSize(65536)
                        .setSyncBufferIntervalMillis(2000);


                try {
                    // Adds the download host to the application's mSslHost set before the task
                    // starts.
                    BrowserApp.getInstance().mSslHost.add(host);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //处理header
                try {
                    // Headers come from the option cache keyed by URL. Pairs that fail checkValue
                    // are skipped, any spelling of user-agent is sent as "User-Agent", and
                    // If-Match is never sent. The full map is then saved under the name key, so
                    // the else branch can replay it later when the cache has no entry.
                    if (downloadOption != null && downloadOption instanceof HashMap) {
                        HashMap<String, String> optionMap = (HashMap<String, String>) downloadOption;
                        for (String key : optionMap.keySet()) {
                            String value = optionMap.get(key);
                            if (checkValue(value) && checkValue(key)) {
                                //转大写 (防止出现下载问题)
                                if (TextUtils.equals(key.toLowerCase(Locale.ROOT), "user-agent")) {
                                    key = "User-Agent";
                                }
                                if (TextUtils.equals(key.toLowerCase(Locale.ROOT), "if-match")) {
                                    continue;
                                }
                                builder.addHeader(key, value);
                            }
                        }
                        UserPreference.save(DOWNLOADREFERPreStr + item.getName(), AppAllUseUtil.getInstance().getGson().toJson(optionMap));
                    } else {

                        String tpoptionMap = UserPreference.read(DOWNLOADREFERPreStr + item.getName(), "");
                        if (!TextUtils.isEmpty(tpoptionMap)) {
                            HashMap<String, String> optionMap = AppAllUseUtil.getInstance().getGson().fromJson(tpoptionMap, new TypeToken<HashMap<String, String>>() {
                            }.getType());
                            for (String key : optionMap.keySet()) {
                                String value = optionMap.get(key);
                                if (checkValue(value) && checkValue(key)) {
                                    //转大写 (防止出现下载问题)
                                    if (TextUtils.equals(key.toLowerCase(Locale.ROOT), "user-agent")) {
                                        key = "User-Agent";
                                    }
                                    if (TextUtils.equals(key.toLowerCase(Locale.ROOT), "if-match")) {
                                        continue;
                                    }
                                    builder.addHeader(key, value);
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                com.liulishuo.okdownload.DownloadTask task = builder.build();
                // Stored under the task name so that a type 5 intent can enqueue the same task
                // again.
                AriaDownloadUtil.downloadTask.put(item.getName(), task);
                task.enqueue(getDownloadListener(item));

                int downloadId = task.getId();
                // A real id is handed to DownloadUtil with the bean and URL, and the method
                // returns.
                if (downloadId != -1) {
                    DownloadUtil downloadUtil = DownloadUtil.getInstance(this);
                    if (downloadUtil != null) {
                        downloadUtil.afterGetDonwlodId(downloadId, item, item.getUrl());
                    }
                    return;
                } else {

                    // With no task id, Gecko builds that have a cached stream for the URL fall
                    // back to the type -1 path. The recursive call finds the name already mapped,
                    // so it reuses the same notification id.
                    if (OsUtil.isGecko()) {
                        //说明下载文件出错了
                        LruCache<String, Object> downloadCache = AppAllUseUtil.getInstance().getDownloadCache();
                        if (downloadCache != null && downloadCache.get(item.getUrl()) != null) {
                            Object o = downloadCache.get(item.getUrl());
                            if (o instanceof InputStream) {
                                startDownload(AppAllUseUtil.getInstance().getGson().toJson(item), item, -1);
                                DownloadUtil downloadUtil = DownloadUtil.getInstance(this);
                                if (downloadUtil != null) {
                                    downloadUtil.afterGetDonwlodId(downloadId, item, item.getUrl());
                                }
                            }
                        }
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the video manager to cache in the default download folder. It uses 5 s timeouts, up
     * to 3 downloads at once, certificate checks, and merging of m3u8 segments into one file. It
     * then routes every callback to mListener.
     */
    private void initDownloadManager() {
        VideoDownloadConfig config = new VideoDownloadManager.Build(this)
                .setCacheRoot(FileUtil.getDefaultDownload())
                .setTimeOut(5000, 5000)
                .setConcurrentCount(3)
                .setIgnoreCertErrors(false)
                .setShouldM3U8Merged(true)
                .buildConfig();
        VideoDownloadManager.getInstance().initConfig(config);
        VideoDownloadManager.getInstance().setGlobalDownloadListener(mListener);

    }

    /**
     * Writes a cached InputStream or ByteBuffer for one bean to path/name in the background. It
     * keeps the notification id that startDownload assigned.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        private final int notificationId;

        public DownloadTask(int id) {
            this.notificationId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create and show the notification
            try {
                // Puts the service in the foreground with this task's own notification. Any
                // failure is ignored so the write still runs.
                showNotification(notificationId);
            } catch (Exception e) {
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String json = params[0];
            try {
                DownloadV2Bean downloadV2Bean = AppAllUseUtil.getInstance().getGson().fromJson(json, DownloadV2Bean.class);
                DownloadV2Bean bean = downloadV2Bean;
                LruCache<String, Object> downloadCache = AppAllUseUtil.getInstance().getDownloadCache();
                // The cache is keyed by the download URL. Only InputStream and ByteBuffer entries
                // are written.
                Object o = downloadCache.get(bean.getUrl());
                if (o instanceof InputStream) {
                    InputStream inputStream = (InputStream) o;
                    // A length that is not numeric throws here, and the task returns false, so the
                    // notification is marked -1 and removed.
                    long length = Long.parseLong(bean.getLength());
                    DonwloadSaveImg.saveFileInputStream(inputStream, bean.getPath() + File.separator + bean.getName(), bean.getUrl(), Long.parseLong(bean.getLength()), DownloadService.this, new DonwloadSaveImg.CallBack() {
                        @Override
                        public void res(int percent, String speed, long downloadfileLenth) {
                            // The writer's callback reports 100 for done, -1 for failure, and any
                            // other value as progress. Completion passes needMove false because
                            // the file is already in place. publishProgress moves the notification
                            // on the main thread.
                            if (percent == 100) {
                                onCustomComplete(bean.getUrl(), bean.getName(), "", "", FileUtil.getFileSizeDesc(downloadfileLenth), false);

                            } else {
                                if (percent == -1) {
                                    onCustomFail(bean.getUrl(), bean.getName());
                                } else {
                                    onCustomRuning(bean.getUrl(), bean.getName(), percent, speed, FileUtil.getFileSizeDesc(downloadfileLenth));
                                }
                            }
                            publishProgress(percent);
                        }
                    });
                } else if (o instanceof ByteBuffer) {
                    ByteBuffer byteBuffer = (ByteBuffer) o;
                    // Has no progress callback, so no handler updates the row from this branch.
                    DonwloadSaveImg.saveFileByteBuffer(byteBuffer, bean.getPath() + File.separator + bean.getName(), bean.getUrl(), Long.parseLong(bean.getLength()), DownloadService.this);
                }
                return true;
            } catch (Exception e) {
                return false;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int progress = values[0];
            updateNotification(notificationId, progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Log.d("DownloadService", "Download successful");
                // The last update comes before removal because updateNotification does nothing
                // once the builder has been removed.
                updateNotification(notificationId, 100);
            } else {
                Log.e("DownloadService", "Download failed");
                updateNotification(notificationId, -1);
            }

            // If this was the last active builder, the service leaves the foreground and stops
            // itself.
            removeNotification(notificationId);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d("DownloadService", "Download canceled");
            updateNotification(notificationId, -1);
            removeNotification(notificationId);
        }

        /**
         * Calling startForeground with the task's id makes this task's progress notification the
         * service's foreground notification.
         */
        private void showNotification(int id) {
            NotificationCompat.Builder builder = notificationBuilders.get(id);
            if (builder != null) {
                NotificationCompat.Builder notificationBuilder = notificationBuilders.get(id);
                Notification notification1 = notificationBuilder.build();
                notifications.put(id, notification1);
                startForeground(id, notification1);
            }
        }
    }

    private int generateNotificationId() {
        // Post-increment returns the current value first, so the ids are 1000, 1001 and so on.
        return notificationIdCounter++;
    }

    /**
     * Receives the task name from startDownload and uses it as both title and text. The bar starts
     * at 0 of 100. Only-alert-once stops repeated progress updates from sounding again.
     */
    private NotificationCompat.Builder createNotificationBuilder(String url) {
        Intent notificationIntent = new Intent(DownloadService.this, DownloadedActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(DownloadService.this, "DownloadChannel")
                .setContentTitle(url)
                .setContentText(url)
                .setOnlyAlertOnce(true)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(100, 0, false)
                .setContentIntent(pendingIntent) // Set the PendingIntent for the notification click action
                .setAutoCancel(true); // Dismiss the notification when clicked;
    }

    private void updateNotification(int id, int progress) {
        try {
            // Only builders still in the map are updated, so calls after removeNotification do
            // nothing.
            NotificationCompat.Builder builder = notificationBuilders.get(id);
            if (builder != null) {
                builder.setProgress(100, progress, false);
                notificationManager.notify(id, builder.build());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removing the last builder stops the foreground state and the whole service. Entries in
     * urlIdMaps are kept, so a name keeps its id. Errors are ignored.
     */
    private void removeNotification(int id) {
        try {
            notificationBuilders.remove(id);
            notificationManager.cancel(id);
            if (notificationBuilders.size() == 0) {
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception e) {
        }

    }
}
