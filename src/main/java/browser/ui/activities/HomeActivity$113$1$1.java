/*
 * Receives the converted link from DataApiUtil.getMyYh and opens it with OpenTbUtil; an empty or
 * null result falls back to the url held by HomeActivity$113.
 */
package browser.ui.activities;

import android.text.TextUtils;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulecommon.DataApiUtil;
import com.norvanex.modulecomom.OpenTbUtil;

class HomeActivity$113$1$1 implements DataApiUtil.CallBackUrl {
    final HomeActivity$113$1 this$2;

    HomeActivity$113$1$1(HomeActivity$113$1 listener) {
        this.this$2 = listener;
    }

    @Override
    public void res(String murl) {
        if (TextUtils.isEmpty(murl)) {
            new OpenTbUtil().go((HomeActivity) this.this$2.this$1.activity.mContext, this.this$2.this$1.url);
        } else {
            // Only this branch dismisses the tip dialog itself; the fallback relies on the timed
            // dismiss in the click handler.
            TipDialog.dismiss();
            new OpenTbUtil().go((HomeActivity) this.this$2.this$1.activity.mContext, murl);
        }
    }
}
