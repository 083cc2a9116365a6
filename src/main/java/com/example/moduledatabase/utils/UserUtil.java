package com.example.moduledatabase.utils;

import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.UserMsgBean;

/**
 * The signed-in user, kept as JSON in UserPreference under USERINFO.
 */
public class UserUtil {
    public static final String USERINFO = "USERINFO";

    /**
     * The stored user, or null when nobody is signed in or the stored text cannot be read.
     */
    public static UserMsgBean getUserInfo() {
        String json = UserPreference.read(USERINFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserMsgBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
