package browser.ui.activities;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulecommon.DataApiUtil;

/**
 * Download callback for a script URL; the flags decide whether it is installed and run.
 */
class HomeActivity$119 implements DataApiUtil.CallBackUrl {
    final HomeActivity activity;
    final boolean isStatic;
    final boolean showDialog;
    final String url;

    HomeActivity$119(HomeActivity act, String srt, boolean is, boolean show) {
        this.activity = act;
        this.url = srt;
        this.isStatic = is;
        this.showDialog = show;
    }

    @Override
    public void res(String res) {
        // Parsing runs on the thread pool, not on the calling thread.
        GeekThreadPools.executeWithGeekThreadPool(new HomeActivity$119$1(this, res));
    }
}
