/*
 * Handles the OK button of the confirmation dialog by showing a waiting dialog, asking DataApiUtil
 * for a converted form of the stored url, and passing the answer to HomeActivity$113$1$1.
 */
package browser.ui.activities;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulecommon.DataApiUtil;
import com.norvanex.modulemain.R;

class HomeActivity$113$1 implements OnDialogButtonClickListener {
    final HomeActivity$113 this$1;

    HomeActivity$113$1(HomeActivity$113 task) {
        this.this$1 = task;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        HomeActivity homeActivity = this.this$1.activity;
        WaitDialog.show((HomeActivity) homeActivity.mContext, homeActivity.getString(R.string.try_open));
        DataApiUtil.getInstance().getMyYh(this.this$1.url, new HomeActivity$113$1$1(this));
        // Called right after the request is sent, without waiting for the callback.
        TipDialog.dismiss(4000);
        return false;
    }
}
