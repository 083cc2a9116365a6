package browser.ui.activities.settle;

import android.content.DialogInterface;

/**
 * Ticks of the restore selection dialog: a ticked entry's backup file is restored, an unticked
 * one is left out.
 */
class BackupSettleActivity$5$1 implements DialogInterface.OnMultiChoiceClickListener {
    final BackupSettleActivity$5 this$1;

    BackupSettleActivity$5$1(BackupSettleActivity$5 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        String path = ((String[]) this$1.backList.get(which))[2];
        if (isChecked) {
            this$1.shouldDoneSet.add(path);
        } else {
            this$1.shouldDoneSet.remove(path);
        }
    }
}
