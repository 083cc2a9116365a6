// Stand-in for the DLNA/UPnP control point library that finds TVs (media renderers) on the local
// network and hands them a video to play. A TV is a device outside this machine and no such
// library is served here, so the search ends after its wait having found none, and the app's own
// "no device" path runs.
package dlna.controlpoint;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ControlPoint {

    /** A TV found on the network. */
    public interface Renderer {
        String getName();

        void play(String url, String title, String headers);
    }

    public interface SearchListener {
        /** Called once on the main thread when the search ends. */
        void onSearchEnd(List<Renderer> renderers);
    }

    /** Looks for renderers for waitMillis, then reports what it found. */
    public static void search(long waitMillis, final SearchListener listener) {
        final List<Renderer> found = new ArrayList<>();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSearchEnd(found);
            }
        }, waitMillis);
    }
}
