package browser.ui.activities.settle;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.v3.WaitDialog;

/**
 * Confirm button of the restore selection dialog: restores the ticked entries on a pool thread
 * behind a wait dialog.
 */
class BackupSettleActivity$5$2 implements DialogInterface.OnClickListener {
    final BackupSettleActivity$5 this$1;

    BackupSettleActivity$5$2(BackupSettleActivity$5 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WaitDialog.show((AppCompatActivity) this$1.activity, "wait...");
        GeekThreadPools.executeWithGeekThreadPool(new BackupSettleActivity$5$2$1(this));
        dialog.dismiss();
    }
}
