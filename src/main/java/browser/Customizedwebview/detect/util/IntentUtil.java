package browser.Customizedwebview.detect.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Screens that the home page and the tool functions open: the downloads list and the translator.
 */
public class IntentUtil {
    private static IntentUtil sInstance;

    public static synchronized IntentUtil getInstance() {
        if (sInstance == null) {
            sInstance = new IntentUtil();
        }
        return sInstance;
    }

    public static void openDownloadsList(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "browser.ui.activities.DownloadedActivity"));
        context.startActivity(intent);
    }

    /**
     * Opens the web translator (the same service the page translation uses) in a light window.
     */
    public void TranslateApp(Context context) {
        com.norvanex.modulebase.utils.IntentUtil.goLight(context, "https://fanyi.baidu.com/");
    }
}
