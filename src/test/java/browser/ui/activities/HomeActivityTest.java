package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import browser.fragment.home.base.BaseHome;

import com.norvanex.modulemain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The app as a user starts it: the launcher's activity opens the browser window on its home page,
 * the guide comes up on first run, and an address typed through the address bar loads in the
 * current tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Starts the activity that the manifest gives the launcher.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        main.setClassName(app, name);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void startsOnHomePageAndLoadsTypedAddressInCurrentTab() throws Exception {
        HomeActivity home = (HomeActivity) launch().get();

        // first run: the guide is opened over the window
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        // the home page: one tab, on the home page, with the home fragment shown
        assertEquals(1, home.getTabsManager().size());
        assertNotNull(home.getCurrentWebView());
        assertTrue(home.getCurrentWebView().checkIsHomePage());
        assertTrue(home.mHomeFragment instanceof BaseHome);
        assertEquals(View.VISIBLE, home.mframeLayout.getVisibility());

        // the address bar opens the search screen; what is typed there goes to the window
        home.findViewById(R.id.tv_address).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertNotNull(search);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> searchClass = (Class<? extends Activity>) Class.forName(search.getComponent().getClassName());
        Activity searchScreen = Robolectric.buildActivity(searchClass, search).setup().get();
        ((EditText) searchScreen.findViewById(R.id.UrlText)).setText("https://example.org/page.html");
        searchScreen.findViewById(R.id.GoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, home.getTabsManager().size());
        assertEquals("https://example.org/page.html", home.getCurrentWebView().getUrl());
        assertTrue(home.getCurrentWebView().checkIsWeb());
        assertEquals(View.INVISIBLE, home.mframeLayout.getVisibility());
    }
}
