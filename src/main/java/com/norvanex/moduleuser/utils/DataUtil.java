package com.norvanex.moduleuser.utils;

import android.content.Context;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;

/**
 * Two settings of the search and page screens: the page core chosen for the next start (stored
 * one-based as the WebViewType state: 1 x5, 2 system) and whether the search screen also
 * suggests pages from the browsing history.
 */
public class DataUtil {
    private static final String PRECORE = "precore";
    private static final String RELAVANTHISTORY = "relavanthistory";
    /** The system core. */
    private static final int DEFAULT_CORE = 2;

    public DataUtil(Context context) {
        UserPreferenceDefault.ensureIntializePreference(context);
    }

    public int getPreCore() {
        return BaseMmkv.read(PRECORE, DEFAULT_CORE);
    }

    public void setPreCore(int core) {
        BaseMmkv.save(PRECORE, core);
    }

    public boolean getRelavantHistory() {
        return BaseMmkv.read(RELAVANTHISTORY, true);
    }

    public void setRelavantHistory(boolean show) {
        BaseMmkv.save(RELAVANTHISTORY, show);
    }
}
