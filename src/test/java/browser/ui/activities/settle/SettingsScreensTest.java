/*
 * Robolectric tests of the settings screens, where each row is found by its pos number, not by its
 * list index. rowsOf polls until a row with the wanted pos is in the adapter, and rowOf turns that
 * pos into the index that performItemClick needs. Each test taps rows and dialog buttons as a user
 * would. It then checks what was saved through UserPreference, BaseMmkv, FunCutomUtil or DataUtil,
 * or which activity, dialog or page opened. Some tests close a screen and build a new one to prove
 * a value survives reopening.
 */
package browser.ui.activities.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.ResideSettleActivity;
import browser.ui.activities.SettingsActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.utils.DataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** Runs the main looper until done holds; the screens build their rows on a pool thread. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle, check, then sleep 10 ms, about 5 s of real waiting. The
        // condition is checked after each idle, so posted work is seen before any sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        // The label names what never appeared, for example "row 430", in the failure message.
        throw new AssertionError("timed out waiting for " + what);
    }

    private static int rowOf(ListView list, int pos) {
        // The cast requires the list to use a SettleAdapter, or it throws ClassCastException.
        SettleAdapter adapter = (SettleAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getPos() == pos) return i;
        }
        // -1 means no row has that pos yet; rowsOf polls on exactly this.
        return -1;
    }

    private static ListView rowsOf(SimpleListActivityAccess activity, int pos) throws InterruptedException {
        // list() is called once, so the screen's ListView must exist when rowsOf is called; only
        // its adapter and rows are waited for.
        ListView list = activity.list();
        waitFor("row " + pos, () -> list.getAdapter() != null && rowOf(list, pos) >= 0);
        return list;
    }

    /** The list of a settings screen. */
    private interface SimpleListActivityAccess {
        /**
         * One method only, so a lambda such as () -> activity.findViewById(R.id.lv_main) can
         * supply the list.
         */
        ListView list();
    }

    private static boolean switchShown(ListView list, int row) {
        // Passing null as the convertView makes the adapter build a fresh row from its current
        // data, without recycling a view bound earlier.
        SwitchCompat sc = list.getAdapter().getView(row, null, list).findViewById(R.id.sc_switch);
        return sc.isChecked();
    }

    @Test
    public void webSwitchIsSavedAndShownAgainWhenReopened() throws Exception {
        // the settings screen leads to the web settings (row 300)
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ListView main = rowsOf(() -> settings.get().findViewById(R.id.lv_main), 300);
        main.performItemClick(null, rowOf(main, 300), 0);
        // Tapping row 300 must start WebSettleActivity.
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(WebSettleActivity.class.getName(), next.getComponent().getClassName());
        settings.pause().stop().destroy();

        // 430: shortcut keys, on by default
        ActivityController<WebSettleActivity> first = Robolectric.buildActivity(WebSettleActivity.class).setup();
        ListView list = rowsOf(() -> first.get().findViewById(R.id.lv_main), 430);
        int row = rowOf(list, 430);
        assertTrue(switchShown(list, row));

        // One tap toggles the switch. Reading KEYBOARD with default true returns false only if
        // false was stored.
        list.performItemClick(null, row, row);
        assertFalse(UserPreference.read("KEYBOARD", true));
        first.pause().stop().destroy();

        // A new screen reads the saved value, so the switch must now show off.
        ActivityController<WebSettleActivity> again = Robolectric.buildActivity(WebSettleActivity.class).setup();
        ListView list2 = rowsOf(() -> again.get().findViewById(R.id.lv_main), 430);
        assertFalse(switchShown(list2, rowOf(list2, 430)));
    }

    @Test
    public void menuButtonDroppedInTheEditorLeavesTheMenu() throws Exception {
        // the menu settings lead to the button editor (row 352)
        ActivityController<MenuSettleActivity> menu = Robolectric.buildActivity(MenuSettleActivity.class).setup();
        ListView rows = menu.get().findViewById(R.id.lv_main);
        // The menu screen's rows are found with the pos-352 overload below, which skips items that
        // are not SettleActivityBean.
        waitFor("row 352", () -> rows.getAdapter() != null && rowOf(rows) >= 0);
        int row = rowOf(rows);
        rows.performItemClick(null, row, row);
        Intent next = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(ResideSettleActivity.class.getName(), next.getComponent().getClassName());

        ArrayList<MenuItemBean> before = new ArrayList<>();
        // Snapshot of the visible menu buttons before editing, to compare with the list after
        // saving.
        FunCutomUtil.getMenuList(before, false, menu.get());
        // Built from the same intent the tap started, so the editor gets whatever extras the menu
        // screen passed.
        ActivityController<ResideSettleActivity> editor = Robolectric.buildActivity(ResideSettleActivity.class, next).setup();
        RecyclerView buttons = editor.get().findViewById(R.id.lv_rvmain);
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView creates view holders only on layout, so it is measured and laid out in a
        // 1080 x 5000 box. Without that, findViewHolderForAdapterPosition returns null.
        buttons.measure(0, 0);
        buttons.layout(0, 0, 1080, 5000);
        CheckBox keep = buttons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_visible);
        assertTrue(keep.isChecked());
        // Unchecks the first button's visibility box; tv_ok saves the change.
        keep.performClick();
        editor.get().findViewById(R.id.tv_ok).performClick();

        ArrayList<MenuItemBean> after = new ArrayList<>();
        FunCutomUtil.getMenuList(after, false, menu.get());
        // Dropping one button shrinks the list by one. For example, 10 buttons become 9, and the
        // one that was second is now first.
        assertEquals(before.size() - 1, after.size());
        assertEquals(before.get(1).getPos(), after.get(0).getPos());
    }

    /** The list row of the button editor entry of the menu settings. */
    private static int rowOf(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SettleActivityBean && ((SettleActivityBean) item).getPos() == 352) return i;
        }
        return -1;
    }

    @Test
    public void backupRestoredOnACleanInstallBringsTheSettingsBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserPreference.save("READMODE", true);
        // One value goes to each store: READMODE through UserPreference and BOTTOMMATCH through
        // UserPreferenceDefault. Both must come back after the restore.
        UserPreferenceDefault.save("BOTTOMMATCH", true);
        // back up the settings only (back3), none of the other kinds
        for (int i = 0; i < 6; i++) {
            // Sets back0 to back5 so only back3 is true.
            UserPreference.save("back" + i, i == 3);
        }

        ActivityController<BackupSettleActivity> backup = Robolectric.buildActivity(BackupSettleActivity.class).setup();
        ListView list = rowsOf(() -> backup.get().findViewById(R.id.lv_main), 330);
        int row = rowOf(list, 330);
        list.performItemClick(null, row, row);
        AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(kinds);
        // Confirms the backup kinds dialog; the archive is then written in the background.
        kinds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File cache = new File(FileUtil.getClearCache());
        // A one-element array lets the lambda record the archive it finds, since a local variable
        // captured by a lambda cannot be reassigned.
        File[] archive = new File[1];
        waitFor("the backup archive", () -> {
            File[] found = cache.listFiles((dir, name) -> name.endsWith(".back"));
            if (found != null && found.length > 0) archive[0] = found[0];
            // Waits until the .back file exists and is non-empty, so a file still being created
            // does not count.
            return archive[0] != null && archive[0].length() > 0;
        });
        backup.pause().stop().destroy();

        // clean install: nothing saved any more
        app.getSharedPreferences("userpreference", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE).edit().clear().commit();
        assertFalse(UserPreference.read("READMODE", false));

        Intent open = new Intent(app, BackupSettleActivity.class).putExtra("importUrl", "file://" + archive[0].getAbsolutePath());
        ActivityController<BackupSettleActivity> restore = Robolectric.buildActivity(BackupSettleActivity.class, open).setup();
        waitFor("the restore choice", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The kinds dialog from the backup step is still the latest until a new one shows, so
            // it is excluded by identity.
            return d != null && d != kinds && d.isShowing();
        });
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Only the settings were backed up, so the restore choice lists exactly one entry.
        assertEquals(1, choice.getListView().getCount());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the restored settings", () -> UserPreference.read("READMODE", false));
        // The value saved through UserPreferenceDefault is read back through BaseMmkv.
        assertTrue(BaseMmkv.read("BOTTOMMATCH", false));
        restore.pause().stop().destroy();
    }

    @Test
    public void aboutScreenShowsTheOpenSourceLicenses() throws Exception {
        // the app's start marks the Gecko core (custom.OsUtil), which the row needs
        custom.OsUtil.checkIsGecko();
        ActivityController<AboutSettleActivity> about = Robolectric.buildActivity(AboutSettleActivity.class).setup();
        ListView list = rowsOf(() -> about.get().findViewById(R.id.lv_main), 471);
        list.performItemClick(null, rowOf(list, 471), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 471 opens a dialog whose WebView must load the bundled licenses asset.
        android.webkit.WebView page = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/open_source_licenses.html", url);
        // the page it loads ships with the app
        String html = new String(readAll(about.get().getAssets().open("open_source_licenses.html")), "UTF-8");
        assertTrue(html.contains("Apache License 2.0"));
    }

    @Test
    public void tapOnTheHomeSettingsHeaderLeavesTheScreenOpen() throws Exception {
        ActivityController<HomeSettleActivity> home = Robolectric.buildActivity(HomeSettleActivity.class).setup();
        ListView list = home.get().findViewById(R.id.lv_main);
        // Waits for both the header and the click listener, so position 0 is the header and the
        // tap reaches a handler.
        waitFor("the header row", () -> list.getHeaderViewsCount() > 0 && list.getOnItemClickListener() != null);
        list.performItemClick(null, 0, 0);
        // Tapping the header must not close the screen.
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void tapOnTheCoreHeaderKeepsTheChosenCore() throws Exception {
        // the user taps the title row of the core list: the chosen core stays and no restart is offered
        DataUtil data = new DataUtil(RuntimeEnvironment.getApplication());
        data.setPreCore(2);
        ActivityController<CoreSettleActivity> core = Robolectric.buildActivity(CoreSettleActivity.class).setup();
        ListView list = core.get().findViewById(R.id.lv_main);
        waitFor("the header row", () -> list.getHeaderViewsCount() > 0 && list.getOnItemClickListener() != null);
        // Position 0 is the header row once headers exist.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, data.getPreCore());
        // No alert dialog was created during the test, so no restart was offered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refreshTypeCanBeChosenInTheObsessionSettings() throws Exception {
        // the user finds the refresh-type row, taps it and picks the first way: it is saved
        UserPreference.save(UserPrefConstant.FRESHTYPE, 1);
        ActivityController<ObsessionSettleActivity> screen = Robolectric.buildActivity(ObsessionSettleActivity.class).setup();
        ListView list = rowsOf(() -> screen.get().findViewById(R.id.lv_main), 447);
        int row = rowOf(list, 447);
        list.performItemClick(null, row, row);
        // Picking item 0 in the dialog must store 0; the read's default of 1 would show if nothing
        // was saved.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, UserPreference.read(UserPrefConstant.FRESHTYPE, 1));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        // try-with-resources on an existing variable closes the stream even when reading fails.
        try (in) {
            return in.readAllBytes();
        }
    }
}
