/*
 * Robolectric tests that drive the GeckoView login delegate and the password screens end to end.
 * Logins saved through YjAutocompleteStorageDelegate are read back with onLoginFetch, listed in
 * PassWordActivity, exported to a CSV file, and read again with PwCsvTool.parseCsv. The fetch
 * helper turns the delegate's asynchronous GeckoResult into a plain array by polling. The sync
 * test points ServiceApi at a MockWebServer through a system property and records each request
 * path it receives. State passes between steps through the app's preferences and login store, so
 * the steps within each test depend on the order they run in.
 */
package com.norvanex.geckomainbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.example.moduledatabase.sql.AutoFillProviderWrapper;
import com.example.moduledatabase.sql.model.AutoFillBean;
import com.norvanex.geckomainbase.utils.PwCsvTool;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebgecko.delegate.YjAutocompleteStorageDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.Autocomplete;
import org.mozilla.geckoview.GeckoResult;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import browser.ui.activities.settle.PassWordRainsActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PassWordActivityTest {

    /**
     * Builds a login for one fixed site, with the same origin and form action origin every time,
     * so that two calls with the same user name address the same stored login.
     */
    private static Autocomplete.LoginEntry login(String user, String password) {
        return new Autocomplete.LoginEntry.Builder().origin("https://mail.example.com")
                .formActionOrigin("https://mail.example.com/login").username(user).password(password).build();
    }

    /**
     * Polls up to 100 times with a 20 ms sleep, about two seconds in all, until the result has
     * delivered a value. It returns null if nothing arrives in that time.
     */
    private static Autocomplete.LoginEntry[] fetch(YjAutocompleteStorageDelegate delegate, String domain)
            throws Exception {
        GeckoResult<Autocomplete.LoginEntry[]> result = delegate.onLoginFetch(domain);
        // A one-element array, because the lambda below cannot assign to a local variable, but it
        // can fill an array slot.
        Autocomplete.LoginEntry[][] out = new Autocomplete.LoginEntry[1][];
        for (int i = 0; i < 100 && out[0] == null; i++) {
            result.accept(v -> out[0] = v);
            Thread.sleep(20);
        }
        return out[0];
    }

    @Test
    public void loginSavedFromAPageIsListedAndExportedAsCsv() throws Exception {
        BaseApplication.getAppContext().getHandler();
        YjAutocompleteStorageDelegate delegate = new YjAutocompleteStorageDelegate();
        delegate.onLoginSave(login("ann", "old-pass"));
        // a new password for the same site and user replaces the old one, also when the other
        // engine's store still holds the old one
        AutoFillBean known = new AutoFillBean();
        known.setHost("mail.example.com");
        known.setLogin_name("ann");
        known.setPassword("old-pass");
        AutoFillProviderWrapper.insertOrUpdate(known);
        delegate.onLoginSave(login("ann", "s3cret"));
        // A second site with an empty form action origin and user bob. It must not be offered for
        // example.com, but it still counts in the list and the export below.
        delegate.onLoginSave(new Autocomplete.LoginEntry.Builder().origin("https://other.test")
                .formActionOrigin("").username("bob").password("pw").build());

        // the page asks for its site's logins by base domain
        Autocomplete.LoginEntry[] offered = fetch(delegate, "example.com");
        // Only ann's login for mail.example.com matches the base domain, and it holds the newer
        // password: one entry, not two.
        assertEquals(1, offered.length);
        assertEquals("s3cret", offered[0].password);

        PassWordActivity activity = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        ListView top = activity.findViewById(com.norvanex2.modulefunc.R.id.lv_top_settle);
        ListAdapter settings = top.getAdapter();
        // Finds the settings row whose bean has pos 1 and taps it, which is the path that fills
        // lv_settle with the password list.
        int row = -1;
        for (int i = 0; i < settings.getCount(); i++) {
            if (((SettleActivityBean) settings.getItem(i)).getPos() == 1) row = i;
        }
        top.performItemClick(top.getAdapter().getView(row, null, top), row, row);
        ListView list = activity.findViewById(com.norvanex2.modulefunc.R.id.lv_settle);
        // The list is filled asynchronously. Each pass sleeps, then runs the main looper's queued
        // work, for up to about two seconds, until the adapter is a PwAdapter.
        for (int i = 0; i < 100 && !(list.getAdapter() instanceof PwAdapter); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PwAdapter shown = (PwAdapter) list.getAdapter();
        // Two rows: ann's single login for mail.example.com after the replacement, and bob's login
        // for other.test.
        assertEquals(2, shown.getCount());

        // export, after the lock screen confirmed the user
        activity.onActivityResult(1102, Activity.RESULT_OK, null);
        // The export writes into the clear cache, and exactly one file with the yjpassword_ prefix
        // is expected. The rows' order is not fixed, so ann's entry is chosen by user name.
        File[] csv = new File(FileUtil.getClearCache()).listFiles((dir, name) -> name.startsWith("yjpassword_"));
        assertEquals(1, csv.length);
        List<Autocomplete.LoginEntry> exported = PwCsvTool.parseCsv(csv[0].getAbsolutePath());
        assertEquals(2, exported.size());
        Autocomplete.LoginEntry ann = "ann".equals(exported.get(0).username) ? exported.get(0) : exported.get(1);
        assertEquals("s3cret", ann.password);
        assertEquals("https://mail.example.com", ann.origin);

        // with saving switched off, pages are offered no logins
        UserPreference.save("SAVEPW", false);
        // The fetch still completes, with an empty array rather than null, so length 0 holds.
        assertEquals(0, fetch(delegate, "example.com").length);
    }

    @Test
    public void loginWithCommaAndQuoteComesBackUnchangedFromExport() {
        BaseApplication.getAppContext().getHandler();
        // A comma and a double quote are the characters CSV quoting must protect. If either were
        // written unescaped, parseCsv would split or cut the fields.
        new YjAutocompleteStorageDelegate().onLoginSave(login("ann,lee", "p\"a,ss"));
        PassWordActivity activity = Robolectric.buildActivity(PassWordActivity.class).setup().get();

        // the exported file, imported again, gives back the same user name and password
        activity.onActivityResult(1102, Activity.RESULT_OK, null);
        File[] csv = new File(FileUtil.getClearCache()).listFiles((dir, name) -> name.startsWith("yjpassword_"));
        List<Autocomplete.LoginEntry> imported = PwCsvTool.parseCsv(csv[0].getAbsolutePath());
        assertEquals(1, imported.size());
        assertEquals("ann,lee", imported.get(0).username);
        assertEquals("p\"a,ss", imported.get(0).password);
    }

    @Test
    public void syncWhoseServerCopyCannotBeReadFailsAndUploadsNothing() throws Exception {
        BaseApplication.getAppContext().getHandler();
        // Stores user info carrying a key, so the sync runs as a signed-in user.
        UserPreference.save(UserUtil.USERINFO, "{\"key\":\"k1\"}");
        List<String> asked = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        // Records every request path, and answers each one with a body that is not in the stored
        // form, so reading the server copy fails.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                return new MockResponse().setBody("not-the-stored-form");
            }
        });
        server.start();
        System.setProperty(ServiceApi.HOST_PROPERTY, server.url("/").toString());
        // Taps the settings row with pos 3, which starts the sync.
        PassWordRainsActivity activity = Robolectric.buildActivity(PassWordRainsActivity.class).setup().get();
        ListView top = activity.findViewById(com.norvanex2.modulefunc.R.id.lv_top_settle);
        for (int i = 0; i < top.getAdapter().getCount(); i++) {
            if (((SettleActivityBean) top.getAdapter().getItem(i)).getPos() == 3) {
                top.performItemClick(top.getAdapter().getView(i, null, top), i, i);
            }
        }
        // Waits up to about two seconds for the first request. The extra 500 ms and the looper
        // idle then give any follow-up upload time to arrive before the count is checked.
        for (int i = 0; i < 100 && asked.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();
        assertEquals(1, asked.size());
        assertTrue(asked.get(0).startsWith("/api/rains/get"));
        // The last-upload time stays unset and reads as its default, confirming that no upload
        // finished.
        assertEquals("", UserPreference.read("LASTUPLOADTIMEv2", ""));
    }
}
