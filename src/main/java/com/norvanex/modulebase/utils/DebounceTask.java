package com.norvanex.modulebase.utils;

import android.os.Handler;

import com.norvanex.modulebase.globalvariable.BaseApplication;

/**
 * Runs a task once, delay milliseconds after the last call to run(): each run() cancels the
 * pending one. Each task has its own Handler from BaseApplication.getDebounceHandler, which
 * destoryHandler cancels together.
 */
public class DebounceTask {

    private final Runnable mTask;
    private final long mDelay;
    private final String mId;

    private DebounceTask(Runnable task, long delay) {
        this.mTask = task;
        this.mDelay = delay;
        this.mId = UUIDUtil.genUUID();
    }

    public static DebounceTask build(Runnable task, long delay) {
        return new DebounceTask(task, delay);
    }

    public void run() {
        Handler handler = BaseApplication.getAppContext().getDebounceHandler(mId);
        handler.removeCallbacks(mTask);
        handler.postDelayed(mTask, mDelay);
    }
}
