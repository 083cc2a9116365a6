/*
 * Runnable that clears the home-cache preference, runs startRestore with the file set and temp
 * folder held by the enclosing dialog runnable, then posts a follow-up to the UI thread.
 */
package browser.ui.activities.settle;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;

class BackupSettleActivity$5$2$1 implements Runnable {
    final BackupSettleActivity$5$2  outer;

     BackupSettleActivity$5$2$1(BackupSettleActivity$5$2  outer) {
         this.outer = outer;
    }

    @Override
    public void run() {

        BaseMmkv.save(UserPreferenceDefault.USERPREFER_HOMECACHE, false);
        BackupSettleActivity$5  restore =outer.this$1;
        restore.activity.startRestore(restore.shouldDoneSet, restore.backtemp);
        outer.this$1.activity.runOnUiThread(new BackupSettleActivity$5$2$1$1(this));

    }
}
