/*
 * Exposes methods to JavaScript running in an Android WebView through @JavascriptInterface, and
 * hands nearly every call straight to the JavaBridgeImpl given at construction, with the arguments
 * in the same order and the bridge's result returned unchanged. Three methods do their own work
 * instead. checkVip compares a stored expiry with the clock, and addon asks PlugUtil for a check
 * and installs through PlugMsgUtil when the check succeeds. onKeyValueMsg parses submitted login
 * data on a thread pool and saves it through AutoFillProviderWrapper. The bridge field is the only
 * state, and all the forwarding methods share it.
 */
package custom;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.AutoFillProviderWrapper;
import com.example.moduledatabase.sql.model.AutoFillBean;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.impls.JavaBridgeImpl;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

public class InJavaScriptLocalYuJianObj {
    /**
     * Set once by the constructor and never reassigned in this class. A null constructor argument
     * makes every forwarding method throw NullPointerException the first time it is called.
     */
    JavaBridgeImpl bridge;

    /**
     * The parameter is named context, but it is the bridge that receives the forwarded calls, and
     * this object keeps it for its whole lifetime.
     */
    public InJavaScriptLocalYuJianObj(JavaBridgeImpl context){
        bridge=context;
    }


    /**
     * Returns void, so script gets no value back from this call. The bridge receives the message,
     * sender name, frame URL, numeric id and page type exactly as passed.
     */
    @JavascriptInterface
    public void postMessage(String msg, String name, String iframeUrl, int id, String pagecrxType) {
        bridge.postMessage(msg, name, iframeUrl, id, pagecrxType);
    }

    @JavascriptInterface
    public void postNativeMsg(String msg, String pagecrxType) {
        bridge.postNativeMsg(msg, pagecrxType);
    }


    @JavascriptInterface
    public void portConnect(String name, String iframeUrl, int id, String pagecrxType) {
        bridge.portConnect(name, iframeUrl, id, pagecrxType);
    }

    @JavascriptInterface
    public void saveCrxStorage(String crxid, String key, String msg) {
        bridge.saveCrxStorage(crxid, key, msg);
    }


    @JavascriptInterface
    public String getCrxStorage(String crxid, String msg) {
        return bridge.getCrxStorage(crxid, msg);
    }

    @JavascriptInterface
    public String getSomeThing(String type, String msg) {
        return bridge.getSomeThing(type, msg);
    }

    @JavascriptInterface
    public String contextMenu(String type, String msg) {
        return bridge.contextMenu(type, msg);
    }

    @JavascriptInterface
    public String tabQuery(String msg) {
        return bridge.tabQuery(msg);
    }

    @JavascriptInterface
    public String tabGet(int msg) {
        return bridge.tabGet(msg);
    }

    @JavascriptInterface
    public String insertCSS(int pos, String msg) {
        return bridge.insertCSS(pos, msg);
    }

    @JavascriptInterface
    public String insertJs(int pos, String msg, String funid) {
        return bridge.insertJs(pos, msg, funid);
    }

    @JavascriptInterface
    public void addPostMap(String url, String parm) {
        bridge.addPostMap(url, parm);
    }

    @JavascriptInterface
    public void tabSendMsg(int tabid, String msg, int number, String pagecrxType) {
        bridge.tabSendMsg(tabid, msg, number, pagecrxType);
    }

    @JavascriptInterface
    public void saveStorage(String youhoukey, String key, String msg) {
        bridge.saveStorage(youhoukey, key, msg);
    }

    /**
     * Read counterpart to saveStorage above, taking the same first two arguments. The bridge's
     * String goes back to script as is.
     */
    @JavascriptInterface
    public String getStorage(String youhoukey, String key) {
        return bridge.getStorage(youhoukey, key);
    }

    ;

    @JavascriptInterface
    public void sendResponse(String msg, int number, String pagecrxType) {
        bridge.sendResponse(msg, number, pagecrxType);
    }

    ;
    @JavascriptInterface
    public void doLoginKey() {
        bridge.doLoginKey();
    }

    ;

    /**
     * Script calls this nightMode, but the bridge method it reaches is switchNightMode, and its
     * int result is returned unchanged. inNightMode further down is the boolean query.
     */
    @JavascriptInterface
    public int nightMode() {
        return bridge.switchNightMode();
    }

    ;

    @JavascriptInterface
    public void addAdCount(String txt) {
        bridge.addAdCount(txt);
    }

    ;

    @JavascriptInterface
    public void addBookMark(String txt) {
        bridge.addBookMark(txt);
    }

    ;

    @JavascriptInterface
    public void GoSearch(String txt) {
        bridge.GoSearch(txt);
    }

    ;

    @JavascriptInterface
    public void addTab(String txt) {
        bridge.addTab(txt);
    }

    ;

    @JavascriptInterface
    public void readPic() {
        bridge.readPic();
    }

    ;

    @JavascriptInterface
    public void gettxTvTitle(String url, String name) {
        bridge.gettxTvTitle(url, name);
    }

    ;

    @JavascriptInterface
    public void getDom(String txt) {
        bridge.getDom(txt);
    }

    ;

    @JavascriptInterface
    public void copytext(String txt, String title) {
        bridge.copytext(txt, title);
    }

    ;


    @JavascriptInterface
    public void callback(String title) {
        bridge.callback(title);
    }

    ;

    @JavascriptInterface
    public void addhtml(String txt) {
        bridge.addhtml(txt);
    }

    ;


    @JavascriptInterface
    public void copycallback(String title) {
        bridge.copycallback(title);
    }

    ;

    @JavascriptInterface
    public void downcallback() {
        bridge.downcallback();
    }

    ;

    @JavascriptInterface
    public void upcallback() {
        bridge.upcallback();
    }

    ;

    @JavascriptInterface
    public void sysdowncallback() {
        bridge.sysdowncallback();
    }

    ;

    @JavascriptInterface
    public void sysupcallback() {
        bridge.sysupcallback();
    }

    ;

    @JavascriptInterface
    public void x5downcallback() {
        bridge.x5downcallback();
    }

    ;

    @JavascriptInterface
    public void x5upcallback() {
        bridge.x5upcallback();
    }

    ;


    @JavascriptInterface
    public void sysOnlongClick(String addom, int type, String directdom) {
        bridge.sysOnlongClick(addom, type, directdom);
    }

    @JavascriptInterface
    public void x5OnlongClick(String addom, int type, String directdom) {
        bridge.x5OnlongClick(addom, type, directdom);
    }

    @JavascriptInterface
    public void csOnlongClick(String addom, int type, String directdom) {
        bridge.csOnlongClick(addom, type, directdom);
    }


    @JavascriptInterface
    public void syslog(String title) {
        bridge.syslog(title);
    }

    @JavascriptInterface
    public void syssendLongPress(int x, int y) {
        bridge.syssendLongPress(x, y);
    }


    @JavascriptInterface
    public void sysonSelectTextChange(String title, String content) {
        bridge.sysonSelectTextChange(title, content);
    }

    @JavascriptInterface
    public boolean sysadBlockActived() {
        return bridge.sysadBlockActived();
    }


    @JavascriptInterface
    public boolean sysinWhiteList(String host) {
        return bridge.sysinWhiteList(host);
    }


    @JavascriptInterface
    public void sysaddMenu(String name, String funcname) {
        bridge.sysaddMenu(name, funcname);
    }


    @JavascriptInterface
    public void sysaddTagToResource(String url, String tag) {
        bridge.sysaddTagToResource(url, tag);
    }

    @JavascriptInterface
    public void sysnotifyHasVideoTag(String result) {
        bridge.sysnotifyHasVideoTag(result);
    }

    @JavascriptInterface
    public void sysonSubmitData(String url, String extra) {
        bridge.sysonSubmitData(url, extra);
    }

    @JavascriptInterface
    public String sysloadFormData(String url) {
        return bridge.sysloadFormData(url);
    }


    @JavascriptInterface
    public void saveLogin(String host) {
        bridge.saveLogin(host);
    }


    @JavascriptInterface
    public void QQLogin() {
        bridge.QQLogin();
    }


    @JavascriptInterface
    public String getLoginKey() {
        return bridge.getLoginKey();
    }

    /**
     * number arrives here as a String, unlike the int ids in postMessage and tabSendMsg, and it is
     * forwarded without conversion.
     */
    @JavascriptInterface
    public void xmlhttpRequest(String yujiankey, String method, String url, String data, String headerd, String number) {
        bridge.xmlhttpRequest(yujiankey, method, url, data, headerd, number);
    }

    /**
     * Same parameter list as HttpUrlRequest below, but it forwards to a different bridge method,
     * so script chooses the implementation by the name it calls.
     */
    @JavascriptInterface
    public void HttpRequest(String callback, String mothed, String url, String data, String headerd) {
        bridge.HttpRequest(callback, mothed, url, data, headerd);
    }

    @JavascriptInterface
    public int getVerCode() {
        return bridge.getVerCode();
    }


    @JavascriptInterface
    public void download(String url, String name) {
        bridge.download(url, name);
    }


    @JavascriptInterface
    public String chargeKey(String url) {
        return bridge.chargeKey(url);
    }


    @JavascriptInterface
    public int addname(String name) {
        return bridge.addname(name);
    }

    @JavascriptInterface
    public boolean inNightMode() {
        return bridge.inNightMode();
    }

    /**
     * Both times are longs passed through without scaling, so the calling script and the bridge
     * must agree on their units.
     */
    @JavascriptInterface
    public void sysnotifyVideoTimeUpdate(long currentTime, long duration) {
        bridge.sysnotifyVideoTimeUpdate(currentTime, duration);
    }

    @JavascriptInterface
    public void setUa(String setua) {
        bridge.setUa(setua);
    }


    @JavascriptInterface
    public void HttpUrlRequest(String callback, String mothed, String url, String data, String headerd) {
        bridge.HttpUrlRequest(callback, mothed, url, data, headerd);
    }


    @JavascriptInterface
    public void printpdf() {
        bridge.printpdf();
    }


    @JavascriptInterface
    public void keepGo(String url, int tag, String tourl) {
        bridge.keepGo(url, tag, tourl);
    }

    @JavascriptInterface
    public void rememberAll(String host, String txt) {
        bridge.rememberAll(host, txt);
    }

    @JavascriptInterface
    public void yuyin(String yuyin) {
        bridge.yuyin(yuyin);
    }

    @JavascriptInterface
    public void addMusic(String url, String name, String img) {
        bridge.addMusic(url, name, img);
    }

    @JavascriptInterface
    public void setVideoParm(int size, float h, float w, float x, float y) {
        bridge.setVideoParm(size, h, w, x, y);
    }

    @JavascriptInterface
    public void addNotifyHasVideoTag(String tag, String name, String url, String title) {
        bridge.addNotifyHasVideoTag(tag, name, url, title);
    }

    @JavascriptInterface
    public int canCopy(String url) {
        return bridge.canCopy(url);
    }

    @JavascriptInterface
    public void sendImgLists(String url) {
        bridge.sendImgLists(url);
    }


    @JavascriptInterface
    public void requestCopy() {
        bridge.requestCopy();
    }

    @JavascriptInterface
    public void alertCopy(boolean ad, boolean tryrember, String url) {
        bridge.alertCopy(ad, tryrember, url);
    }

    @JavascriptInterface
    public void setClipboard(String youhou, String value, String url) {
        bridge.setClipboard(youhou, value, url);
    }

    @JavascriptInterface
    public void touedDom(String s) {
        bridge.touedDom(s);
    }

    @JavascriptInterface
    public void checkHaveInput() {
        bridge.checkHaveInput();
    }

    /**
     * The base64 payload is not decoded here. It crosses from script to Java as a single String
     * argument, whatever its size.
     */
    @JavascriptInterface
    public void base64DownBack(String selt, String path, String base64) {
        bridge.base64DownBack(selt, path, base64);
    }

    @JavascriptInterface
    public void fullscreen(String ori) {
        bridge.fullscreen(ori);
    }


    @JavascriptInterface
    public void goHome() {
        bridge.goHome();
    }

    @JavascriptInterface
    public void searchSo(String ori) {
        bridge.searchSo(ori);
    }

    @JavascriptInterface
    public void searchAdd(String key) {
        bridge.searchAdd(key);
    }

    @JavascriptInterface
    public String getElementRules(String url) {
        return bridge.getElementRules(url);
    }

    @JavascriptInterface
    public void logBlockOneAd(String morigin_url, String mhost, String mrule_data, int type) {
        bridge.logBlockOneAd(morigin_url, mhost, mrule_data, type);
    }

    @JavascriptInterface
    public void setSingleUa(String host, String inputStr) {
        bridge.setSingleUa(host, inputStr);
    }

    /**
     * Reads getOverdue twice from the imported modulefunc singleton and compares it with the
     * current time in whole seconds, which is milliseconds divided by 1000. For example, with the
     * clock at 1,700,000,000,000 ms the threshold is 1,700,000,000. An overdue of 1,700,000,500
     * gives true, and 1,699,999,999 gives false. The value 8023 is accepted no matter what the
     * clock says.
     */
    @JavascriptInterface
    public boolean checkVip() {
        return AppAllUseUtil.getInstance().getOverdue() >= (System.currentTimeMillis() / 1000) || AppAllUseUtil.getInstance().getOverdue() == 8023;
    }

    /**
     * Always returns the constant "22", whatever the outcome of the plug-in check. The return
     * value therefore tells script nothing about whether anything was installed.
     */
    @JavascriptInterface
    public String addon(String value) {
        // A new PlugUtil is made for each call. bridge.getMct() must return an AppCompatActivity,
        // because the cast in the call below is evaluated before the check runs and throws
        // ClassCastException otherwise.
        PlugUtil plugUtil=new PlugUtil();
        // value is installed only inside the callback, and only when it reports have as true. A
        // false result does nothing and is not reported back to script.
        plugUtil.checkYhGlqHave(new PlugUtil.CallBack() {
            @Override
            public void res(boolean have) {
                if(have){
                    PlugMsgUtil.install(value);
                }
            }
        }, (AppCompatActivity) bridge.getMct());
        return "22";
    }

    @JavascriptInterface
    public boolean scriptInstalled(String value) {
        return bridge.scriptInstalled(value);
    }

    @JavascriptInterface
    public String getInstalledAddonID() {
        return bridge.getInstalledAddonID();
    }

    @JavascriptInterface
    public void viewPhoto(final String url) {
        bridge.viewPhoto(url);
    }

    @JavascriptInterface
    public void switchViewPort(final boolean pc) {
        bridge.switchViewPort(pc);
    }


    @JavascriptInterface
    public void videoTag(final int type) {
        bridge.videoTag(type);
    }



    /**
     * Returns to script at once and does the parsing and saving on GeekThreadPools, so script
     * never sees a result or an error from this call.
     */
    @JavascriptInterface
    public void onKeyValueMsg(String key, String value) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // SAVEPW defaults to true when it was never written, so saving stays on unless
                    // the preference was explicitly stored as false.
                    boolean SAVEPW = UserPreference.read("SAVEPW", true);
                    if (!SAVEPW) return;
                    // This AppAllUseUtil is the modulebase class, named in full. It is not the
                    // modulefunc class imported above and used by checkVip, so changing that
                    // import does not affect this line.
                    Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
                    // Gson returns null for a null or empty value, and the getter calls on the
                    // next line then throw NullPointerException, which the catch below absorbs.
                    // Malformed JSON throws from fromJson and ends up in the same place.
                    AutoFillBean autoFillBean = gson.fromJson(value, AutoFillBean.class);
                    // A record goes further only if both password and login name are non-empty.
                    // For example, a bean with a login name but an empty password returns here
                    // without saving.
                    if (TextUtils.isEmpty(autoFillBean.getPassword()) || TextUtils.isEmpty(autoFillBean.getLogin_name())) {
                        return;
                    }
                    // Both recognised keys lead to the same insertOrUpdate call. Any other key,
                    // including null, is parsed and checked but then ignored, because
                    // TextUtils.equals is false for it in both branches.
                    if (TextUtils.equals(key, "onSubmitForm")) {
                        AutoFillProviderWrapper.insertOrUpdate(autoFillBean);
                    } else if (TextUtils.equals(key, "updateAutoFill")) {
                        AutoFillProviderWrapper.insertOrUpdate(autoFillBean);
                    }

                } catch (Exception e) {
                    // Every exception from preference reading, parsing or the database call ends
                    // here and is only printed, so nothing reports a failed save.
                    e.printStackTrace();
                }
            }
        });

    }
}
