/*
 * Each download is an OkHttp request queued on the one shared client, so the listener's callbacks
 * run on OkHttp's worker threads and not on the main thread. A network error goes straight to
 * onDownloadFailed. A response goes through onResponse, which creates the folder, copies the body
 * to the file in 8 KB chunks and reports each new whole percent. Then it either reports success or
 * deletes the target and reports failure.
 */
package browser.utils;

import com.example.moduledatabase.sql.model.DownloadV2Bean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file, the bean's url, to the bean's path and name, off the main thread. The
 * listener hears the progress in percent and then either success or failure; a failed download
 * leaves no file behind.
 */
public class DownloadSimpleUtil {
    private static DownloadSimpleUtil sInstance;
    /**
     * One client for every download, so they share its connection pool and threads.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static synchronized DownloadSimpleUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadSimpleUtil();
        }
        return sInstance;
    }

    public void download(DownloadV2Bean bean, OnDownloadListener listener) {
        Request request = new Request.Builder().url(bean.getUrl()).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(bean.getPath());
                File target = new File(dir, bean.getName());
                // Becomes true only once the copy loop has ended and both streams have closed
                // without an exception; a non-2xx response or a null body leaves it false.
                boolean ok = false;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        if (!dir.exists()) {
                            // The result of mkdirs is not checked; if the folder still can't be
                            // made, FileOutputStream throws and the catch below turns that into a
                            // failure.
                            dir.mkdirs();
                        }
                        // OkHttp answers -1 when the length is unknown, which the total > 0 test
                        // below treats as "no progress".
                        long total = body.contentLength();
                        long done = 0;
                        // Starts at -1 so that a first chunk which rounds down to 0% is still
                        // reported.
                        int lastPercent = -1;
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                // Without a length the progress can't be known, so none is told.
                                if (total > 0) {
                                    // Computed in long to avoid overflow; for example, 4096 of
                                    // 8192 bytes gives 409600 / 8192 = 50.
                                    int percent = (int) (done * 100 / total);
                                    if (percent != lastPercent) {
                                        lastPercent = percent;
                                        listener.onDownloading(percent);
                                    }
                                }
                            }
                        }
                        ok = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ok) {
                    listener.onDownloadSuccess();
                } else {
                    // Removes a partly written file; when nothing was written, delete just returns
                    // false.
                    target.delete();
                    listener.onDownloadFailed();
                }
            }
        });
    }
}
