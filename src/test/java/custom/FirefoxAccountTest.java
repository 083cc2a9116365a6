package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.FirefoxSettleActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirefoxAccountTest {

    @After
    public void tearDown() {
        FireFoxAccountHelper.destory();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The account screen's login button, in the header of its list. */
    private static TextView loginButton(FirefoxSettleActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.lv_main);
        waitFor("the list", () -> list.getAdapter() != null);
        View header = list.getAdapter().getView(0, null, list);
        return header.findViewById(com.norvanex.modulefunc.R.id.tv_login);
    }

    private static AccountManagerUtil.MyCallback recorder(AppCompatActivity activity, List<String> log, String who) {
        return new AccountManagerUtil.MyCallback() {
            @Override
            public AppCompatActivity getContext() {
                return activity;
            }

            @Override
            public void onSuccess(String url) {
                log.add(who + " success: " + url);
            }

            @Override
            public void onFunction(String erromsg) {
                log.add(who + " failure: " + erromsg);
            }

            @Override
            public void onProfileUpdated(String uid, String email, String displayName) {
            }
        };
    }

    @Test
    public void signInFromTheAccountScreenEndsInTheFailureMessage() throws Exception {
        UserPreference.save("FIREFOXCODE", "");
        FirefoxSettleActivity activity = Robolectric.buildActivity(FirefoxSettleActivity.class).setup().get();

        // Not signed in: the button sends the user home to sign in there.
        loginButton(activity).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.yujian.MainActivity", home.getComponent().getClassName());
        HomeActivityEvent event = EventBus.getDefault().getStickyEvent(HomeActivityEvent.class);
        assertEquals(HomeActivityEvent.Type.SHOWFIREFOXLOGIN, event.getTp());

        // The home screen follows the account and begins the sign-in; the service can't begin it.
        List<String> log = new ArrayList<>();
        FireFoxAccountHelper helper = FireFoxAccountHelper.getInstance(activity);
        helper.addStatusCallBack(recorder(activity, log, "screen"));
        helper.beginAuthentication(recorder(activity, log, "sign-in"));
        waitFor("the sign-in's answer", () -> log.size() == 2);
        assertTrue(log.toString(), log.contains("sign-in failure: Failed to begin authentication"));
        assertTrue(log.toString(), log.contains("screen success: Failed to begin authentication"));
        assertFalse(FireFoxAccountHelper.isEnable());
    }

    @Test
    public void withLoginDataTheButtonOpensTheSettingsUntilLoggedOut() throws Exception {
        UserPreference.save("FIREFOXCODE", "code");
        FirefoxSettleActivity activity = Robolectric.buildActivity(FirefoxSettleActivity.class).setup().get();
        TextView button = loginButton(activity);
        assertEquals(activity.getString(R.string.dialog_go_setting), button.getText().toString());
        button.performClick();
        assertEquals(HomeActivityEvent.Type.SHOWFIREFOXSETTLE,
                EventBus.getDefault().getStickyEvent(HomeActivityEvent.class).getTp());

        // Logging out tells the screens and drops the login data.
        List<String> log = new ArrayList<>();
        FireFoxAccountHelper helper = FireFoxAccountHelper.getInstance(activity);
        helper.addStatusCallBack(recorder(activity, log, "screen"));
        helper.loginOut();
        waitFor("the logout", () -> !log.isEmpty());
        assertEquals("screen failure: onLoggedOut", log.get(0));
        assertFalse(FireFoxAccountHelper.isHaveLoginData());
        assertNotNull(loginButton(Robolectric.buildActivity(FirefoxSettleActivity.class).setup().get()));
    }
}
