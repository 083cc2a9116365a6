package browser.utils;

import android.app.Activity;
import android.content.Context;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulefunc.utils.SnackUtil;

import java.lang.ref.WeakReference;

/**
 * Starts downloads without asking first, and tells the screen once a download has really begun.
 * The screen is the last activity that asked for the instance; a service asking keeps it.
 */
public class DownloadUtil {
    private static DownloadUtil mInstance;
    private Context mAppContext;
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static synchronized DownloadUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadUtil();
        }
        if (context != null) {
            mInstance.mAppContext = context.getApplicationContext();
            if (context instanceof Activity) {
                mInstance.mActivity = new WeakReference<>((Activity) context);
            }
        }
        return mInstance;
    }

    /**
     * Records a download of url as running (name in the folder path, length bytes, sent with the
     * user agent ua) and starts it.
     */
    public void downloadNoAlert(String url, String ua, long length, String path, String name) {
        Context context = mActivity.get() != null ? mActivity.get() : mAppContext;
        DownloadV2Bean bean = new DownloadV2Bean(-1, "-1", "0", (int) (System.currentTimeMillis() / 1000),
                url, ua, String.valueOf(length), path, "running", name, "", "", "-1");
        new DownloadV3ProviderWrapper(context).set(bean);
        new AriaDownloadUtil().getInstance(context).createDownload(bean, "", "", 0);
    }

    /**
     * The download of item (from url) has been given its task id, so it is under way: the screen
     * shows a bar that opens the downloads list and then follows the progress.
     */
    public void afterGetDonwlodId(int downloadId, DownloadV2Bean item, String url) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnackUtil.getInstance().downloadSnackBar(url, activity);
            }
        });
    }
}
