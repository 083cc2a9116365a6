/*
 * Declares the native calls that a page script can make, grouped loosely by their arguments:
 * extension messaging that carries a pagecrxType, storage, tab queries and script injection,
 * per-engine long-press and scroll callbacks, requests, downloads and clipboard work. No call
 * order is imposed between the methods here. Methods that return String, int or boolean give that
 * value back to the caller, and the void ones give nothing back.
 */
package com.norvanex.modulewebbase.impls;

import android.content.Context;

/**
 * Native side of the page script bridge: custom.InJavaScriptLocalYuJianObj is the object added to
 * the page and hands every script call to this interface, implemented by the home activity.
 */
public interface JavaBridgeImpl {
    /**
     * The activity behind the bridge, for dialogs that need it.
     */
    Context getMct();

    /**
     * postMessage and portConnect take the same name, iframeUrl, id and pagecrxType arguments,
     * while postNativeMsg keeps only the text and the pagecrxType.
     */
    void postMessage(String msg, String name, String iframeUrl, int id, String pagecrxType);
    void postNativeMsg(String msg, String pagecrxType);
    void portConnect(String name, String iframeUrl, int id, String pagecrxType);
    /**
     * Extension storage is addressed by crxid first, and getCrxStorage returns what it finds as a
     * String.
     */
    void saveCrxStorage(String crxid, String key, String msg);
    String getCrxStorage(String crxid, String msg);
    String getSomeThing(String type, String msg);
    String contextMenu(String type, String msg);
    String tabQuery(String msg);
    String tabGet(int msg);
    /**
     * insertCSS and insertJs both take an int pos before the text, and insertJs also takes a
     * funid.
     */
    String insertCSS(int pos, String msg);
    String insertJs(int pos, String msg, String funid);
    void addPostMap(String url, String parm);
    /**
     * tabSendMsg addresses a tab by its int id and, like sendResponse, carries an int number
     * together with the pagecrxType.
     */
    void tabSendMsg(int tabid, String msg, int number, String pagecrxType);
    /**
     * saveStorage and getStorage take the same youhoukey and key pair, and only saveStorage takes
     * a value.
     */
    void saveStorage(String youhoukey, String key, String msg);
    String getStorage(String youhoukey, String key);
    void sendResponse(String msg, int number, String pagecrxType);
    void doLoginKey();
    /**
     * The page's nightMode(): named apart from the window's own void nightMode(), which the window
     * implementing this interface already has.
     */
    int switchNightMode();
    void addAdCount(String txt);
    void addBookMark(String txt);
    void GoSearch(String txt);
    void addTab(String txt);
    void readPic();
    void gettxTvTitle(String url, String name);
    void getDom(String txt);
    void copytext(String txt, String title);
    void callback(String title);
    void addhtml(String txt);
    void copycallback(String title);
    void downcallback();
    void upcallback();
    void sysdowncallback();
    void sysupcallback();
    void x5downcallback();
    void x5upcallback();
    /**
     * sysOnlongClick, x5OnlongClick and csOnlongClick share one signature: addom, an int type and
     * directdom.
     */
    void sysOnlongClick(String addom, int type, String directdom);
    void x5OnlongClick(String addom, int type, String directdom);
    void csOnlongClick(String addom, int type, String directdom);
    void syslog(String title);
    void syssendLongPress(int x, int y);
    void sysonSelectTextChange(String title, String content);
    boolean sysadBlockActived();
    boolean sysinWhiteList(String host);
    void sysaddMenu(String name, String funcname);
    void sysaddTagToResource(String url, String tag);
    void sysnotifyHasVideoTag(String result);
    void sysonSubmitData(String url, String extra);
    String sysloadFormData(String url);
    void saveLogin(String host);
    void QQLogin();
    String getLoginKey();
    /**
     * xmlhttpRequest takes its number as a String, while HttpRequest and HttpUrlRequest share five
     * arguments that start with a callback name.
     */
    void xmlhttpRequest(String yujiankey, String method, String url, String data, String headerd, String number);
    void HttpRequest(String callback, String mothed, String url, String data, String headerd);
    int getVerCode();
    void download(String url, String name);
    String chargeKey(String url);
    int addname(String name);
    boolean inNightMode();
    void sysnotifyVideoTimeUpdate(long currentTime, long duration);
    void setUa(String setua);
    void HttpUrlRequest(String callback, String mothed, String url, String data, String headerd);
    void printpdf();
    void keepGo(String url, int tag, String tourl);
    void rememberAll(String host, String txt);
    void yuyin(String yuyin);
    void addMusic(String url, String name, String img);
    void setVideoParm(int size, float h, float w, float x, float y);
    void addNotifyHasVideoTag(String tag, String name, String url, String title);
    int canCopy(String url);
    void sendImgLists(String url);
    void requestCopy();
    void alertCopy(boolean ad, boolean tryrember, String url);
    void setClipboard(String youhou, String value, String url);
    void touedDom(String s);
    void checkHaveInput();
    void base64DownBack(String selt, String path, String base64);
    void fullscreen(String ori);
    void goHome();
    void searchSo(String ori);
    void searchAdd(String key);
    String getElementRules(String url);
    void logBlockOneAd(String morigin_url, String mhost, String mrule_data, int type);
    void setSingleUa(String host, String inputStr);
    boolean scriptInstalled(String value);
    String getInstalledAddonID();
    void viewPhoto(String url);
    void switchViewPort(boolean pc);
    void videoTag(int type);}
