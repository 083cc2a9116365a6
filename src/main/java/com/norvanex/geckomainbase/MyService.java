package com.norvanex.geckomainbase;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.norvanex.modulebase.events.HomeActivityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs while the browser window is in the background: the window starts it on pause and stops
 * it on resume. Still running after a short grace time, it asks the window to freeze the
 * extensions (FROZZEN), so a quick switch to another app freezes nothing.
 */
public class MyService extends Service {
    static final long FREEZE_DELAY = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FROZZEN));
            }
        }, FREEZE_DELAY);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
