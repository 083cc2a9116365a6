/*
 * Drives the bottom-bar editor on a real activity. It shows the editor and counts the buttons in
 * its preview, then opens the function picker through the add button. It checks that functions
 * already on the bar are disabled, and picks one that is not. Finally it presses the "use now"
 * button and reads back the stored list and the app's bottom theme. The two helpers wait for the
 * picker's list and find a row by function number.
 */
package browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.ParentLinerlayout;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomViewCustomUtilTest {

    /**
     * Runs the main looper and looks for R.id.lv_all up to 500 times, 10 ms apart (about 5
     * seconds). The picker's list and adapter appear only after queued work runs.
     */
    private static ListView waitForPicker(AppCompatActivity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.getWindow().getDecorView().findViewById(R.id.lv_all);
            if (list != null && list.getAdapter() != null) {
                return list;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the function picker was not shown");
    }

    /**
     * Returns the first row whose function number matches. An AssertionError naming the number
     * makes a missing function fail clearly, instead of returning -1 and clicking a wrong row.
     */
    private static int rowOf(SettleAdapter adapter, int pos) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getPos() == pos) return i;
        }
        throw new AssertionError("no function " + pos);
    }

    @Test
    public void addingAButtonToTheBottomBarAndUsingIt() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomViewCustomUtil custom = new BottomViewCustomUtil(activity);
        custom.show();
        // Lets the editor finish building its preview before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        ParentLinerlayout preview = root.findViewById(R.id.ll_preview);
        // nothing saved yet: the default bar back, menu, search box, forward(4), home(9)
        assertEquals(5, preview.getChildCount());

        // "add" opens the function picker; functions already on the bar cannot be picked again
        root.findViewById(R.id.iv_add).performClick();
        ListView list = waitForPicker(activity);
        SettleAdapter adapter = (SettleAdapter) list.getAdapter();
        // Functions 9 and 15 are both part of the default bar, so both rows must be disabled.
        assertFalse(adapter.isEnabled(rowOf(adapter, 9)));
        assertFalse(adapter.isEnabled(rowOf(adapter, 15)));
        // Function 2 is not on the default bar, so its row is enabled and picking it appends a
        // sixth button.
        int bookmarks = rowOf(adapter, 2);
        assertTrue(adapter.isEnabled(bookmarks));
        list.performItemClick(null, bookmarks, bookmarks);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, preview.getChildCount());

        // "use now" stores the bar in its on-screen order and switches to the custom bar
        root.findViewById(R.id.tv_inow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored string keeps the five default entries in their on-screen order and adds the
        // picked function 2 at the end.
        assertEquals("[15,26,-2,4,9,2]", BaseMmkv.read("BOTTOMVIEWv4", ""));
        // Pressing the button also sets the application's bottom theme to the CUSTOM state.
        assertEquals(BottomTheme.CUSTOM.getState(), BaseApplication.getAppContext().getBottomTheme());
    }
}
