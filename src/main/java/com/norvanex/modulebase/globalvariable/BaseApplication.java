/*
 * An Application subclass that holds process-wide state. It keeps a static reference to itself
 * that getAppContext exposes once onCreate has run. It has lazily created Handlers, a static
 * registry of activities held by weak reference, and mutable shared values such as copied text,
 * the Gecko runtime and view, and file servers. getHandler, getVideoFullHandler and
 * getDebounceHandler create their Handlers on first use. destoryHandler drops the pending work of
 * all of them and resets them, so a later getter call starts over with a new Handler. quit
 * finishes every registered activity that is still alive and then kills the process.
 */
package com.norvanex.modulebase.globalvariable;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.norvanex.modulebase.beans.YuJianCrxBean;
import com.norvanex.modulebase.impls.FileServerImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseApplication extends Application {
    /**
     * Set in onCreate, so getAppContext returns null if it is called before the Application is
     * created.
     */
    private static BaseApplication mAppContext;
    Handler mHandler;
    Handler mVideoHandler;
    public boolean nightMode = false;
    //1.创建一个存储activity的list
    private static List<WeakReference<Activity>> activities = new ArrayList<>();

    String copyText;
    boolean isUcCore = false;
    public Object sGeckoRuntime;

    ArrayList<YuJianCrxBean> crxList;
    HashMap<String, String> postMap = new HashMap<>();
    Object newPage;
    HashSet set;
    View geckoView;
    ArrayList<FileServerImpl> mFileServers;
    HashMap<String, Handler> debounceHandler;


    /**
     * Removes every pending callback and message first, so no posted work runs after teardown.
     * mHandler and mVideoHandler are set to null, and the debounce map is emptied, so the next
     * getter call builds new Handlers instead of reusing ones that were cleared.
     */
    public void destoryHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (debounceHandler != null) {
            Set<Map.Entry<String, Handler>> entries = debounceHandler.entrySet();
            Iterator<Map.Entry<String, Handler>> iterator = entries.iterator();
            Map.Entry<String, Handler> next;
            while (iterator.hasNext()) {
                next = iterator.next();
                if (next != null && next.getValue() != null) {
                    next.getValue().removeCallbacksAndMessages(null);
                }
            }
            debounceHandler.clear();
        }

        if (mVideoHandler != null) {
            mVideoHandler.removeCallbacksAndMessages(null);
            mVideoHandler = null;
        }
    }

    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whichever thread
     * calls this.
     */
    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * new Handler() binds to the looper of the calling thread. The first call must come from a
     * thread that has a Looper, and that thread is the one later posts run on.
     */
    public synchronized Handler getVideoFullHandler() {
        if (mVideoHandler == null) {
            mVideoHandler = new Handler();
        }
        return mVideoHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
    }

    public void setsGeckoRuntime(Object sRuntime) {
        this.sGeckoRuntime = sRuntime;
    }

    public Object getCeckoRuntime() {
        return sGeckoRuntime;
    }


    public static BaseApplication getAppContext() {
        return mAppContext;
    }

    /**
     * 保存日/夜间模式的变量
     */
    public void setNightMode(boolean b) {
        this.nightMode = b;
    }

    public boolean getNightModeParent() {
        return nightMode;
    }


    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    //5.removeactivity
    public void removeActivity(Activity activity) {
        // Weak references whose activity has been collected are skipped but stay in the list. The
        // break right after remove stops the for-each loop from going on over a list it just
        // changed, which would throw ConcurrentModificationException.
        try {
            for (WeakReference<Activity> temp : activities) {
                if (temp.get() == null) {
                    continue;
                }
                if (temp.get() == activity) {
                    activities.remove(temp);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each activity that is still reachable is finished before the process is killed. Collected
     * entries are ignored.
     */
    public void quit() {
        if (activities != null) {
            for (WeakReference<Activity> activity : activities) {
                Activity current = activity.get();
                if (current != null) {
                    current.finish();
                }
            }
            activities = null;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //2.注册每个activity
    public void addActivity(Activity activity) {
        // A weak reference keeps this registry from holding an activity in memory after it is
        // gone.
        activities.add(new WeakReference<>(activity));
    }

    public boolean isUcCore() {
        return isUcCore;
    }


    public String getLastCopyText() {
        return copyText;
    }

    public void setLastCopyText(String getdata) {
        copyText = getdata;
    }


    public synchronized ArrayList<YuJianCrxBean> getCrxList() {
        return new ArrayList<>();
    }

    /**
     * Linear search by ID with TextUtils.equals, which treats two nulls as equal. It returns null
     * when crxList is null or nothing matches.
     */
    public YuJianCrxBean getCrxList(String id) {
        if (crxList != null) {
            for (YuJianCrxBean x : crxList) {
                if (TextUtils.equals(x.getID(), id)) {
                    return x;
                }
            }
        }
        return null;
    }


    public HashMap<String, String> getPostMap() {
        return postMap;
    }

    public Object getNewPage() {
        return newPage;
    }

    public void seCreateNewPage(Object resultMsg) {
        newPage = resultMsg;
    }

    public ArrayList<FileServerImpl> getFileServers() {
        return mFileServers;
    }

    /**
     * The list is created on the first add, so getFileServers returns null until a server has been
     * added.
     */
    public void addFileList(FileServerImpl fileServerImpl) {
        if (mFileServers == null) {
            mFileServers = new ArrayList<>();
        }
        mFileServers.add(fileServerImpl);
    }

    /**
     * Created on first access, so callers always get the same set and never null.
     */
    public Set<String> getNeedCoreChangeBack() {
        if (set == null) {
            set = new HashSet<>();
        }
        return set;
    }


    public void setGeckoView(View view) {
        this.geckoView = view;
    }

    public View getGeckoView() {
        return geckoView;
    }

    /**
     * Gives one Handler per key, created on the first request. Repeated calls with the same uuid
     * return that same instance, so callbacks posted under one key can be cancelled together with
     * removeCallbacksAndMessages. Like getVideoFullHandler, a new Handler binds to the calling
     * thread's looper.
     */
    public synchronized Handler getDebounceHandler(String uuid) {
        if (debounceHandler == null) {
            debounceHandler = new HashMap<>();
        }
        Handler handler = debounceHandler.get(uuid);
        if (handler == null) {
            handler = new Handler();
            debounceHandler.put(uuid, handler);
        }
        return handler;
    }

}
