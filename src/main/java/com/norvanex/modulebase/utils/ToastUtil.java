/*
 * Every toast goes through toast(), which drops a null Context or empty text, switches to the
 * application Context, and then either shows the toast at once on the main thread or posts it to
 * one shared main-looper Handler. The resource-id overloads resolve the string first and return
 * early when there is no Context. showEventBus needs no Context at all: it posts a
 * ShowToastMessageEvent on the default EventBus, and its delayed form waits on the same Handler.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Toasts from anywhere. The show* methods may be called off the main thread: the toast is then
 * posted to the main looper. showEventBus hands the text to whoever subscribes to
 * ShowToastMessageEvent (the screen in front), so a worker thread needs no Context.
 */
public class ToastUtil {

    /**
     * Created on first use by getMainHandler and shared by the cross-thread toasts and the delayed
     * event posts.
     */
    private static Handler sMainHandler;

    /**
     * synchronized so two threads asking at the same moment cannot each build their own Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static void toast(final Context context, final CharSequence msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application Context outlives any activity, so a toast queued from a screen that
        // closes before it runs does not hold that screen; the fallback covers a
        // getApplicationContext that returns null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A toast is made and shown on the main looper; any other thread hands the same work to
        // the Handler instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }

    public static void show(String msg) {
        toast(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        toast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        toast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showEventBus(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        EventBus.getDefault().post(new ShowToastMessageEvent(msg));
    }

    /**
     * Same as showEventBus(msg), posted after delayMillis on the main thread.
     */
    public static void showEventBus(final String msg, long delayMillis) {
        // A zero or negative delay posts at once on the caller's own thread, not on the main
        // thread.
        if (delayMillis <= 0) {
            showEventBus(msg);
            return;
        }
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showEventBus(msg);
            }
        }, delayMillis);
    }
}
