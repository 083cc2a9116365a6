package custom;

import android.app.ActivityManager;
import android.content.Context;

import org.mozilla.geckoview.TabSession;

import java.util.ArrayList;

/**
 * The gecko sessions of the tabs: which one is current, and which are open. A page's session is
 * added each time its page comes to the front; when more sessions are open than the device keeps,
 * the one shown longest ago is closed, and its page opens it again when it comes back.
 */
public class TabsManagerSession {
    private static final int MAX_OPEN = 8;
    private static final int MAX_OPEN_LOW_RAM = 3;

    private TabSession mCurrentSession;
    /**
     * Open sessions, the one shown longest ago first.
     */
    private final ArrayList<TabSession> mOpenSessions = new ArrayList<>();

    public TabSession getCurrentSession() {
        return mCurrentSession;
    }

    public void setCurrentSession(TabSession session) {
        mCurrentSession = session;
    }

    public synchronized void addSession(TabSession session, Context context) {
        mOpenSessions.remove(session);
        mOpenSessions.add(session);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int max = am != null && am.isLowRamDevice() ? MAX_OPEN_LOW_RAM : MAX_OPEN;
        while (mOpenSessions.size() > max) {
            TabSession oldest = mOpenSessions.remove(0);
            if (oldest != mCurrentSession && oldest.isOpen()) {
                oldest.close();
            }
        }
    }

    public synchronized void closeSession(TabSession session) {
        mOpenSessions.remove(session);
        if (mCurrentSession == session) {
            mCurrentSession = null;
        }
        if (session != null && session.isOpen()) {
            session.close();
        }
    }
}
