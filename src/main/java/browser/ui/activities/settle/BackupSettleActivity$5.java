/*
 * Builds and shows the restore chooser dialog on the UI thread, with one checkbox per backup file
 * that showRestoreAlert found, labelled from strings and pre-checked from boolOrgin. The item,
 * confirm and cancel listeners each get this instance, so the arrays, the path set and backtemp
 * reach them through its fields. The confirm path ends in startRestore with shouldDoneSet and
 * backtemp.
 */
package browser.ui.activities.settle;

import android.app.AlertDialog;

import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.HashSet;

class BackupSettleActivity$5 implements Runnable {
    final BackupSettleActivity  activity;
    final String[] strings;
    final boolean[] boolOrgin;
    final HashSet  shouldDoneSet;
    final ArrayList  backList;
    final String backtemp;

     BackupSettleActivity$5(BackupSettleActivity activity,String[] strings,boolean[] boolOrgin,HashSet shouldDoneSet,ArrayList backList,String backtemp) {
         this.activity =activity;
         this.strings =strings;
         this.boolOrgin =boolOrgin;
         this.shouldDoneSet =shouldDoneSet;
         this.backList =backList;
         this.backtemp =backtemp;
    }

    @Override
    public void run() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(((BaseBackActivity)activity).mContext);
        alertBuilder.setTitle(R.string.please_select_reback);

        // AlertDialog writes each toggle back into the boolOrgin array, so after the dialog that
        // array holds the final checked state of every row.
        alertBuilder.setMultiChoiceItems(strings, boolOrgin, new BackupSettleActivity$5$1(this));
        alertBuilder.setPositiveButton(com.norvanex.moduleuser.R.string.sure, new BackupSettleActivity$5$2(this));
        alertBuilder.setNegativeButton(com.norvanex.moduleuser.R.string.cancel, new BackupSettleActivity$5$3(this));

        AlertDialog alertDialog3 = alertBuilder.create();
        alertDialog3.show();
    }
}
