/*
 * Starts the together-play activity with a video URL registered with Robolectric's
 * ShadowMediaPlayer. It takes the SuperPlayerView as the first child of the content view and reads
 * its GeckoWebVideoController. A TCControllerFloat built over the same player then has its left
 * and right buttons pressed, and feedback() reads the text shown by the controller's GestureView.
 * The skip text is -10s at first and +5s once QUICKSPEED is saved as 5. Starting the activity with
 * no URL extra makes it finish.
 */
package com.norvanex.moduleplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.moduleplayer.activitys.ToogetherPlayActivity;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.moduleplayer.sysplayer.TCControllerFloat;
import com.norvanex.moduleplayer.videocontroller.GeckoWebVideoController;
import com.norvanex.moduleplayer.videocontroller.component.GestureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * The player screen plays the video it is given, and the floating window's skip buttons flash
 * the skip (QUICKSPEED seconds) on the player's gesture feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Searches the controller's registered components for the GestureView and returns the first
     * child of its view as a TextView. If none is found it throws AssertionError, so the test
     * fails with a message rather than a NullPointerException.
     */
    private static TextView feedback(GeckoWebVideoController controller) {
        for (IControlComponent component : controller.getmControlComponents().keySet()) {
            if (component instanceof GestureView) {
                return (TextView) ((ViewGroup) component.getView()).getChildAt(0);
            }
        }
        throw new AssertionError("no gesture feedback");
    }

    @Test
    public void playsTheGivenVideoAndFlashesSkips() {
        // Registers the URL with a 60000 ms duration and no preparation delay, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/video.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToogetherPlayActivity.class)
                .putExtra("togetherurl", "http://localhost/video.mp4");
        ToogetherPlayActivity activity = Robolectric.buildActivity(ToogetherPlayActivity.class, intent).setup().get();
        SuperPlayerView player = (SuperPlayerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        GeckoWebVideoController controller = (GeckoWebVideoController) player.getMediaController();
        // The player's controller holds exactly three control components, one of them the
        // GestureView that feedback() reads.
        assertEquals(3, controller.getmControlComponents().size());

        // The floating window wraps the same player, so its buttons act on the controller read
        // above.
        TCControllerFloat window = new TCControllerFloat(activity, player);
        window.findViewById(R.id.iv_left).performClick();
        assertEquals("-10s", feedback(controller).getText().toString());
        UserPreference.save("QUICKSPEED", 5);
        window.findViewById(R.id.iv_right).performClick();
        assertEquals("+5s", feedback(controller).getText().toString());

        // Built without the togetherurl extra.
        ToogetherPlayActivity empty = Robolectric.buildActivity(ToogetherPlayActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }
}
