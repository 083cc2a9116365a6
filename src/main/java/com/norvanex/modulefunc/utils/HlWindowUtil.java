package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The PC link's state on the phone. The heartbeat reports the PC up (with what it sent, if
 * anything) or down. While linked a small ball floats at the screen's edge; it and show() open a
 * panel with the link's state and the PC's last message, whose address can be opened in a tab.
 */
public class HlWindowUtil {
    private static HlWindowUtil mInstance;
    private final Activity mActivity;
    private boolean mConnect;
    private String mLastMessage;
    private TextView mBall;
    private AlertDialog mPanel;

    private HlWindowUtil(Activity activity) {
        mActivity = activity;
    }

    /** The Activity is used by the first call only, until destory(). */
    public static synchronized HlWindowUtil getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new HlWindowUtil(activity);
        }
        return mInstance;
    }

    public boolean isConnect() {
        return mConnect;
    }

    /** The PC answered the heartbeat; message is what it sent, or null. */
    public void onPcUp(String message) {
        boolean wasConnected = mConnect;
        mConnect = true;
        if (!TextUtils.isEmpty(message)) {
            mLastMessage = message;
        }
        if (!wasConnected) {
            mActivity.runOnUiThread(this::initFloat);
        }
    }

    /** The heartbeat failed: the link is down. */
    public void onPcDown() {
        mConnect = false;
        mActivity.runOnUiThread(this::hideFloatBall);
    }

    /** Shows the floating ball (once). */
    public void initFloat() {
        if (mBall != null && mBall.getParent() != null) {
            mBall.setVisibility(TextView.VISIBLE);
            return;
        }
        float density = mActivity.getResources().getDisplayMetrics().density;
        int size = (int) (44 * density);
        mBall = new TextView(mActivity);
        mBall.setId(R.id.hl_float_ball);
        mBall.setText("PC");
        mBall.setTextColor(Color.WHITE);
        mBall.setGravity(Gravity.CENTER);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xCC2196F3);
        mBall.setBackground(round);
        mBall.setOnClickListener(v -> show());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        lp.rightMargin = (int) (8 * density);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mBall, lp);
    }

    public void hideFloatBall() {
        if (mBall != null && mBall.getParent() != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
        }
        mBall = null;
    }

    /** The panel of the link. */
    public void show() {
        if (mPanel != null && mPanel.isShowing()) {
            mPanel.dismiss();
        }
        String message = mActivity.getString(mConnect ? R.string.hulian_connected : R.string.hulian_disconnected);
        if (!TextUtils.isEmpty(mLastMessage)) {
            message += "\n\n" + mLastMessage;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.hulian_service)
                .setMessage(message)
                .setNegativeButton(R.string.close, null);
        String last = mLastMessage;
        if (last != null && (last.startsWith("http://") || last.startsWith("https://"))) {
            builder.setPositiveButton(R.string.open, (d, w) -> EventBus.getDefault()
                    .postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, last)));
        }
        mPanel = builder.show();
    }

    /** Removes the ball and the panel and forgets the link. */
    public void destory() {
        hideFloatBall();
        if (mPanel != null && mPanel.isShowing()) {
            mPanel.dismiss();
        }
        mConnect = false;
        synchronized (HlWindowUtil.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }
}
