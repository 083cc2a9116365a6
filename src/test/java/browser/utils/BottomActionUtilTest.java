/*
 * Drives the bottom-bar function picker on a real activity. The test tells the picker which
 * function already sits on the bar, shows it, and waits on the main looper until its list appears.
 * It then checks which rows can be picked, and that a click both saves the choice under a
 * slot-specific key and calls the screen back.
 */
package browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulemain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BottomActionUtilTest {

    /**
     * Runs the main looper's queue and searches the whole decor view for R.id.lv_all, up to 500
     * times with a 10 ms pause (about 5 seconds at most). The list and its adapter exist only
     * after the picker's queued work has run, so returning only once an adapter is set avoids
     * inspecting an empty list.
     */
    private static ListView waitForList(AppCompatActivity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = activity.getWindow().getDecorView().findViewById(R.id.lv_all);
            if (list != null && list.getAdapter() != null) {
                return list;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the function list was not shown");
    }

    @Test
    public void pickingAFunctionForABottomBarSlotSavesIt() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomActionUtil picker = BottomActionUtil.getInstance(activity);
        // Function 15 is declared as already on the bar, so its row is expected to be disabled
        // below.
        picker.setHaveList(new HashSet<>(Collections.singletonList(15)));
        // A one-element array, because the anonymous callback cannot assign a local variable but
        // can set an array slot the test reads later.
        final boolean[] told = {false};
        picker.setCallBack(new BottomActionUtil.CallBack() {
            @Override
            public void setData() {
                told[0] = true;
            }
        });
        // The arguments 2 and 1 correspond to the key "CUTOMBOTTOM_2_1" that is read back after
        // the click.
        picker.show(2, 1);
        ListView list = waitForList(activity);
        SettleAdapter adapter = (SettleAdapter) list.getAdapter();

        // the function already on the bar is shown disabled, the others can be picked
        int back = -1, home = -1;
        // Rows are located by function number rather than by fixed index, so the test does not
        // depend on row order.
        for (int i = 0; i < adapter.getCount(); i++) {
            SettleActivityBean bean = adapter.getItem(i);
            if (bean.getPos() == 15) back = i;
            if (bean.getPos() == 9) home = i;
        }
        assertTrue(back >= 0 && home >= 0);
        assertFalse(adapter.isEnabled(back));
        assertTrue(adapter.isEnabled(home));
        assertNotNull(adapter.getView(home, null, list));

        // picking "home" stores it for slot 2 of the bar chosen in settings (1) and tells the screen
        list.performItemClick(null, home, home);
        // Lets work queued by the click run before the saved value and the callback flag are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, UserPreference.read("CUTOMBOTTOM_2_1", -1));
        assertTrue(told[0]);
    }
}
