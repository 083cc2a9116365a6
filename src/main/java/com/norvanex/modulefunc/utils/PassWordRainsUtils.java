package com.norvanex.modulefunc.utils;

import android.content.Context;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.AutoFillProviderWrapper;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.DesUtils;

/**
 * Cloud copy of the saved passwords (the system web view's autofill logins).
 */
public class PassWordRainsUtils {
    /**
     * Uploads all saved passwords of the signed-in user, encrypted as PassWordRainsActivity.docode
     * reads them back. On success the time is kept as LASTUPLOADTIMEv2 (milliseconds, as text).
     * Does nothing when nobody is signed in.
     */
    public static void uplaod(Context context) {
        UserMsgBean user = UserUtil.getUserInfo();
        if (user == null) {
            return;
        }
        String data;
        try {
            String json = new Gson().toJson(AutoFillProviderWrapper.getAllBookMark());
            data = new DesUtils("DES_KEY_PLACEHOLDER").encrypt(json);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        NetRequestUtil.getInstance().uploadRains(user.getKey(), data, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                UserPreference.save("LASTUPLOADTIMEv2", String.valueOf(System.currentTimeMillis()));
            }

            @Override
            public void onFaiRequestFinish() {
            }
        });
    }
}
