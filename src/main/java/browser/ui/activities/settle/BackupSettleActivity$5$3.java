package browser.ui.activities.settle;

import android.content.DialogInterface;

/**
 * Cancel button of the restore selection dialog: nothing is restored.
 */
class BackupSettleActivity$5$3 implements DialogInterface.OnClickListener {
    final BackupSettleActivity$5 this$1;

    BackupSettleActivity$5$3(BackupSettleActivity$5 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
