/*
 * Saves a PDF stream on a worker thread. It builds a file name from the page title and the time in
 * MM-dd-HH-mm format, filters it, and writes the stream into the download folder. It then records
 * a completed download entry in the database and dismisses the tip dialog on the main handler.
 */
package custom;

import android.content.Context;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class PdfSaveTask implements Runnable {
    private final YjWebView webView;
    private final Context context;
    private final String title;
    private final String weburl;
    private final String pageUrl;
    final InputStream inputStream;

    public PdfSaveTask(YjWebView webView, Context context, String title, String weburl, InputStream inputStream) {
        this.webView = webView;
        this.context = context;
        this.title = title;
        this.weburl = weburl;
        this.pageUrl = webView.getUrl();
        this.inputStream = inputStream;
    }

    @Override
    public void run() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        final String filename = title + "_" + time;
       String safeName= FileUtil.filterName(filename);
        String pdfPath= com.norvanex.modulefunc.utils.FileUtil.getDownload();
        DonwloadSaveImg.saveFileInputStream(inputStream, pdfPath + "/" + safeName + ".pdf", pageUrl, 10000, context,null);

        // The timestamp is the current time in whole seconds, and the entry is stored as already
        // complete at 100 so that it appears among finished downloads.
        DownloadV2Bean savePojo = new DownloadV2Bean(-1, "-1", "100", Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000)), weburl
                , "", "", pdfPath, "taskComplete", safeName + ".pdf", "", weburl, "");
        DownloadV3ProviderWrapper instance = new DownloadV3ProviderWrapper(context);
        instance.set(savePojo);

        BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TipDialog.dismiss();
            }
        });


    }
}
