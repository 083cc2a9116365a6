package com.norvanex.moduleuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.moduleuser.ui.activitys.DragActivity;
import com.norvanex.moduleuser.ui.view.CollectDialog;
import com.norvanex.moduleuser.utils.MyUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookmarkAddedThroughCollectDialogShowsInBookmarksAndOpens() throws Exception {
        BookmarksHistoryActivity host = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
        CollectDialog dialog = new CollectDialog(host, "https://example.org/page", "Example page", "0");
        CountDownLatch saved = new CountDownLatch(1);
        dialog.setMcb(saved::countDown);
        dialog.show();
        idle();
        View root = host.getWindow().getDecorView();
        // sending to the account needs a signed-in user; the bookmark is kept on the device only
        CheckBox toNet = root.findViewById(R.id.cb_sendtonet);
        if (toNet.isChecked()) toNet.performClick();
        root.findViewById(R.id.ml_sure).performClick();
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        BookmarksHistoryActivity list = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_main);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Example page", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
        lv.performItemClick(row, 0, 0);
        HomeActivityEvent event = EventBus.getDefault().getStickyEvent(HomeActivityEvent.class);
        assertEquals(HomeActivityEvent.Type.TOURL, event.getTp());
        assertEquals("https://example.org/page", event.getMsg());
        assertTrue(list.isFinishing());
    }

    @Test
    public void folderCannotMoveIntoItsOwnSubfolder() throws Exception {
        int outer = NewBookmarksProviderWrapper.setAsBookmark("Outer", "", "0");
        int inner = NewBookmarksProviderWrapper.setAsBookmark("Inner", "", "" + outer);
        BookmarksHistoryActivity list = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
        Class<?> rowClass = Class.forName(BookmarksHistoryActivity.class.getName() + "$Row");
        Object row = rowClass.getDeclaredConstructor().newInstance();
        set(rowClass, row, "id", "" + outer);
        set(rowClass, row, "folder", true);
        Method move = BookmarksHistoryActivity.class.getDeclaredMethod("move", rowClass, String.class);
        move.setAccessible(true);
        move.invoke(list, row, "" + inner);
        assertEquals("0", NewBookmarksProviderWrapper.checkHave("" + outer).getParentId());
    }

    private static void set(Class<?> c, Object o, String field, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    @Test
    public void shortcutsDraggedIntoOrderKeepThatOrderOnHome() {
        long a = LauncherProviderWrapper.setToLuncher("A", "https://a.example/", false);
        long b = LauncherProviderWrapper.setToLuncher("B", "https://b.example/", false);
        long c = LauncherProviderWrapper.setToLuncher("C", "https://c.example/", false);
        ActivityController<DragActivity> controller = Robolectric.buildActivity(DragActivity.class).setup();
        invoke(controller.get(), "move", 2, 0); // C to the top
        controller.pause().stop().destroy();

        ArrayList<LauncherIconBean> home = new ArrayList<>();
        home.add(new LauncherIconBean().setId(-1).setUrl("mini"));
        home.addAll(LauncherProviderWrapper.getStockLuncher());
        long d = LauncherProviderWrapper.setToLuncher("D", "https://d.example/", false);
        home.add(new LauncherIconBean().setId((int) d));
        ArrayList<LauncherIconBean> sorted = MyUtils.sortData(home);
        long[] expected = {-1, c, a, b, d};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], sorted.get(i).getId());
        }
    }

    private static void invoke(Object target, String name, int from, int to) {
        try {
            Method m = target.getClass().getDeclaredMethod(name, int.class, int.class);
            m.setAccessible(true);
            m.invoke(target, from, to);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
