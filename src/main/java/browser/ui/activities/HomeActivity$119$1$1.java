/*
 * Runs after the script header has been parsed. It loads the script text, name, description,
 * source url and match list into the shared EditPopupWindow, and for isStatic requests it then
 * installs or updates the script.
 */
package browser.ui.activities;

import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.moduleuser.ui.view.EditPopupWindow;

class HomeActivity$119$1$1 implements Runnable {
    final HomeActivity$119$1 this$2;
    final String val$finalDes;
    final String val$finalName;
    final StringBuilder val$match;

    HomeActivity$119$1$1(HomeActivity$119$1 parser, String finalName, String finalDes, StringBuilder match) {
        this.this$2 = parser;
        this.val$finalName = finalName;
        this.val$finalDes = finalDes;
        this.val$match = match;
    }

    @Override
    public void run() {
        // Parameters are set first on every path, so when isStatic is false the popup is only
        // prepared and nothing is installed.
        EditPopupWindow.getInstance(this.this$2.this$1.activity.mContext).setParm(this.this$2.val$res, this.val$finalName, this.val$finalDes, this.this$2.this$1.url, this.val$match.toString());
        if (this.this$2.this$1.isStatic) {
            // With showDialog, the script text is also run in the current web view right after
            // installing.
            if (this.this$2.this$1.showDialog) {
                EditPopupWindow.getInstance(this.this$2.this$1.activity.mContext).installOrUpdte();
                this.this$2.this$1.activity.mCurrentWebView.loadJs(this.this$2.val$res);
            } else {
                MySptProviderWrapper.get();
                JSForListViewNetBean jsForListViewNetBean = null;
                // This overload takes an extra bean argument, passed here as null.
                EditPopupWindow.getInstance(this.this$2.this$1.activity.mContext).setParm(this.this$2.val$res, this.val$finalName, this.val$finalDes, this.this$2.this$1.url, this.val$match.toString(), jsForListViewNetBean);
                EditPopupWindow.getInstance(this.this$2.this$1.activity.mContext).installOrUpdte();
            }
        }
        // Dismissed on every path, including when isStatic is false.
        TipDialog.dismiss();
    }
}
