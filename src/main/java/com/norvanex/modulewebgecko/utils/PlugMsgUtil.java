/*
 * Routes JSON messages that scripts running in GeckoView post to the app, choosing a handler by
 * the "type" field, or by a "mothed" field when no type is present. Replies that need disk,
 * database or account data are computed on the GeekThreadPools pool and returned as a GeckoResult
 * that completes later. The other branches act only for their side effects and return null. Long
 * screenshots arrive as numbered segments that pile up in a static list across calls and are
 * joined into one image when the last index arrives. Bookmark requests share one lazily created
 * BookMarkUtil and a static map of parent ids; destory releases that helper.
 */
package com.norvanex.modulewebgecko.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.CloudFareProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.beans.VideoExtensionBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.events.ResSniffEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.events.VideoInputEvent;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.sniffer.models.VideoInfo;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulecomom.elonen.FileServer;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulefunc.utils.ModelStorage;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebgecko.GeckoInnerWeb;
import com.norvanex.modulewebgecko.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;

/**
 * Has only static members, so its lists, map and bookmark helper are shared by every caller and
 * every web view in the process.
 */
public class PlugMsgUtil {

    /**
     * deal calls this only for "YJJSCALLBACK" messages. It hands over the whole message object and
     * always passes null as the result.
     */
    public interface CallBack {
        void dealJsNative(JSONObject parse, GeckoResult<Object> geckoResult);
    }

    /**
     * Holds one data URI per long-screenshot segment, in index order. onCaptureImg resizes it to
     * the segment total and fills empty slots with "". The runnable posted after stitching clears
     * it again.
     */
    public static ArrayList<String> base64Arr = new ArrayList<>();

    /**
     * Returns whatever BitmapFactory makes of the decoded bytes, which is null when the bytes are
     * not an image format it knows. Base64.decode throws IllegalArgumentException on malformed
     * input.
     */
    private static Bitmap decodeBase64ToBitmap(String base64String) {
        // 去掉Data URL的前缀
        int commaIndex = base64String.indexOf(',');
        // Without a comma, the whole string is treated as raw base64.
        if (commaIndex != -1) {
            base64String = base64String.substring(commaIndex + 1);
        }
        byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
        Bitmap b = BitmapFactory.decodeByteArray(decodedBytes, 0,
                decodedBytes.length);
        return b;
    }

    /**
     * Stacks the bitmaps top to bottom on one canvas. The canvas is as wide as the widest bitmap
     * and as tall as all of them together, so 1080x2000 and 720x500 give 1080x2500. Every entry
     * must be non-null. An empty list gives 0x0, which Bitmap.createBitmap rejects with
     * IllegalArgumentException.
     */
    private static Bitmap combineBitmapsVertically(ArrayList<Bitmap> bps) {
        int width = 0;
        int height = 0;

        // 计算最终图片的尺寸
        for (Bitmap bitmap : bps) {
            width = Math.max(width, bitmap.getWidth());
            height += bitmap.getHeight();
        }

        // 创建最终图片
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);

        // Running top offset: each bitmap is drawn at x = 0 directly under the one before it, so
        // narrower segments are left-aligned.
        int currentHeight = 0;
        // 从上往下依次绘制位图
        for (Bitmap bitmap : bps) {
            canvas.drawBitmap(bitmap, 0f, currentHeight, null);
            currentHeight += bitmap.getHeight();
        }
        return resultBitmap;
    }

    /**
     * Returns a pending GeckoResult only for "YUJIANKEY", "CHECKCOPY" and "bookmark". Every other
     * message, and any message that is not a JSONObject, gets null. A JSONException thrown while
     * reading fields in this thread is logged by the outer catch. Exceptions of other kinds, such
     * as a failed cast of mContext, are not caught here.
     */
    public static GeckoResult<Object> deal(Object message, Context mContext, CallBack mcb) {
        if (message instanceof JSONObject) {
            JSONObject json = (JSONObject) message;
            try {
                if (json.has("type")) {
                    String type = json.getString("type");
                    switch (type) {
                        case "CALLBACKDECT":
                            // Sets the left/right edge flag on the shared AppAllUseUtil singleton
                            // and sends no reply.
                            AppAllUseUtil.getInstance().setLeftrightEdge(true);
                            break;
                        case "YUJIANKEY":
                            // The reply is a JavaScript snippet. Every 500 ms it copies the login
                            // key and the vip flag onto JSInterface once JSInterface is defined.
                            // When there is no user info, the reply is an empty string.
                            GeckoResult<Object> mesult = new GeckoResult<>();
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    UserMsgBean userInfo = UserUtil.getUserInfo();
                                    if (userInfo != null) {
                                        JSONObject js = new JSONObject();
                                        String key = userInfo.getKey();
                                        boolean isvip = true;
                                        // Uses the AppAllUseUtil from modulefunc, not the
                                        // modulebase one imported at the top. The stored overdue
                                        // value is compared with the current time in epoch
                                        // seconds. Any earlier value makes isvip false, except the
                                        // value 8023, which skips the check. For example, an
                                        // overdue of 1000 gives false.
                                        if (com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getOverdue()
                                                < System.currentTimeMillis() / 1000
                                                && com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getOverdue() != 8023) {
                                            isvip = false;
                                        }
                                        Gson gson = AppAllUseUtil.getInstance().getGson();

                                        // The key and the boolean go straight into the script
                                        // text, so the key ends up inside a double-quoted JS
                                        // string literal.
                                        mesult.complete("  setInterval(()=>{" +
                                                "if(typeof JSInterface === 'undefined'){}else{" +
                                                "JSInterface.loginKey =\"" + key + "\";" +
                                                "JSInterface.isvip =" + isvip + ";}},500)");
                                    } else
                                        mesult.complete("");
                                }
                            });
                            return mesult;
                        case "YJINSTALLJS":
                            // "value" holds the user script source. It is installed only when
                            // checkYhGlqHave reports true through its callback.
                            String value = json.getString("value");
                            PlugUtil plugUtil = new PlugUtil();
                            plugUtil.checkYhGlqHave(new PlugUtil.CallBack() {
                                @Override
                                public void res(boolean have) {
                                    if (have) {
                                        PlugMsgUtil.install(value);
                                    }
                                }
                            }, (AppCompatActivity) mContext);
                            break;
                        case "CLOUDFARE":
                            // "parms" must be present; if it is missing, getString throws and the
                            // outer catch logs the error.
                            String vlaue = json.getString("parms");
                            Log.e("CLOUDFARE", vlaue);
                            // Nothing happens unless the context is the modulewebbase
                            // HomeActivityImpl.
                            if (mContext instanceof HomeActivityImpl) {
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserPreference.read("CUSTOMEORIGINUA", "");
                                        // The web view work is posted to the application handler,
                                        // so the view is read and changed on that handler's
                                        // thread, not on the pool thread.
                                        BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    YjWebViewImpls currentAbstractWebView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                                    String originUa = currentAbstractWebView.getSettings().getUserAgentString();
                                                    // No user agent means nothing to compare with, so
                                                    // the page is left alone.
                                                    if (TextUtils.isEmpty(originUa)) {
                                                        return;
                                                    }
                                                    // Both fixed strings set below contain the "Firefox"
                                                    // token and not the other marker. After one switch,
                                                    // later messages return here, so the page is not
                                                    // reloaded over and over.
                                                    if (originUa.contains("Firefox") && !originUa.contains("KiToBrowser")) {
                                                        return;
                                                    }
                                                    try {
                                                        // Records the page host in the settle bean's
                                                        // origin-UA set. It saves "parms" through
                                                        // CloudFareProviderWrapper only when the host and
                                                        // "parms" are both non-empty. The inner try keeps a
                                                        // failure here from stopping the user-agent switch
                                                        // below.
                                                        SettleBean settleBean = AppAllUseUtil.getInstance().getSettleBean();
                                                        if (settleBean != null) {
                                                            String url = currentAbstractWebView.getUrl();
                                                            String host = UrlUtils.getHost(url);
                                                            if (!TextUtils.isEmpty(host)) {
                                                                settleBean.getOriginuaSets().add(host);
                                                                if (!TextUtils.isEmpty(vlaue)) {
                                                                    CloudFareProviderWrapper.insertOrUpdate(vlaue);
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Uses the desktop string when
                                                    // UaCustomProviderWrapper.isPc() is true and the
                                                    // mobile string otherwise. The reload that follows
                                                    // fetches the page again with the new user agent.
                                                    if (UaCustomProviderWrapper.isPc())
                                                        currentAbstractWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:107.0) Gecko/20100101 Firefox/109.0");
                                                    else
                                                        currentAbstractWebView.getSettings().setUserAgentString("Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/124.0 Firefox/124.0");
                                                    currentAbstractWebView.reload();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                    }
                                });
                            }
                            break;
                        case "YJVIDEO":

                            // All parsing happens on the pool thread. Errors there, including a
                            // missing "value", are only printed by the catch at the end of the
                            // runnable.
                            if (mContext instanceof HomeActivityImpl) {
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Log.e("YJVIDEO", "ddd");
                                            String vlaue = json.getString("value");
                                            Gson gson = AppAllUseUtil.getInstance().getGson();
                                            // "value" holds a JSON-encoded VideoExtensionBean.
                                            // "headers" inside it is itself a JSON array of {name,
                                            // value} objects.
                                            VideoExtensionBean videoExtensionBean = gson.fromJson(vlaue, VideoExtensionBean.class);
                                            String place = videoExtensionBean.getPlace();
                                            String headers = videoExtensionBean.getHeaders();
                                            HashMap<String, String> headermap = null;
                                            if (!TextUtils.isEmpty(headers)) {
                                                headermap = new HashMap<>();
                                                JSONArray array = new JSONArray(headers);
                                                for (int i = 0; i < array.length(); i++) {
                                                    try {
                                                        JSONObject item = array.getJSONObject(i);
                                                        String na = item.getString("name");
                                                        // Drops the Host header, whatever its case. A
                                                        // malformed entry is skipped by the inner catch
                                                        // without losing the others.
                                                        if (TextUtils.equals(na.toLowerCase(), "host"))
                                                            continue;
                                                        String l = item.getString("value");
                                                        headermap.put(na, l);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            String m3u8 = videoExtensionBean.getM3u8Content();
                                            long size = videoExtensionBean.getSizelong();
                                            VideoInfo videoInfo = new VideoInfo();
                                            videoInfo.setUrl(videoExtensionBean.getUrl());
                                            videoInfo.setSourcePageTitle(videoExtensionBean.getTitle());
                                            videoInfo.setFileName(videoExtensionBean.getName());
                                            videoInfo.setType(DetectedVideoInfo.ResourceType.VIDEO);
                                            videoInfo.setSize(size);
                                            videoInfo.setSourcePageUrl(videoExtensionBean.getPageurl());
                                            // Only a name containing "mp4" with a size over 100
                                            // takes the direct-play path. Anything else, including
                                            // HLS with its m3u8 content, goes to the activity's
                                            // sniffer.
                                            if (videoExtensionBean.getName().contains("mp4") && size > 100) {
                                                String pageurl = videoExtensionBean.getPageurl();
                                                boolean isAll = UrlUtils.checkIsVideoNetwork_d(pageurl);
                                                // Whitelists the video when its page passes
                                                // checkIsVideoNetwork_d and the size is under
                                                // 52,428,800 bytes (50 MiB). A 30 MiB file on such a
                                                // page qualifies; a 60 MiB file can still be
                                                // whitelisted by getIsSniffWhite below.
                                                if (isAll && size < 50 * 1024 * 1024) {
                                                    videoInfo.setWhite(true);
                                                }
                                                boolean is = BaseApplication.getAppContext().getIsSniffWhite(videoInfo.getUrl(), videoInfo.getUrl());
                                                if (is)
                                                    videoInfo.setWhite(true);
                                                // Headers are attached only when at least one entry
                                                // survived the loop above.
                                                if (headermap != null && headermap.size() > 0)
                                                    videoInfo.setHeaders(headermap);
                                                // The events are sticky, so EventBus keeps the
                                                // latest of each event class for subscribers that
                                                // register later. The sniff event is posted before
                                                // the play request.
                                                EventBus.getDefault().postSticky(new ResSniffEvent(videoInfo));
                                                EventBus.getDefault().postSticky(new VideoInputEvent(VideoInputEvent.Type.PLAY));
                                            } else {
                                                ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext).sniffer(videoExtensionBean.getUrl(),
                                                        false, headermap, DetectedVideoInfo.OriginType.BROWSERSURE, videoExtensionBean.getM3u8Content());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // Returns right away with no reply; the pool task keeps running on its
                            // own.
                            return null;
                        case "CHECKCOPY":
                            // "url" is read on the calling thread, so a missing url goes to the
                            // outer JSONException catch.
                            String url = json.getString("url");
                            final GeckoResult<Object> copyResult = new GeckoResult<>();
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("canCopy", "++++" + url);
                                    // The reply is a string: "-1" when the status is ask or the
                                    // lookup throws, "2" when it is allow, and "1" for any other
                                    // status, null included. An allowed host therefore yields "2".
                                    int res = -1;
                                    try {
                                        String host = UrlUtils.getHost(url);
                                        PowerBean.Status status = PowerProviderWrapper
                                                .getCopyStatus(host);
                                        if (status == PowerBean.Status.ask)
                                            res = -1;
                                        else if (status == PowerBean.Status.allow)
                                            res = 2;
                                        else {
                                            res = 1;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    copyResult.complete(res + "");
                                }
                            });
                            return copyResult;
                        case "contextMenus":
                            // "mothed" is required. "msg" and "fromId" are read in one try, so a
                            // missing "msg" also leaves "fromId" as "".
                            String mothed1 = "";
                            String msg1 = "";
                            String fromId = "";
                            try {
                                mothed1 = json.getString("mothed");
                                try {
                                    msg1 = json.getString("msg");
                                    fromId = json.getString("fromId");
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                // Runs on the calling thread and posts a sticky context-menu
                                // event.
                                dealMenuMsg(mothed1, fromId, msg1, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "bookmark":
                            GeckoResult<Object> objectGeckoResult = new GeckoResult<>();
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The bookmark handler completes objectGeckoResult. A
                                        // missing "mothed" is caught here and only printed.
                                        String mothed = json.getString("mothed");
                                        String msg = "";
                                        try {
                                            // When "msg" is missing, the fallback reads "type".
                                            // This branch is reached only when type is "bookmark",
                                            // so msg then becomes "bookmark".
                                            msg = json.getString("msg");
                                        } catch (JSONException e) {
                                            try {
                                                msg = json.getString("type");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                        dealBookMarkMsg(mothed, msg, objectGeckoResult);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return objectGeckoResult;
                        case "YJPAGECOOKIE":
                            // Parse errors are caught here, so a bad cookie message never reaches
                            // the outer log.
                            try {
                                // Stores the page cookie string by domain on the shared
                                // AppAllUseUtil.
                                JSONObject mobj = json.getJSONObject("value");
                                String domain = mobj.getString("domain");
                                String cookie = mobj.getString("cookie");
                                AppAllUseUtil.getInstance().setPageCookie(domain, cookie);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "YJPAGEHEIGHT":
                            // "value" must be an int. The view that the application holds must be
                            // a GeckoInnerWeb, and nothing happens while it is null.
                            int h = json.getInt("value");
                            GeckoInnerWeb geckoView = (GeckoInnerWeb) BaseApplication.getAppContext().getGeckoView();
                            if (geckoView != null)
                                geckoView.setVerticalScrollRange(h);
                            break;
                        case "YJJSCALLBACK":
                            // The callback is optional. With no callback, the message is dropped.
                            if (mcb != null) {
                                mcb.dealJsNative(json, null);
                            }
                            break;
                        case "CAPTURELONGPIC":
                            // Decoding and stitching happen on the pool thread. onCaptureImg is
                            // synchronized, so segments arriving at the same time update base64Arr
                            // one at a time.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        onCaptureImg(json, mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } else if (json.has("mothed") && TextUtils.equals(json.getString("mothed"), "showReadIcon")) {
                    try {
                        boolean showReadIcon = json.getBoolean("value");
                        if (showReadIcon) {
                            // READMODE defaults to true, so the button shows unless that
                            // preference has been turned off. The cast assumes mContext is a
                            // HomeActivityImpl, and a failed cast is not caught.
                            boolean isreder = UserPreference.read("READMODE", true);
                            if (isreder)
                                ((HomeActivityImpl) mContext).initVideoButtom(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                // Logs every JSONException from reading fields on this thread, whatever the
                // message type.
                Log.e("MessageDelegate", "Invalid manifest", e);
            }
        }

        // Fire-and-forget messages, and anything that is not a JSONObject, end here with no reply.
        return null;
    }

    //处理长截图
    synchronized private static void onCaptureImg(JSONObject json, Context mContext) throws Exception {
        String dataUri = json.getString("dataUri");
        int index = json.getInt("index");
        int total = json.getInt("total");
        // A new total resets the list to that many empty slots and drops any segments already
        // collected.
        if (base64Arr.size() != total) {
            base64Arr.clear();
            for (int i = 0; i < total; i++) {
                base64Arr.add("");
            }
        }
        base64Arr.set(index, dataUri);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // bitmaps stays empty unless this is the final segment.
        if (index == total - 1) {

            for (String t : base64Arr) {
                Bitmap decodedBitmap = decodeBase64ToBitmap(t);
                bitmaps.add(decodedBitmap);
            }
            // The joined image is passed on through ModelStorage, not through an Intent extra.
            Bitmap alterBitmap = combineBitmapsVertically(bitmaps);
            ModelStorage.getInstance().setBitmap(alterBitmap);
            bitmaps.clear();
            // The photo screen is opened on the application handler, and base64Arr is cleared
            // there only after that screen has been started.
            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    IntentUtil.goPhotoSort(mContext, null);
                    base64Arr.clear();
                }
            });
        }
    }

    /**
     * Converts the text with MyUtils.formatYouHou and does nothing when the result is empty. Each
     * call overwrites the same temp.user.js file in the user-script directory.
     */
    public static void install(String value) {
        String formatYouHou = MyUtils.formatYouHou(value);
        if (!TextUtils.isEmpty(formatYouHou)) {
            File file = new File(FileUtil.getUserjs() + "/temp" + ".user.js");
            FileUtil.saveText(file, formatYouHou);

            String path = file.getAbsolutePath();
            // The port is a fixed offset of 3156 from FileServer.CRXBASEPORT, so every install
            // uses the same port.
            int getPort = FileServer.CRXBASEPORT + 3156;
            FileServer fServer = new FileServer(getPort, file);
            try {
                // A failed start is only printed. The event below is still posted with the
                // loopback URL.
                fServer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The absolute path begins with "/", so it becomes the URL path straight after the
            // port. The browser then opens the script as a normal http URL on 127.0.0.1.
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                    "http://127.0.0.1:" + getPort
                            + path
            ));
        }
    }

    /**
     * Maps a parent id received from a script to the id of the folder created for it locally.
     * Entries last for the life of the process, and destory does not clear them.
     */
    static HashMap<String, Integer> map = new HashMap<>();

    /**
     * Created on the first bookmark request. Every later request reuses the same instance.
     */
    private static BookMarkUtil sBookMarkUtil;

    /**
     * Synchronized on the class, so lazy creation, map updates and the check-then-insert steps of
     * "create" never run twice at once. Every case except "create" hands objectGeckoResult to
     * BookMarkUtil to complete.
     */
    synchronized private static void dealBookMarkMsg(String mothed, String msg, GeckoResult<Object> objectGeckoResult) {
        if (sBookMarkUtil == null) {
            sBookMarkUtil = new BookMarkUtil();
        }
        switch (mothed) {
            case "getTree":
                sBookMarkUtil.getTree(objectGeckoResult);
                break;
            case "getSubTree":
                sBookMarkUtil.getSubTree(objectGeckoResult, msg);
                break;
            case "getRecent":
                sBookMarkUtil.getRecent(objectGeckoResult, msg);
                break;
            case "search":
                sBookMarkUtil.search(objectGeckoResult, msg);
                break;
            case "create":
                Gson gson = AppAllUseUtil.getInstance().getGson();
                // msg is a JSON-encoded BookGeckoBean.
                BookGeckoBean jsonObject = gson.fromJson(msg, BookGeckoBean.class);
                //先检测再说
                try {
                    String pid = jsonObject.getParentId();
                    if (TextUtils.isEmpty(pid))
                        pid = "0";
                    if (!TextUtils.isEmpty(jsonObject.getUrl()) && !TextUtils.isEmpty(jsonObject.getTitle())) {
                        int have = NewBookmarksProviderWrapper.getIdByHUrlAndTitleAndParent(jsonObject.getUrl(), jsonObject.getTitle(), pid);
                        if (have != -1) {
                            jsonObject.setId(have + "");
                            objectGeckoResult.complete(new Gson().toJson(jsonObject));
                            break;
                        }
                    } else if (!TextUtils.isEmpty(jsonObject.getUrl())) {
                        int have = NewBookmarksProviderWrapper.getIdByHUrl(jsonObject.getUrl());
                        if (have != -1) {
                            jsonObject.setId(have + "");
                            objectGeckoResult.complete(new Gson().toJson(jsonObject));
                            break;
                        }
                    } else {
                        int have = NewBookmarksProviderWrapper.getIdByTitleAndParent(jsonObject.getTitle(), pid);
                        if (have != -1) {
                            jsonObject.setId(have + "");
                            objectGeckoResult.complete(new Gson().toJson(jsonObject));
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A failure in the lookup, such as a null bean, is printed and the code goes
                    // on to insert.
                    e.printStackTrace();
                }

                if (jsonObject.getParentId() == null) {
                    jsonObject.setParentId("0");
                }
                // originPid keeps the id the script sent, even after the parent id is swapped for
                // a mapped local folder. The folder naming and the map key below use it.
                String originPid = jsonObject.getParentId();
                if (map.containsKey(jsonObject.getParentId())) {
                    originPid = jsonObject.getParentId();
                    jsonObject.setParentId(map.get(jsonObject.getParentId()) + "");
                }
                // Creates a folder when the parent id matches no row, or matches a bookmark that
                // has a URL, meaning it is not a folder.
                NewBookmarkBean bean = NewBookmarksProviderWrapper.checkHave(jsonObject.getParentId());
                // 父节点不存在或不是文件夹时，新建对应的文件夹
                if (bean == null || !TextUtils.isEmpty(bean.getUrl())) {
                    int index;
                    String parentname = BaseApplication.getAppContext().getString(R.string.ToolbarFolder);
                    // Picks the folder name from the incoming id: "2" gives the menu folder, "3"
                    // the mobile folder, "4" the unfiled folder, and any other id the toolbar
                    // folder.
                    if (TextUtils.equals(originPid, "2")) {
                        parentname = BaseApplication.getAppContext().getString(R.string.MenuFolder);
                    } else if (TextUtils.equals(originPid, "3")) {
                        parentname = BaseApplication.getAppContext().getString(R.string.MobileFolder);
                    } else if (TextUtils.equals(originPid, "4")) {
                        parentname = BaseApplication.getAppContext().getString(R.string.UnfiledFolder);
                    }
                    // The new folder sits at root "0" with an empty url. Say it gets id 57: the
                    // map then records "3" -> 57, and the next create under "3" goes straight to
                    // 57, which checkHave finds as a folder, so no second folder is made.
                    index = NewBookmarksProviderWrapper.setAsBookmark(parentname, "", "0");
                    map.put(originPid, index);
                    jsonObject.setParentId(index + "");
                }


                // Inserts under the parent that was resolved above and replies with the bean, now
                // carrying the new id.
                int id = NewBookmarksProviderWrapper.setAsBookmark(jsonObject.getTitle(), jsonObject.getUrl(), jsonObject.getParentId());
                jsonObject.setId(id + "");
                objectGeckoResult.complete(new Gson().toJson(jsonObject));
                break;
            case "get":
                sBookMarkUtil.get(objectGeckoResult, msg);
                break;
            case "getChildren":
                sBookMarkUtil.getChildren(objectGeckoResult, msg);
                break;
            case "move":
                sBookMarkUtil.move(objectGeckoResult, msg);
                break;
            case "remove":
                sBookMarkUtil.remove(objectGeckoResult, msg);
                break;
            case "removeTree":
                sBookMarkUtil.removeTree(objectGeckoResult, msg);
                break;
            case "update":
                sBookMarkUtil.update(objectGeckoResult, msg);
                break;
        }
    }

    /**
     * Posts a sticky CONTEXTMENU event whose key is mothed, then "#", then fromId, with msg
     * attached. For example, "update" from "abc" gives "update#abc". "addListener" and any unknown
     * method post nothing.
     */
    private static void dealMenuMsg(String mothed, String fromId, String msg, GeckoResult<Object> objectGeckoResult) {
        switch (mothed) {
            case "create":
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CONTEXTMENU, "create" + "#" + fromId, msg));
                break;
            case "remove":
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CONTEXTMENU, "remove" + "#" + fromId, msg));
                break;
            case "removeAll":
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CONTEXTMENU, "removeAll" + "#" + fromId, msg));
                break;
            case "update":
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CONTEXTMENU, "update" + "#" + fromId, msg));
                break;
            case "addListener":
                break;
        }
    }

    /**
     * Releases the bookmark helper only if one was created. base64Arr and the parent-id map are
     * left as they are.
     */
    public static void destory() {
        if (sBookMarkUtil != null) {
            sBookMarkUtil.destory();
        }
    }
}
