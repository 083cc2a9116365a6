/*
 * Opens a finished download from its record with goPlug: the file is opened through FileUtil, or,
 * if its URL is marked as a share download, it is shared and then, after a delay, the mark is
 * cleared and the record deleted. URLs for which isPlug is true are left untouched.
 */
package browser.ui.activities;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.FileUtil;

public class DownloadHomeBaseActivity extends CompatStatusBarActivity {
    /**
     * Static, so one reference is shared by every instance of this class and its subclasses.
     */
    protected static DownloadV3ProviderWrapper mDownloadV3ProviderWrapper;

    /**
     * Empty here; subclasses can override it.
     */
    protected void registerAria() {

    }

    public void goPlug(DownloadV2Bean task) {
        try {
            String key = task.getUrl();
            // The path and name are joined with one slash, e.g. path "/d" and name "a.mp4" give
            // "/d/a.mp4".
            String finalPathFromURI = task.getPath() + "/" + task.getName();
            if (!AppAllUseUtil.getInstance().isPlug(key)) {
                if (!AppAllUseUtil.getInstance().isShareDownload(task.getUrl())) {
                    FileUtil.imgorvideoOutputHome(finalPathFromURI, mContext);

                } else {
                    new FileManager(mContext).share(task.getName(), task.getPath() + "/" + task.getName());
                    // Drop the temporary share download once the share sheet has had time to read it
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppAllUseUtil.getInstance().removeShareDownload(task.getUrl());
                            DownloadV3ProviderWrapper.delete(task.getId());
                        }
                    }, 3000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
