package browser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.DownloadedActivity;
import browser.utils.DownloadUtil;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void aServedFileIsDownloadedAndListedAsFinished() throws Exception {
        byte[] body = new byte[20 * 1024];
        Arrays.fill(body, (byte) 'x');
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("HEAD".equals(request.getMethod())) {
                    // the size only: a body here would spoil the next answer on the connection
                    return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                            .setHeader("Content-Length", body.length);
                }
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setBody(new Buffer().write(body));
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String url = server.url("/files/notes.bin").toString();
            String folder = FileUtil.getDefaultDownload();
            // what the main screen does when it starts: the download engine gets the app
            ((BrowserApp) app).init();

            // a page asks for the file, as the engine does
            AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            DownloadUtil.getInstance(page).downloadNoAlert(url, "", body.length, folder, "notes.bin");
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

            DownloadV3ProviderWrapper records = new DownloadV3ProviderWrapper(app);
            waitFor("the finished download", () -> {
                DownloadV2Bean bean = records.getByUrlandName(url, "notes.bin");
                return bean != null && "taskComplete".equals(bean.getStatus());
            });
            File file = new File(folder, "notes.bin");
            assertEquals(body.length, file.length());

            // the downloads screen lists it as finished: its button opens the file
            ActivityController<DownloadedActivity> screen = Robolectric.buildActivity(DownloadedActivity.class).setup();
            RecyclerView list = screen.get().findViewById(R.id.download_recycler_view);
            waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            TextView name = list.getChildAt(0).findViewById(R.id.download_name);
            TextView button = list.getChildAt(0).findViewById(R.id.tv_status);
            assertEquals("notes.bin", name.getText().toString());
            assertEquals(app.getString(R.string.open), button.getText().toString());
            assertTrue(server.getRequestCount() > 0);
        } finally {
            server.shutdown();
        }
    }
}
