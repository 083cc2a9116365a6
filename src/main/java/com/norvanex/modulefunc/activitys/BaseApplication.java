package com.norvanex.modulefunc.activitys;

import android.text.TextUtils;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's application state on top of the shared one: night mode, incognito level, pad mode,
 * the chosen home, bottom-bar and app themes, and the page scripts the browser injects.
 */
public class BaseApplication extends com.norvanex.modulebase.globalvariable.BaseApplication {

    /**
     * Shown while a horizontal back/forward swipe is in progress: an arrow at the side the page
     * will be left to, at the height of the touch. The caller fills in the touch and view size
     * (in device pixels) and removes window.yujianstyleElement / yujianstyleDiv on release.
     */
    private static final String GOBACK_JS =
            "if(window.yujianstyleElement){window.yujianstyleElement.remove();}"
                    + "if(window.yujianstyleDiv){window.yujianstyleDiv.remove();}"
                    + "var r=window.innerWidth/#GECKOWIDTH#;"
                    + "var left=#GECKOLEFT#;"
                    + "var t=Math.min(Math.max(0,#GECKOTOUCHY#*r-24),#GECKOHEIGHT#*r-48);"
                    + "var st=document.createElement('style');"
                    + "st.textContent='#yujian-goback{position:fixed;z-index:2147483647;width:48px;height:48px;"
                    + "border-radius:24px;background:rgba(0,0,0,0.5);color:#fff;font:32px/46px sans-serif;"
                    + "text-align:center;pointer-events:none;}';"
                    + "(document.head||document.documentElement).appendChild(st);"
                    + "var d=document.createElement('div');d.id='yujian-goback';"
                    + "d.textContent=left?'\\u2039':'\\u203a';"
                    + "d.style.top=t+'px';d.style[left?'left':'right']='4px';"
                    + "document.documentElement.appendChild(d);"
                    + "window.yujianstyleElement=st;window.yujianstyleDiv=d;";

    /**
     * Userscript (GM_*) API for one script. The caller fills in the metadata (#name#, #namespace#,
     * #version#, #description#, #author#, #includes#, #excludes#, #matches#, #scriptMetaStr#,
     * #scriptSource#) and the script's key (#yujiankey#, #uuid#), which keeps its stored values
     * apart from other scripts' in the page's localStorage.
     */
    private static final String YOUHOU_JS =
            "var GM_info={script:{name:\"#name#\",namespace:\"#namespace#\",version:\"#version#\","
                    + "description:\"#description#\",author:\"#author#\",includes:\"#includes#\","
                    + "excludes:\"#excludes#\",matches:\"#matches#\"},scriptMetaStr:\"#scriptMetaStr#\","
                    + "scriptSource:\"#scriptSource#\",uuid:\"#uuid#\"};\n"
                    + "var __yjkey='#yujiankey#_';\n"
                    + "function GM_getValue(k,d){var v=localStorage.getItem(__yjkey+k);if(v===null)return d;"
                    + "try{return JSON.parse(v);}catch(e){return d;}}\n"
                    + "function GM_setValue(k,v){localStorage.setItem(__yjkey+k,JSON.stringify(v));}\n"
                    + "function GM_deleteValue(k){localStorage.removeItem(__yjkey+k);}\n"
                    + "function GM_listValues(){var r=[];for(var i=0;i<localStorage.length;i++){var k=localStorage.key(i);"
                    + "if(k.indexOf(__yjkey)===0)r.push(k.substring(__yjkey.length));}return r;}\n"
                    + "function GM_addStyle(c){var s=document.createElement('style');s.textContent=c;"
                    + "(document.head||document.documentElement).appendChild(s);return s;}\n"
                    + "function GM_log(m){console.log(m);}\n"
                    + "function GM_openInTab(u){return window.open(u,'_blank');}\n"
                    + "function GM_setClipboard(t){if(navigator.clipboard)navigator.clipboard.writeText(t);}\n"
                    + "function GM_xmlhttpRequest(o){var x=new XMLHttpRequest();x.open(o.method||'GET',o.url,true);"
                    + "if(o.headers){for(var h in o.headers){try{x.setRequestHeader(h,o.headers[h]);}catch(e){}}}"
                    + "if(o.responseType)x.responseType=o.responseType;if(o.timeout)x.timeout=o.timeout;"
                    + "function res(){return{readyState:x.readyState,status:x.status,statusText:x.statusText,"
                    + "responseText:(x.responseType===''||x.responseType==='text')?x.responseText:'',"
                    + "response:x.response,responseHeaders:x.getAllResponseHeaders(),finalUrl:x.responseURL};}"
                    + "x.onload=function(){if(o.onload)o.onload(res());};"
                    + "x.onerror=function(){if(o.onerror)o.onerror(res());};"
                    + "x.ontimeout=function(){if(o.ontimeout)o.ontimeout(res());};"
                    + "x.onreadystatechange=function(){if(o.onreadystatechange)o.onreadystatechange(res());};"
                    + "x.send(o.data);return{abort:function(){x.abort();}};}\n"
                    + "var unsafeWindow=window;\n"
                    + "var GM={info:GM_info,"
                    + "getValue:function(k,d){return Promise.resolve(GM_getValue(k,d));},"
                    + "setValue:function(k,v){return Promise.resolve(GM_setValue(k,v));},"
                    + "deleteValue:function(k){return Promise.resolve(GM_deleteValue(k));},"
                    + "listValues:function(){return Promise.resolve(GM_listValues());},"
                    + "addStyle:GM_addStyle,openInTab:GM_openInTab,setClipboard:GM_setClipboard,"
                    + "xmlHttpRequest:GM_xmlhttpRequest};\n";

    /**
     * -1: not read from the settings yet.
     */
    private int mHomeTheme = -1;
    private int mBottomTheme = -1;
    private int mAppTheme = -1;
    /**
     * 0 off; above 1 the engine browses privately, 2 also blocks trackers.
     */
    private int mIncognito = 0;
    private boolean mHomeClick = false;
    private final List<String> mSniffWhite = new ArrayList<>();

    public static BaseApplication getAppContext() {
        return (BaseApplication) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext();
    }

    public boolean isNightMode() {
        return getNightModeParent();
    }

    public int isOpenIncognitog() {
        return mIncognito;
    }

    public void setOpenIncognitog(int level) {
        mIncognito = level;
    }

    /**
     * The pad (tablet) layout setting.
     */
    public boolean isPad() {
        return UserPreferenceDefault.isPad();
    }

    /**
     * True when the app was brought up by a tap on home, so the saved tabs are restored without
     * loading the last current one.
     */
    public boolean isHomeClick() {
        return mHomeClick;
    }

    public void setHomeClick(boolean homeClick) {
        mHomeClick = homeClick;
    }

    public synchronized int getHomeTheme() {
        if (mHomeTheme < 0) {
            mHomeTheme = UserPreferenceDefault.getHomeTheme();
        }
        return mHomeTheme;
    }

    /**
     * save false changes the theme for this run only.
     */
    public synchronized void setHomeTheme(int state, boolean save) {
        mHomeTheme = state;
        if (save) {
            BaseMmkv.save(UserPreferenceDefault.HOMETHEME, state);
        }
    }

    public boolean isNeTheme() {
        return getHomeTheme() == HomeTheme.NEWMIMICRY.getState();
    }

    public synchronized int getBottomTheme() {
        if (mBottomTheme < 0) {
            mBottomTheme = UserPreferenceDefault.getBottomTheme();
        }
        return mBottomTheme;
    }

    public synchronized void setBottomTheme(int state, boolean save) {
        mBottomTheme = state;
        if (save) {
            BaseMmkv.save(UserPreferenceDefault.BOTTOMTHEME, state);
        }
    }

    public synchronized int getAppTheme() {
        if (mAppTheme < 0) {
            mAppTheme = UserPreferenceDefault.getTheme();
        }
        return mAppTheme;
    }

    public synchronized void setAppTheme(int state, boolean save) {
        mAppTheme = state;
        if (save) {
            BaseMmkv.save(UserPreferenceDefault.THEME, state);
        }
    }

    public String getYujianGobackjs() {
        return GOBACK_JS;
    }

    public String getYuJianYouHouJs() {
        return YOUHOU_JS;
    }

    /**
     * Sites whose sniffed videos are taken without asking (entries are parts of addresses).
     */
    public synchronized void setSniffWhite(List<String> white) {
        mSniffWhite.clear();
        if (white != null) {
            mSniffWhite.addAll(white);
        }
    }

    /**
     * True when an entry of the sniff white list occurs in the resource's or the page's address.
     */
    public synchronized boolean getIsSniffWhite(String url, String pageUrl) {
        for (String item : mSniffWhite) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if ((url != null && url.contains(item)) || (pageUrl != null && pageUrl.contains(item))) {
                return true;
            }
        }
        return false;
    }
}
