package com.norvanex.modulewebgecko.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.BackUpBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.mozilla.geckoview.Autocomplete;

/**
 * The logins saved from Gecko pages, kept per site host ("id"): the preference "MKWVLIST" holds
 * the ids (a JSON list), and "MKWVL" + id the site's logins, a JSON list of LoginEntry encrypted
 * with DesUtils under the key "MKWVL" + id + "moujiji". A signed-in user's logins are also kept
 * on the browser's server (ServiceApi.api(), "pw/get" and "pw/save"), in the backup form of
 * getDataString.
 */
public class PassWordUtil {
    private static final String LIST_KEY = "MKWVLIST";
    private static final String PREFIX = "MKWVL";
    private static final String KEY_SUFFIX = "moujiji";
    private static final String BLOCK_KEY = "SAVEPWBLOCK";

    /** Logins that the last save replaced (same site and user, another password). */
    public static final ArrayList<Autocomplete.LoginEntry> deleteList = new ArrayList<>();

    private static OkHttpClient sClient;

    private static Gson gson() {
        return AppAllUseUtil.getInstance().getGson();
    }

    /** The site a login belongs to: the host of its form's origin, else of its page origin. */
    private static String idOf(Autocomplete.LoginEntry login) {
        String url = !TextUtils.isEmpty(login.formActionOrigin) ? login.formActionOrigin : login.origin;
        return url == null ? "" : UrlUtils.getHost(url);
    }

    private static ArrayList<String> readIds() {
        String json = UserPreference.read(LIST_KEY, "");
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(json)) {
            ArrayList<String> list = gson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (list != null) {
                ids.addAll(list);
            }
        }
        return new ArrayList<>(ids);
    }

    private static ArrayList<Autocomplete.LoginEntry> readSite(String key) {
        ArrayList<Autocomplete.LoginEntry> list = new ArrayList<>();
        String saved = UserPreference.read(key, "");
        if (TextUtils.isEmpty(saved)) {
            return list;
        }
        try {
            ArrayList<Autocomplete.LoginEntry> read = gson().fromJson(new DesUtils(key + KEY_SUFFIX).decrypt(saved),
                    new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
            if (read != null) {
                list.addAll(read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Saves a site's logins; an empty list drops the site. */
    private static void writeSite(String id, ArrayList<Autocomplete.LoginEntry> logins) throws Exception {
        String key = PREFIX + id;
        ArrayList<String> ids = readIds();
        if (logins.isEmpty()) {
            UserPreference.delete(key);
            ids.remove(id);
        } else {
            UserPreference.save(key, new DesUtils(key + KEY_SUFFIX).encrypt(gson().toJson(logins)));
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        UserPreference.save(LIST_KEY, gson().toJson(ids));
    }

    /**
     * The logins of a site: domain is the page's host or base domain, so the logins of its
     * subdomains count too ("example.com" finds those of "accounts.example.com").
     */
    public static synchronized Autocomplete.LoginEntry[] getPw(String domain) {
        ArrayList<Autocomplete.LoginEntry> found = new ArrayList<>();
        if (!TextUtils.isEmpty(domain)) {
            for (String id : readIds()) {
                if (TextUtils.equals(id, domain) || id.endsWith("." + domain)) {
                    found.addAll(readSite(PREFIX + id));
                }
            }
        }
        return found.toArray(new Autocomplete.LoginEntry[0]);
    }

    /**
     * Saves a login; one saved before for the same site and user is replaced (and put in
     * deleteList). A login without a site or user is not saved.
     */
    public static synchronized void addPw(Autocomplete.LoginEntry login) {
        String id = idOf(login);
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login.username)) {
            return;
        }
        try {
            ArrayList<Autocomplete.LoginEntry> logins = readSite(PREFIX + id);
            for (Iterator<Autocomplete.LoginEntry> it = logins.iterator(); it.hasNext(); ) {
                Autocomplete.LoginEntry old = it.next();
                if (TextUtils.equals(old.username, login.username)) {
                    it.remove();
                    if (!TextUtils.equals(old.password, login.password)) {
                        deleteList.add(old);
                    }
                }
            }
            logins.add(login);
            writeSite(id, logins);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when a login with the same site, user and password is saved. */
    public static synchronized boolean checkHave(Autocomplete.LoginEntry login) {
        String id = idOf(login);
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        for (Autocomplete.LoginEntry saved : readSite(PREFIX + id)) {
            if (TextUtils.equals(idOf(saved), id) && TextUtils.equals(saved.username, login.username)
                    && TextUtils.equals(saved.password, login.password)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes a saved login; key is the preference it was read from ("MKWVL" + id), or null to
     * take the login's own site.
     */
    public static synchronized void deletePw(Autocomplete.LoginEntry login, String key) {
        String id = key != null && key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : idOf(login);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            ArrayList<Autocomplete.LoginEntry> logins = readSite(PREFIX + id);
            String target = login.toString();
            for (Iterator<Autocomplete.LoginEntry> it = logins.iterator(); it.hasNext(); ) {
                if (TextUtils.equals(it.next().toString(), target)) {
                    it.remove();
                }
            }
            writeSite(id, logins);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sites where the user chose never to save a login ("SAVEPWBLOCK", a JSON set). */
    public static ArrayList<String> getBlockList() {
        String json = UserPreference.read(BLOCK_KEY, "");
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            HashSet<String> set = gson().fromJson(json, new TypeToken<HashSet<String>>() {
            }.getType());
            if (set != null) {
                list.addAll(set);
            }
        }
        return list;
    }

    /**
     * All saved logins as backup text: a BackUpBean whose data maps each site's preference key
     * to its encrypted logins.
     */
    public static synchronized String getDataString() {
        HashMap<String, String> sites = new HashMap<>();
        for (String id : readIds()) {
            String saved = UserPreference.read(PREFIX + id, "");
            if (!TextUtils.isEmpty(saved)) {
                sites.put(PREFIX + id, saved);
            }
        }
        BackUpBean bean = new BackUpBean();
        bean.setData(gson().toJson(sites));
        return gson().toJson(bean);
    }

    /** Adds the logins of backup text (getDataString) that are not saved yet. */
    public static void docode(BackUpBean backUpBean) {
        if (backUpBean == null || TextUtils.isEmpty(backUpBean.getData())) {
            return;
        }
        HashMap<String, String> sites = gson().fromJson(backUpBean.getData(),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        if (sites == null) {
            return;
        }
        for (Map.Entry<String, String> site : sites.entrySet()) {
            if (!site.getKey().startsWith(PREFIX)) {
                continue;
            }
            try {
                ArrayList<Autocomplete.LoginEntry> logins = gson().fromJson(
                        new DesUtils(site.getKey() + KEY_SUFFIX).decrypt(site.getValue()),
                        new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                        }.getType());
                for (Autocomplete.LoginEntry login : logins) {
                    if (!checkHave(login)) {
                        addPw(login);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return sClient;
    }

    /** Stores the saved logins on the server for the signed-in user; runs on the calling thread. */
    public static void uplaod(Context context) {
        UserMsgBean user = UserUtil.getUserInfo();
        if (user == null) {
            return;
        }
        FormBody body = new FormBody.Builder().add("key", user.getKey()).add("data", getDataString()).build();
        Request request = new Request.Builder().url(ServiceApi.api() + "pw/save").post(body).build();
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                ToastUtil.showEventBus(context.getString(R.string.upload_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showEventBus(context.getString(R.string.upload_fail));
        }
    }

    /**
     * Adds the signed-in user's logins from the server; cb gets the server's text, or a failure
     * (also when nobody is signed in). Runs on the calling thread.
     */
    public static void download(NetRequestUtil.RequestCallBack cb) {
        UserMsgBean user = UserUtil.getUserInfo();
        if (user == null) {
            cb.onFaiRequestFinish();
            return;
        }
        HttpUrl url = HttpUrl.get(ServiceApi.api() + "pw/get").newBuilder()
                .addQueryParameter("key", user.getKey()).build();
        String text;
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                cb.onFaiRequestFinish();
                return;
            }
            text = response.body().string();
            if (!TextUtils.isEmpty(text)) {
                docode(gson().fromJson(text, BackUpBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            cb.onFaiRequestFinish();
            return;
        }
        cb.onSucRequestFinish(text);
    }

    /**
     * Syncs with the server: its logins are added here, then all are stored there; cb hears on
     * the UI thread. Without a signed-in user it only says so.
     */
    public static void sysPw(Activity activity, NetRequestUtil.RequestCallBack cb) {
        if (UserUtil.getUserInfo() == null) {
            ToastUtil.showEventBus(activity.getString(R.string.YunBookmarksListActivity_tip3));
            return;
        }
        GeekThreadPools.executeWithGeekThreadPool(() -> download(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                uplaod(activity);
                activity.runOnUiThread(() -> cb.onSucRequestFinish(obj));
            }

            @Override
            public void onFaiRequestFinish() {
                activity.runOnUiThread(cb::onFaiRequestFinish);
            }
        }));
    }
}
