package browser.ui.activities.settle;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;

/**
 * Back on the UI thread once the restore is done: closes the wait dialog, says so and shows the
 * rows again.
 */
class BackupSettleActivity$5$2$1$1 implements Runnable {
    final BackupSettleActivity$5$2$1 this$2;

    BackupSettleActivity$5$2$1$1(BackupSettleActivity$5$2$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void run() {
        TipDialog.dismiss();
        BackupSettleActivity activity = this$2.outer.this$1.activity;
        ToastUtil.showEventBus(activity.getString(R.string.restore_success));
        activity.initData();
    }
}
