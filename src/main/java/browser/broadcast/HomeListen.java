package browser.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the system's home key while started: the system closes its dialogs with reason "homekey"
 * on a press and "recentapps" on a long press (the recent-apps key). Registered at run time
 * between start() and stop().
 */
public class HomeListen {
    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    static final String SYSTEM_DIALOG_REASON_LONG_PRESS = "recentapps";

    private final Context mContext;
    private final IntentFilter mHomeBtnIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomeBtnPressLitener mOnHomeBtnPressListener;
    private HomeBtnReceiver mHomeBtnReceiver;

    public interface OnHomeBtnPressLitener {
        void onHomeBtnPress();

        void onHomeBtnLongPress();
    }

    public HomeListen(Context context) {
        mContext = context;
    }

    public void setOnHomeBtnPressListener(OnHomeBtnPressLitener listener) {
        mOnHomeBtnPressListener = listener;
    }

    /**
     * Starts hearing the key; a second start while started does nothing.
     */
    public void start() {
        if (mHomeBtnReceiver == null) {
            mHomeBtnReceiver = new HomeBtnReceiver();
            mContext.registerReceiver(mHomeBtnReceiver, mHomeBtnIntentFilter);
        }
    }

    public void stop() {
        if (mHomeBtnReceiver != null) {
            mContext.unregisterReceiver(mHomeBtnReceiver);
            mHomeBtnReceiver = null;
        }
    }

    class HomeBtnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mOnHomeBtnPressListener == null) {
                return;
            }
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mOnHomeBtnPressListener.onHomeBtnPress();
            } else if (SYSTEM_DIALOG_REASON_LONG_PRESS.equals(reason)) {
                mOnHomeBtnPressListener.onHomeBtnLongPress();
            }
        }
    }
}
