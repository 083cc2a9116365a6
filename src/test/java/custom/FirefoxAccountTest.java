/*
 * Drives the Firefox-account screen, FirefoxSettleActivity, under Robolectric and follows its
 * requests to the main screen through sticky HomeActivityEvents on the default EventBus. One test
 * signs in with no stored login data and waits for the failure toast. The other starts with login
 * data, logs out and checks the screen afterwards. Toasts are caught by registering the test
 * object itself on the EventBus. waitFor moves the main looper forward in steps while background
 * work finishes, and tearDown undoes the registration, the screens, the sticky events and the
 * helper's state so nothing carries into the next test.
 */
package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.FirefoxSettleActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulemain.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Firefox-account sign-in and its settings, from the account screen; the sign-in service is a
 * stand-in that can't begin a sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirefoxAccountTest {
    /**
     * Messages of every ShowToastMessageEvent posted while the test object is registered.
     */
    private final List<String> toasts = new ArrayList<>();
    /**
     * Set only by the sign-in test. tearDown takes it through pause, stop and destroy.
     */
    private ActivityController<? extends Activity> mainScreen;

    /**
     * Has no thread mode, so EventBus delivers it on whichever thread posts the toast event.
     */
    @Subscribe
    public void onToast(ShowToastMessageEvent event) {
        toasts.add(event.getMessage());
    }

    @After
    public void tearDown() {
        // Only the sign-in test registers, so the check keeps tearDown from unregistering an
        // object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        // Both tests leave a sticky HomeActivityEvent behind. Clearing it keeps the next test's
        // getStickyEvent from returning a stale request.
        EventBus.getDefault().removeAllStickyEvents();
        FireFoxAccountHelper.destory();
    }

    /**
     * Gives up after 500 rounds. Each round advances the main looper clock by 100 ms and sleeps 10
     * ms of real time so pool threads can progress. That allows 50 s of looper time (500 × 100 ms)
     * and about 5 s of real time before the AssertionError names what was awaited.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The account screen's login button, in the header of its list. */
    private static TextView loginButton(FirefoxSettleActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.lv_main);
        // The list's adapter is not there as soon as setup returns, so the button can't be looked
        // up until it is.
        waitFor("the list", () -> list.getAdapter() != null);
        View header = list.getAdapter().getView(0, null, list);
        return header.findViewById(com.norvanex.modulefunc.R.id.tv_login);
    }

    @Test
    public void signInFromTheAccountScreenEndsInTheFailureMessage() throws Exception {
        // An empty FIREFOXCODE counts as no login data, so the button takes the sign-in path.
        UserPreference.save("FIREFOXCODE", "");
        FirefoxSettleActivity settle = Robolectric.buildActivity(FirefoxSettleActivity.class).setup().get();

        // Not signed in: the button sends the user to the main screen, asking it for the sign-in.
        loginButton(settle).performClick();
        // Robolectric records the started intent instead of launching it. The sticky event checked
        // next is what tells the main screen to offer the sign-in.
        Intent home = shadowOf(settle).getNextStartedActivity();
        assertEquals(HomeActivityEvent.Type.SHOWFIREFOXLOGIN,
                EventBus.getDefault().getStickyEvent(HomeActivityEvent.class).getTp());
        // The intent resolves to an activity-alias entry, and its targetActivity names the class
        // to build. This gives the test the main screen without importing it.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(target.activityInfo.targetActivity);

        // The main screen offers the sign-in services; the first one is chosen.
        EventBus.getDefault().register(this);
        // Built from the same intent. Idling the looper lets the screen handle the sticky request
        // and show its list of services.
        mainScreen = Robolectric.buildActivity(main, home).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // The service can't begin the sign-in; after trying again the user is told it failed.
        String failed = settle.getString(R.string.login_firefox_fail);
        waitFor("the failure message", () -> toasts.contains(failed));
        assertFalse(FireFoxAccountHelper.isEnable());
        // The chosen service index, 0, stays saved under FIREFOXLOGINSERVIC even though the
        // sign-in failed.
        assertEquals(0, UserPreference.read("FIREFOXLOGINSERVIC", -1));
    }

    @Test
    public void withLoginDataTheButtonOpensTheSettingsUntilLoggedOut() throws Exception {
        // A non-empty code counts as login data, so the button's text becomes the go-to-settings
        // label.
        UserPreference.save("FIREFOXCODE", "code");
        FirefoxSettleActivity activity = Robolectric.buildActivity(FirefoxSettleActivity.class).setup().get();
        TextView button = loginButton(activity);
        assertEquals(activity.getString(R.string.dialog_go_setting), button.getText().toString());
        // With login data the click asks the main screen, by sticky event, for the account
        // settings instead of a sign-in.
        button.performClick();
        assertEquals(HomeActivityEvent.Type.SHOWFIREFOXSETTLE,
                EventBus.getDefault().getStickyEvent(HomeActivityEvent.class).getTp());

        // Logging out tells the screens that follow the account, and drops the login data.
        List<String> told = new ArrayList<>();
        FireFoxAccountHelper helper = FireFoxAccountHelper.getInstance(activity);
        // The logout is reported through onFunction as the text "onLoggedOut", which is the first
        // thing this callback records.
        helper.addStatusCallBack(new AccountManagerUtil.MyCallback() {
            @Override
            public AppCompatActivity getContext() {
                return activity;
            }

            @Override
            public void onSuccess(String url) {
            }

            @Override
            public void onFunction(String erromsg) {
                told.add(erromsg);
            }

            @Override
            public void onProfileUpdated(String uid, String email, String displayName) {
            }
        });
        helper.loginOut();
        // Logging out reports back asynchronously, so the test waits until the callback has
        // recorded something.
        waitFor("the logout", () -> !told.isEmpty());
        assertEquals("onLoggedOut", told.get(0));
        assertFalse(FireFoxAccountHelper.isHaveLoginData());
        // A new screen reads the account state when it is built. Once logged out, its button no
        // longer offers the settings.
        TextView again = loginButton(Robolectric.buildActivity(FirefoxSettleActivity.class).setup().get());
        assertFalse(activity.getString(R.string.dialog_go_setting).contentEquals(again.getText()));
    }
}
