/*
 * Clears any snackbar and asks for confirmation before opening url; on OK, HomeActivity$113$1
 * takes over, and the Cancel button has no listener attached.
 */
package browser.ui.activities;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulemain.R;

class HomeActivity$113 implements Runnable {
    final HomeActivity activity;
    final String url;

    HomeActivity$113(HomeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        SnackUtil.getInstance().dismissSnack();
        MessageDialog.show((HomeActivity) this.activity.mContext, R.string.tip, R.string.gototaobao).setOnOkButtonClickListener(new HomeActivity$113$1(this)).setCancelButton(R.string.cancel);
    }
}
