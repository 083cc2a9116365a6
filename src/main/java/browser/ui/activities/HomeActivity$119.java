/*
 * Callback for a script request that keeps the activity, the source url and the isStatic and
 * showDialog flags. It moves header parsing of the returned text off the calling thread onto the
 * GeekThreadPools pool.
 */
package browser.ui.activities;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulecommon.DataApiUtil;

class HomeActivity$119 implements DataApiUtil.CallBackUrl {
    final HomeActivity activity;
    final boolean isStatic;
    final boolean showDialog;
    final String url;

    HomeActivity$119(HomeActivity activity, String url, boolean isStatic, boolean showDialog) {
        this.activity = activity;
        this.url = url;
        this.isStatic = isStatic;
        this.showDialog = showDialog;
    }

    @Override
    public void res(String res) {
        GeekThreadPools.executeWithGeekThreadPool(new HomeActivity$119$1(this, res));
    }
}
