package com.norvanex.modulecolorful.MainCtrolView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.CenterButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.PowerViewButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;
import com.norvanex.modulecolorful.MainCtrolView.utils.BottomDragHelp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar built from a saved layout: its buttons in order, a tap running a button's
 * function, and a swipe up from a bar key running the function bound to that key (BottomDragHelp).
 */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {
    private final List<String> mFunctions = new ArrayList<>();

    @Subscribe
    public void onHome(HomeActivityEvent event) {
        if (event.getTp() == HomeActivityEvent.Type.DIFINEDFUC) {
            mFunctions.add(event.getMsg());
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BottomDragHelp.destory();
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void buildsTheBarAndRunsTapsAndSwipes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EventBus.getDefault().register(this);
        LinearLayout bar = new LinearLayout(activity);
        activity.setContentView(bar);
        // The default layout: back, menu, centre (old style), tabs, home; 999 is unknown here.
        PowerViewButton.createAll(new int[]{15, 26, -2, 999, 4, 9}, bar, activity, 1);
        assertEquals(5, bar.getChildCount());
        int[] tags = new int[5];
        for (int i = 0; i < 5; i++) {
            tags[i] = ((assemblyImpl) bar.getChildAt(i)).getTagId();
        }
        assertEquals("[15, 26, -2, 4, 9]", java.util.Arrays.toString(tags));
        assertTrue(bar.getChildAt(2) instanceof CenterButton);

        bar.getChildAt(4).performClick();
        assertEquals(List.of("9"), mFunctions);

        // Swipe up from the back key (key 1) with function 47 bound to it.
        UserPreference.save("CUTOMBOTTOM_1_2", 47);
        View back = bar.getChildAt(0);
        touch(back, MotionEvent.ACTION_DOWN, 500);
        touch(back, MotionEvent.ACTION_MOVE, 494);
        touch(back, MotionEvent.ACTION_MOVE, 400);
        touch(back, MotionEvent.ACTION_UP, 400);
        assertEquals(List.of("9", "47"), mFunctions);
    }
}
