/*
 * Checks the application object and shared base-module helpers under Robolectric. BrowserApp must
 * be the Robolectric application and what both BaseApplication accessors return, and it keeps a
 * list of activities and keyed or plain handlers. The other tests cover SettingHeader's title fade
 * and night colour, how a stored language index is applied, how UrlUtils classifies input and
 * extracts hosts, and which indices CustomCheckBoxDialog reports on confirm. The language test
 * restores the JVM default Locale in finally because Locale.setDefault affects everything that
 * runs afterwards.
 */
package com.norvanex.modulemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import android.graphics.Color;
import android.os.Handler;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulebase.views.CustomCheckBoxDialog;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulebase.utils.LanguageUtil;
import com.norvanex.modulebase.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BrowserAppTest {

    @Test
    public void appStartsWithItsApplication() {
        BrowserApp app = BrowserApp.getInstance();
        assertNotNull(app);
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app, com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext());
        assertSame(app, com.norvanex.modulefunc.activitys.BaseApplication.getAppContext());
        // settings are readable from the start
        BaseMmkv.save("LANGUAGE", 0);
        // The fallback 5 differs from the saved 0, so getting 0 proves the stored value was read.
        assertEquals(0, BaseMmkv.read("LANGUAGE", 5));
    }

    @Test
    public void appKeepsActivitiesAndHandlers() {
        BrowserApp app = BrowserApp.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Compares against the size before, so activities already registered by the app do not
        // affect the check.
        int before = app.getActivities().size();
        app.addActivity(activity);
        assertEquals(before + 1, app.getActivities().size());
        app.removeActivity(activity);
        assertEquals(before, app.getActivities().size());

        // Debounce handlers are cached by key: the same key returns the same instance, and a
        // different key returns a different one.
        Handler debounce = app.getDebounceHandler("a");
        assertSame(debounce, app.getDebounceHandler("a"));
        assertNotSame(debounce, app.getDebounceHandler("b"));

        // destoryHandler drops pending posts and the next getHandler is a fresh one
        Handler handler = app.getHandler();
        // A one-element array lets the lambda record the run, because captured locals must be
        // effectively final.
        final boolean[] ran = {false};
        handler.postDelayed(() -> ran[0] = true, 100);
        app.destoryHandler();
        // Advancing the looper a full second passes the 100 ms delay, so a surviving post would
        // have run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ran[0]);
        assertNotSame(handler, app.getHandler());
    }

    @Test
    public void settingHeaderFadesTitleAndTurnsNight() {
        // Built on the application context with a null AttributeSet, so no XML attributes are
        // applied.
        SettingHeader header = new SettingHeader(BrowserApp.getInstance(), null);
        header.setTitle("Settings");
        assertEquals("Settings", header.mTv_title.getText().toString());
        header.setProgress(0.5f);
        // A progress of 0.5 shows as title alpha 0.5, checked with a 0.001 tolerance for float
        // rounding.
        assertEquals(0.5f, header.mTv_title.getAlpha(), 0.001f);
        header.changeToNight();
        assertEquals(Color.WHITE, header.mTv_title.getCurrentTextColor());
    }

    @Test
    public void chosenLanguageIsApplied() {
        // Remembered because setDefaultLanguage changes the JVM-wide default Locale.
        Locale before = Locale.getDefault();
        try {
            checkLanguage();
        } finally {
            Locale.setDefault(before);
        }
    }

    private void checkLanguage() {
        BrowserApp app = BrowserApp.getInstance();
        // Sets both the app's resource configuration and Locale.getDefault(), as the two
        // assertions check.
        LanguageUtil.setDefaultLanguage(app, Locale.GERMANY);
        assertEquals(Locale.GERMANY, app.getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.GERMANY, Locale.getDefault());

        // the stored menu index n picks LanguageUtil.languagesen[n - 1] at start
        BaseMmkv.save("LANGUAGE", 11);
        app.applyLanguage();
        // Stored index 11 selects LanguageUtil.languagesen[10], which the assertion shows is
        // Locale.JAPAN.
        assertEquals(Locale.JAPAN, app.getResources().getConfiguration().getLocales().get(0));

        // 0 (device language) and an unknown index leave the language as it is
        BaseMmkv.save("LANGUAGE", 0);
        app.applyLanguage();
        // JAPAN is carried over from the step above, so seeing it unchanged shows that index 0 did
        // not reset the language.
        assertEquals(Locale.JAPAN, app.getResources().getConfiguration().getLocales().get(0));
        BaseMmkv.save("LANGUAGE", 99);
        app.applyLanguage();
        assertEquals(Locale.JAPAN, app.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void typedUrlOrSearchWordsAndHost() {
        assertTrue(UrlUtils.isUrl("https://m.example.com/a?b=1"));
        // A scheme makes the input a URL even without a host, as with about:blank. A bare domain
        // such as example.com, plain words, or empty text count as search input.
        assertTrue(UrlUtils.isUrl("about:blank"));
        assertFalse(UrlUtils.isUrl("weather tomorrow"));
        assertFalse(UrlUtils.isUrl("example.com"));
        assertFalse(UrlUtils.isUrl(""));

        // getHost drops the scheme, port, path and query. It returns "" when the input has no host
        // or cannot be parsed.
        assertEquals("m.example.com", UrlUtils.getHost("https://m.example.com:8080/a?b=1"));
        assertEquals("", UrlUtils.getHost("about:blank"));
        assertEquals("", UrlUtils.getHost("not a url"));
        // getSingledianHost keeps the last two labels of a domain, so a.b.example.com gives
        // example.com. An IPv4 address is returned whole rather than being cut to its last two
        // parts.
        assertEquals("example.com", UrlUtils.getSingledianHost("https://a.b.example.com/x"));
        assertEquals("127.0.0.1", UrlUtils.getSingledianHost("http://127.0.0.1/x"));
    }

    @Test
    public void checkBoxDialogReportsTickedEntries() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> got = new ArrayList<>();
        // The dialog is fetched next as the latest dialog without any show() call, so constructing
        // it opens it.
        CustomCheckBoxDialog box = new CustomCheckBoxDialog(activity, new String[]{"a", "b", "c"},
                new boolean[]{true, false, true});
        box.setOnSelectionConfirmedListener(got::addAll);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<CheckBox> boxes = new ArrayList<>();
        // Gathers the checkboxes in view-tree order, one per label, so indices 0 to 2 match "a",
        // "b" and "c".
        collect(dialog.getWindow().getDecorView(), boxes);
        assertEquals(3, boxes.size());
        boxes.get(0).setChecked(false);
        boxes.get(1).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The start state {true,false,true}, with box 0 unticked and box 1 ticked, leaves indices
        // 1 and 2 ticked. The listener receives them in the order 2, 1.
        assertEquals(Arrays.asList(2, 1), got);
    }

    /**
     * Depth-first walk that collects every CheckBox in child order; it does not look inside a
     * CheckBox.
     */
    private static void collect(View v, List<CheckBox> out) {
        if (v instanceof CheckBox) {
            out.add((CheckBox) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
