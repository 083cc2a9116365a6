package com.norvanex.modulefunc.utils;

import android.text.TextUtils;

import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.beans.FoxPlugTypeBean;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulefunc.beans.CrxNet;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulenetrequest.ServiceApi;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the browser's server (ServiceApi.api()) and a few to any page. Each asynchronous
 * request answers on OkHttp's worker thread: onSucRequestFinish with the parsed answer, or
 * onFaiRequestFinish when the request fails, the server answers with an error code or the body
 * cannot be parsed.
 */
public class NetRequestUtil {
    private static NetRequestUtil mInstance;
    private final OkHttpClient mClient;
    private final Gson mGson = new Gson();

    public interface RequestCallBack {
        void onSucRequestFinish(Object obj);

        void onFaiRequestFinish();
    }

    public interface ICallbackResult {
        void res(boolean success);
    }

    /** Turns a response body into the object handed to the callback; throws when it can't. */
    private interface Parser {
        Object parse(String body) throws Exception;
    }

    private NetRequestUtil() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized NetRequestUtil getInstance() {
        if (mInstance == null) {
            mInstance = new NetRequestUtil();
        }
        return mInstance;
    }

    private HttpUrl.Builder api(String path) {
        return HttpUrl.get(ServiceApi.api() + path).newBuilder();
    }

    private Parser json(Type type) {
        return body -> {
            Object o = mGson.fromJson(body, type);
            if (o == null) {
                throw new IOException("empty answer");
            }
            return o;
        };
    }

    private static final Parser TEXT = body -> body;

    private void get(HttpUrl url, Parser parser, RequestCallBack cb) {
        enqueue(new Request.Builder().url(url).build(), parser, cb);
    }

    private void enqueue(Request request, Parser parser, RequestCallBack cb) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (cb != null) {
                    cb.onFaiRequestFinish();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    result = parser.parse(r.body().string());
                } catch (Exception e) {
                    if (cb != null) {
                        cb.onFaiRequestFinish();
                    }
                    return;
                }
                if (cb != null) {
                    cb.onSucRequestFinish(result);
                }
            }
        });
    }

    /** The newest version of extension id as a FoxVersionBean. */
    public void checkFoxVersion(String id, String version, RequestCallBack cb) {
        get(api("fox/version").addQueryParameter("id", id)
                .addQueryParameter("version", version).build(), json(FoxVersionBean.class), cb);
    }

    /** Whether the shop holds the extension name at version, as a ShopHaveBean. */
    public void getShopHave(String name, String version, RequestCallBack cb) {
        get(shopHaveUrl(name, version), json(ShopHaveBean.class), cb);
    }

    /** true when the shop holds the extension name, in this or another version. */
    public void getShopHave(String name, String version, ICallbackResult cb) {
        get(shopHaveUrl(name, version), json(ShopHaveBean.class), new RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                cb.res(((ShopHaveBean) obj).getCode() != ShopHaveBean.CODE_NONE);
            }

            @Override
            public void onFaiRequestFinish() {
                cb.res(false);
            }
        });
    }

    private HttpUrl shopHaveUrl(String name, String version) {
        return api("crx/have").addQueryParameter("name", name)
                .addQueryParameter("version", version).build();
    }

    /** The shop's copy (ShopHaveBean.DetailBean) of crx crxid installed at version from creatorUrl. */
    public void getCrxUpdateMsg(String crxid, String version, String creatorUrl, RequestCallBack cb) {
        get(api("crx/update").addQueryParameter("id", crxid).addQueryParameter("version", version)
                .addQueryParameter("url", creatorUrl).build(), json(ShopHaveBean.DetailBean.class), cb);
    }

    /** The shop's extensions of one type as a FoxPlugBean. */
    public void getFoxByType(int type, RequestCallBack cb) {
        get(api("fox/list").addQueryParameter("type", String.valueOf(type)).build(),
                json(FoxPlugBean.class), cb);
    }

    /** One page of the shop, filtered by word, type (-1 all) and extension id, as a FoxPlugBean. */
    public void getFoxByPage(int page, String word, int type, String plugid, RequestCallBack cb) {
        HttpUrl.Builder url = api("fox/list").addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("type", String.valueOf(type));
        if (!TextUtils.isEmpty(word)) {
            url.addQueryParameter("word", word);
        }
        if (!TextUtils.isEmpty(plugid)) {
            url.addQueryParameter("id", plugid);
        }
        get(url.build(), json(FoxPlugBean.class), cb);
    }

    /** The shop's categories as a FoxPlugTypeBean. */
    public void getFoxTypeEnum(RequestCallBack cb) {
        get(api("fox/types").build(), json(FoxPlugTypeBean.class), cb);
    }

    private static final Type NEWS_LIST = new TypeToken<ArrayList<NewsV2Bean>>() {
    }.getType();

    /** The news sites as an ArrayList of NewsV2Bean. */
    public void getNewsV2(RequestCallBack cb) {
        get(api("news").build(), json(NEWS_LIST), cb);
    }

    /** The short-video sites as an ArrayList of NewsV2Bean. */
    public void getXsps(RequestCallBack cb) {
        get(api("xsp").build(), json(NEWS_LIST), cb);
    }

    /** The quick-search sites of the search screen as an ArrayList of NewsV2Bean. */
    public void getQuickSearch(RequestCallBack cb) {
        get(api("quicksearch").build(), json(NEWS_LIST), cb);
    }

    /** The sources of the aggregated search as an ArrayList of NewsV2Bean. */
    public void getYjSearchV2(RequestCallBack cb) {
        get(api("searchsource").build(), json(NEWS_LIST), cb);
    }

    /** The script catalogue, as the JSON text of an array. */
    public void getJSSupportMsg(RequestCallBack cb) {
        get(api("js/list").build(), TEXT, cb);
    }

    /** The supported crx extensions as a CrxNet. */
    public void getCrxSupportMsg(RequestCallBack cb) {
        get(api("crx/list").build(), json(CrxNet.class), cb);
    }

    /** Script uid with its code, as a JSFromNetBean. */
    public void downloadJs(int uid, RequestCallBack cb) {
        get(api("js/get").addQueryParameter("id", String.valueOf(uid)).build(),
                json(JSFromNetBean.class), cb);
    }

    /**
     * The signed-in user's saved passwords, as the encrypted text the server keeps. Fails at
     * once when nobody is signed in.
     */
    public void downloadRains(RequestCallBack cb) {
        UserMsgBean user = UserUtil.getUserInfo();
        if (user == null) {
            cb.onFaiRequestFinish();
            return;
        }
        get(api("rains/get").addQueryParameter("key", user.getKey()).build(), TEXT, cb);
    }

    /** Stores data, the user's encrypted passwords, on the server under the user's key. */
    public void uploadRains(String key, String data, RequestCallBack cb) {
        RequestBody body = new FormBody.Builder().add("key", key).add("data", data).build();
        enqueue(new Request.Builder().url(api("rains/save").build()).post(body).build(), TEXT, cb);
    }

    /** The script that widens a text selection to a whole address, as text. */
    public void updateAiWebUrl(RequestCallBack cb) {
        get(api("aiweburl").build(), TEXT, cb);
    }

    /**
     * Heartbeat of the PC link under token. Answers the server's text: what the PC sent, or
     * "reloadtoken" when the token has expired; null when it sent nothing.
     */
    public void sendHlBong(String token, RequestCallBack cb) {
        RequestBody body = new FormBody.Builder().add("token", token == null ? "" : token).build();
        enqueue(new Request.Builder().url(api("hulian/beat").build()).post(body).build(),
                text -> TextUtils.isEmpty(text) ? null : text, cb);
    }

    /** A new token of the PC link, as text. */
    public void freshAdminToken(RequestCallBack cb) {
        UserMsgBean user = UserUtil.getUserInfo();
        HttpUrl.Builder url = api("hulian/token");
        if (user != null) {
            url.addQueryParameter("key", user.getKey());
        }
        get(url.build(), body -> {
            if (TextUtils.isEmpty(body)) {
                throw new IOException("no token");
            }
            return body;
        }, cb);
    }

    /**
     * Uploads one kind of data (bookmarks, home icons, history, tabs) of the PC link as JSON under
     * token.
     */
    public void uploadHl(String token, String type, String json, RequestCallBack cb) {
        RequestBody body = new FormBody.Builder().add("token", token == null ? "" : token)
                .add("type", type).add("data", json).build();
        enqueue(new Request.Builder().url(api("hulian/upload").build()).post(body).build(), TEXT, cb);
    }

    /**
     * The open tabs of the user's other devices under the PC link's token, as the JSON text of an
     * array of devices ({name, tabs: [{title, url, favicon, time}]}).
     */
    public void getHlTabs(String token, RequestCallBack cb) {
        get(api("hulian/tabs").addQueryParameter("token", token).build(), TEXT, cb);
    }

    /** Answers url's HTTP status code when it is below 400 (the page can be opened). */
    public void getNetCode(String url, RequestCallBack cb) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            cb.onFaiRequestFinish();
            return;
        }
        mClient.newCall(new Request.Builder().url(httpUrl).head().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFaiRequestFinish();
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                response.close();
                if (code < 400) {
                    cb.onSucRequestFinish(code);
                } else {
                    cb.onFaiRequestFinish();
                }
            }
        });
    }

    /**
     * Loads url on the calling thread and answers the text of its title element; the address
     * itself when the page has no title; null when it cannot be loaded.
     */
    public String getWebTitle(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        try (Response response = mClient.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            String title = Jsoup.parse(response.body().string(), url).title();
            return TextUtils.isEmpty(title) ? url : title;
        } catch (Exception e) {
            return null;
        }
    }
}
