/*
 * Builds GeckoView tab sessions for a parent YjWebView and limits how many tab views that parent
 * keeps. init must run first: it makes sure the application holds a shared GeckoView and stores
 * the clients, download listener, parent view and JavaScript object that addweb later passes to
 * each new GeckoWebView. addweb cleans the incoming URL, asks setAgent for a per-site user agent,
 * and combines it with incognito and desktop-mode flags into GeckoSessionSettings. It then creates
 * and attaches the view, starts loading and calls free to trim the parent's view list.
 * removeWebView destroys a view while holding this instance's lock.
 */
package com.norvanex.modulewebgecko;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.HomeView;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.impls.CustomDestoryImpl;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebsys.view.SysInerWebView;

import custom.InJavaScriptLocalYuJianObj;
import custom.YjWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.TabSession;

public class SysWebPool {
    Context activity;
    /**
     * Held by removeWebView so that destroying views on this pool happens one call at a time.
     */
    Lock lock = new ReentrantLock();
    private WebChromeBaseClient mMWebChromeClient1;
    private WebBaseClient mMWebViewClient1;
    private YjWebView mParentweb;
    private Object inJextJs;
    private DownloadBaseListener mMDownloadListener1;
    /**
     * The view most recently created by addweb; each call overwrites it before returning its
     * session.
     */
    private volatile GeckoWebView preparedView = null;
    private static List<GeckoWebView> available = new ArrayList<>();

    public SysWebPool(Context context) {
        this.activity = context;
    }

    /**
     * Only stores references; addweb reads every one of these fields, so calling addweb before
     * init hands null clients to connectSession and dereferences a null parent.
     */
    public void init(YjWebView viewGroup, WebChromeBaseClient mMWebChromeClient, WebBaseClient mWebViewClient, DownloadBaseListener mDownloadListener, InJavaScriptLocalYuJianObj javaScriptLocalYuJianObj) {
        // The GeckoInnerWeb is created only when the application has none, so repeated init calls
        // reuse the same app-wide GeckoView.
        GeckoView geckoView = (GeckoView) BaseApplication.getAppContext().getGeckoView();
        if (geckoView == null) {
            BaseApplication.getAppContext().setGeckoView(new GeckoInnerWeb(activity));
        }
        mMWebChromeClient1 = mMWebChromeClient;
        mMWebViewClient1 = mWebViewClient;
        mMDownloadListener1 = mDownloadListener;
        mParentweb = viewGroup;
        inJextJs = javaScriptLocalYuJianObj;
    }


    /**
     * Returns a user-agent override for the URL, or null to keep the default agent; every failure
     * is printed and also ends in null. The checks run in a fixed order. Extension pages come
     * first, then a user-chosen agent, which beats every per-site rule; for example, a selected
     * position of 3 returns getSelectString for any URL. Next come one store page, the m.baidu.com
     * rule and redirect links, and last the host lists in the settings.
     */
    private String setAgent(String url) {
        try {

            if (!TextUtils.isEmpty(url) && url.startsWith("moz-extension")) {
                return null;
            }
            int chosseUaPos = UaCustomProviderWrapper.getSelectOne();
            if (chosseUaPos != 0) {
                return UaCustomProviderWrapper.getSelectString();
            }
            // Without a settings object no site rule can be checked, so the default agent is kept.
            SettleBean settleBean = AppAllUseUtil.getInstance().getSettleBean();
            if (settleBean == null) {
                return null;
            }
            try {
                // Settings not loaded yet: fall back to the cached (or default) settings JSON
                if (TextUtils.isEmpty(settleBean.getOriginua())) {
                    // The settings are parsed with Gson from the cached JSON, or from the built-in
                    // default when nothing is cached. They are stored back into AppAllUseUtil, so
                    // later calls see a non-empty value and skip this path. A parse failure is
                    // only printed, and the bean already loaded is used as is.
                    String cache = UserPreference.read("cache_settle",
                            "{\"msg\":\"loadok\",\"youhouurl\":\"https://browser.example/jx.txt\",\"usexiaomi\":false,\"runtime\":true,\"resumePlugTwice\":true,\"fozhidefull\":true,\"hotmsg\":\"Example Browser\",\"originDownload\":\"appfiles-ctc,pan.quark.cn,modyolo.com,attachment.hasstatic.com,8r45Vv-,118pan.com\",\"hoturl\":\"https://home.example\",\"juststartua\":\"wap.sogou.com,cn.bing.com,microsoft.com,www.reddit.com,m.baidu.com,iqiyi.com,qq.com\",\"fc\":\"YOUR_BAIDU_ACCESS_TOKEN\",\"fhbcz\":\"m.baidu.com,m.sm.cn,yz.m.sm.cn,app.people.cn,xw.qq.com,sspai.com,www.zhihu.com,browser.umeweb.com,sina.cn,m.sohu.com,so.toutiao.com\",\"yjnews\":\"http://lobby.xiniu3.com/template/index.html?app_id=YOUR_NEWS_APP_ID&v=5#/news\",\"yjrainnews\":\"http://lobby.xiniu3.com/template/index.html?app_id=YOUR_RAIN_NEWS_APP_ID&v=5#/news\",\"originua\":\"heiyan.com,news.yahoo.co.jp,tv.cctv.com,zws.im,ikuuu.one,nhentai.net,dyxs15.com,app.roll20.net,mail.google.com,m.2265.com,web.telegram.org,lrc-maker.github.io,wallhere.com,github.io,m.downcc.com,m.xiezuocat.com,www.pinterest.com,m.bilibili.com,cableav.tv,yuque.com,hanime1.me,www.yueyigou.com,pay.yueyigou.com,m.2265.com,www.aliyundrive.com,www.coolapk.com,ikuuu.dev,gs.statcounter.com,ieeexplore.ieee.org,.mi.com,madou.bet,openai.com,appinn.com,cloudflare-cn.com,cloudflare.com,m.zhibo8.cc,qidian.com,poe.com,sohu.com,colamainhua.com,horou.com,fimtale.com,m.youtube.com,www.youtube.com,cowtransfer.com,twitter.com,xycontin.top,discord.gg,douyu.com,x75bcn7mlavdcmw.com,teracloud.jp,ea.com,1st.rotaeno.com,wetab.link,eu.org,douban.com,m.sogou.com,netflix.com,m.facebook.com,lygu21.com,www.bing.com,live.com,live.com,kdocs.cn,klz9.com,wy.example,steamstatic.com,z.didi.cn,godaddy.com,drive.google.com,user.qzone.qq.com,copilot.microsoft.com,jd.com,visualstudio.com,91porn.com,www.fut.gg,digdig.io,gamemcu.com,xhchannel.com,smartapps.cn,roll20.net,pan.baidu.com,xhamster.com,murmurai.fun\",\"chromeua\":\"mlnk.me,eduwullsion.com\",\"icon\":\"http://icon.example/iconv2.php?host=http://%s\",\"pagejs\":[[\"zxcs.info\",\"setInterval(()=>{var panelBodies = document.querySelectorAll('.panel-body');panelBodies.forEach(function(panelBody) {var links = panelBody.querySelectorAll('a[href=\\\"javascript:;\\\"]');links.forEach(function(link) {link.removeAttribute('href');});});},1000);\"],[\"pornhub.com\",\"Object.defineProperties(document,{'hidden':{value:false},'visibilityState':{value:'visible'}});window.addEventListener('visibilitychange',evt=>evt.stopImmediatePropagation(),true);\"],[\"lanzou\",\"var submitLink = document.getElementById('submit');if (submitLink) {if (submitLink''.getAttribute('target') === '_blank') {submitLink.removeAttribute('target');}}\"],[\"gitee.com\",\"var blobFiles = document.querySelectorAll('.blob_file');blobFiles.forEach(blobFile => {const links = blobFile.querySelectorAll('a[href]'); links.forEach(link => {link.setAttribute('download', true);  });});\"],[\"comteslamod123.com\",\"var forms = document.querySelectorAll('form');forms.forEach(form => {form.target = '_blank';});\"],[\"www.reddit.com\",\"function isButtonVisible(button){var buttonRect=button.getBoundingClientRect();return(buttonRect.top>=0&&buttonRect.left>=0&&buttonRect.bottom<=(window.innerHeight||document.documentElement.clientHeight)&&buttonRect.right<=(window.innerWidth||document.documentElement.clientWidth))}function remove(){console.log(\\\"start\\\");try{var button=document.querySelector(\\\"body > shreddit-app > dsa-transparency-modal-provider > shreddit-experience-tree\\\").shadowRoot.querySelector(\\\"div > shreddit-async-loader\\\").shadowRoot.querySelector(\\\"xpromo-app-selector\\\").shadowRoot.querySelector(\\\"#secondary-button\\\");if(isButtonVisible(button)){console.log(\\\"clock\\\");button.click();clearInterval(window.yujianintevalremobe)}}catch(e){clearInterval(window.yujianintevalremobe)}}window.yujianintevalremobe=setInterval(()=>{remove()},500);remove();\"],[\"www.wesane.com\",\"localStorage.setItem('userId','111111111111');localStorage.setItem('birth','19980715');setInterval(()=>{var wxlogin = document.querySelector('#wxlogin'); if(wxlogin){wxlogin.remove()}},500)\"],[\"zhihu.com\",\"document.querySelector('.Input').style.width='100px'\"]],\"replacejs\":[[\"static-resource.xiaoeknow.com/p/course/js/XiaoePlayer\",\"this.video_urls=this.httpsReplacer(this.video_urls,\\\"url\\\"),\",\"this.video_urls=this.httpsReplacer(this.video_urls,\\\"url\\\"),\",\"this.video_urls=this.httpsReplacer(this.video_urls,\\\"url\\\");try{JSInterface.sysaddTagToResource(this.video_urls[0].url, \\\"video\\\")}catch(e){};\"],[\"*.youtube.com/watch\",\"if (window.ytcsi) {\",\"if (window.ytcsi) {\",\"setTimeout(()=>{try{JSInterface.sysaddTagToResource(ytInitialPlayerResponse.streamingData.adaptiveFormats[0].url, \\\"video\\\")}catch(e){};},500);if (window.ytcsi) {\"],[\"mpay-web.g.mkey.163.com/h5/p3.0.21/static\",\",p.prototype.showOthersLoginPage=functio\",\"ock(),t.urs.loginDolockMb(),t.termChecked=!1)})\",\"ock(),t.urs.loginDolockMb(),t.termChecked=!1)}),e.find('.login-terms-wrapper .terms-checkbox')[0].click()\"],[\"edgestoreweb.azureedge.net/edgestoreweb/js\",\"IS_NON_ANAHEIM_BROWSER=Object(r.a)(S.MICROSOFTEDGE)\",\"IS_NON_ANAHEIM_BROWSER=Object(r.a)(S.MICROSOFTEDGE)\",\"IS_NON_ANAHEIM_BROWSER=false\"]],\"whitevideo\":[\".youku.com\",\".iqiyi.com\",\".le.com\",\"qq.com\",\".tudou.com\",\"mgtv.com\",\".acfun.cn\",\".pptv.com\",\"v.yinyuetai.com\",\".wasu.cn/\",\"m.tv.sohu.com\",\".ximalaya.com\",\".56.com\",\".cntv.cn\",\".tudou.com\",\".pps.tv\",\".baofeng.com\",\".fun.tv\",\".meipai.com\",\".ku6.com\",\".6.cn\",\".tvsou.com\",\".1905.com\",\"5sing.kugou.com\",\"www.9xiu.com\",\"www.yizhibo.com\",\"m.film.sohu.com\"],\"jswhite\":[],\"noplugpage\":[],\"pos\":false}");
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(cache).getAsJsonObject();
                    settleBean = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson()
                            .fromJson(jsonObject, SettleBean.class);
                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setSettleBean(settleBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (settleBean == null) {
                settleBean = new SettleBean();
            }
            String uacheckUrl = url;
            if (!TextUtils.isEmpty(url) && url.startsWith("newyjpage://url=")) {
                uacheckUrl = url.replace("newyjpage://url=", "");
            }
            try {
                // An exact match on this one page gets a fixed desktop agent string whatever the
                // settings say.
                if (TextUtils.equals("https://chrome.google.com/webstore/category/extensions", uacheckUrl)) {
                    return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36";
                }
                // This test reads the raw url rather than the unwrapped one. When the settings
                // flag is on, it returns the system WebView default agent with a browser suffix
                // appended; a fixed mobile string stands in when the system agent is empty.
                if (url.contains("m.baidu.com")) {
                    boolean usexiaomi = settleBean.isUsexiaomi();
                    if (usexiaomi) {
                        String s = WebSettings.getDefaultUserAgent(activity);
                        if (TextUtils.isEmpty(s)) {
                            s = "Mozilla/5.0 (Linux; U; Android 13; zh-cn; 2201123C Build/TKQ1.220807.001) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/100.0.4896.127 Mobile Safari/537.36";
                        }
                        return s + " XiaoMi/MiuiBrowser/17.2.79 swan-mibrowser";
                    }
                }
                // The host is worked out before the redirect check but only used by the list
                // lookup below.
                String host = UrlUtils.getHost(uacheckUrl);
                try {
                    // Redirect links of this form keep the default agent, so the final site
                    // decides.
                    if (uacheckUrl.startsWith("https://www.google.com/url?q=")) {
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A host listed in either settings list gets the agent from getKiToBrowserString;
                // an empty host skips the lookup and falls through to null.
                if (!TextUtils.isEmpty(host) && (settleBean.isChromeUa(host) || settleBean.isJuststartChromeua(host))) {
                    return UaCustomProviderWrapper.getKiToBrowserString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Creates a GeckoWebView for the URL, optionally with extra request headers, and returns its
     * session. isActive is passed on to the view's constructor. The URL may carry a cookie-store
     * marker and a recovery prefix, and both are stripped before use.
     */
    public TabSession addweb(String url, Map<String, String> head, boolean isActive) {
        String cookieStoreId = null;
        try {
            if (!TextUtils.isEmpty(url) && url.contains("#cookieStoreId")) {
                String[] searchs = url.split("#cookieStoreId");
                url = searchs[0];
                cookieStoreId = searchs[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GeckoSessionSettings.Builder builder = new GeckoSessionSettings.Builder();
        String oldUrl = url;
        // A recovery URL keeps its real address in oldUrl for the agent and host checks, while url
        // is emptied so no load is issued further down.
        if (!TextUtils.isEmpty(url) && url.startsWith("recoveryyjpage://url=")) {
            oldUrl = url.replace("recoveryyjpage://url=", "");
            url = "";
        }
        String agent = setAgent(oldUrl);
        // The incognito level sets two things: values above 1 turn on private mode, and only
        // exactly 2 also turns on tracking protection. So 2 gives private mode with protection, 3
        // gives private mode only, and 0 or 1 give neither. Media in inactive sessions is always
        // suspended.
        int isk = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isOpenIncognitog();
        builder.usePrivateMode(isk > 1).suspendMediaWhenInactive(true).
                useTrackingProtection(isk == 2);

        // Desktop mode picks the desktop viewport mode (1) over the mobile one (0), and the same
        // flag picks the agent mode below.
        boolean isk2 = UaCustomProviderWrapper.isPc();

        builder.viewportMode(isk2 ? 1 : 0);
        //UA设置
        if (!TextUtils.isEmpty(agent)) {
            // In desktop mode the computed agent is not applied directly. Only hosts in the
            // settings lists get the fixed desktop string; all others use Gecko's desktop default
            // agent.
            if (isk2) {
                builder.userAgentMode(1);
                String host = UrlUtils.getHost(oldUrl);
                if (!TextUtils.isEmpty(host) && (AppAllUseUtil.getInstance().getSettleBean().isChromeUa(host) || AppAllUseUtil.getInstance().getSettleBean().isJuststartChromeua(host))) {
                    builder.userAgentOverride("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                }
            } else {
                // Mobile mode applies the agent from setAgent as an override.
                builder.userAgentMode(0);
                builder.userAgentOverride(agent);
            }
        } else {
            // With no agent, mobile mode clears any override so Gecko's own mobile agent is used.
            try {
                if (isk2) {
                    builder.userAgentMode(1);
                } else {
                    builder.userAgentMode(0);
                    builder.userAgentOverride(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A context id gives the session its own cookie and storage area, kept apart from sessions
        // with other or no ids.
        if (!TextUtils.isEmpty(cookieStoreId)) {
            builder.contextId(cookieStoreId);
        }
        GeckoSessionSettings settings = builder.build();

        // The view is built with the finished settings and the parent from init, replacing the
        // previously prepared view.
        preparedView = new GeckoWebView(mParentweb, activity, null, isActive, settings);
        // This wires in the clients, download listener and JavaScript object stored by init; the
        // view is not usable for loading until this has run.
        preparedView.connectSession(mMWebViewClient1, mMWebChromeClient1, mMDownloadListener1, mParentweb, inJextJs);
        // Priority hint 1 is GeckoSession's high priority, so the new tab is not deprioritised.
        preparedView.getSession().setPriorityHint(1);
        // When the soon-click flag is set, the view is always attached to the parent at once.
        // Otherwise it is attached only when the parent exists and reports isStartPageNotWait.
        if (!AppAllUseUtil.getInstance().isSoonClick()) {
            if (mParentweb != null && mParentweb.isStartPageNotWait()) {
                mParentweb.addView(preparedView.getmInnerView());
            }
        } else {
            mParentweb.addView(preparedView.getmInnerView());
        }

        // Empty URLs, including emptied recovery URLs, and still-wrapped newyjpage URLs are not
        // loaded here.
        if (!TextUtils.isEmpty(url) && !url.startsWith("newyjpage://url=")) {
            if (url.contains("#back")) {
                // The "#back" marker is copied into the view's webkey as a prefix.
                preparedView.setWebkey("#back" + preparedView.getWebkey());
            }
            // Headers are passed only when the map is non-null and non-empty; otherwise the plain
            // load is used.
            if (head != null && head.size() > 0) {
                preparedView.loadUrl(url, head);
            } else {
                preparedView.loadUrl(url);
            }
        }
        // The list is trimmed after the new view exists, so creating a tab can drop one old tab.
        free();
        return preparedView.getSession();
    }

    /**
     * Caps the parent's mViewList at 20 by removing at most one entry per call, the oldest one. A
     * HomeView in the first slot is skipped in favour of the second; for example, with 21 entries
     * and a HomeView at index 0, entry 1 goes and 20 remain. Each kind of view is torn down its
     * own way and then removed from the list. Any exception is silently ignored and the list is
     * left as it was at that point.
     */
    private void free() {
        int maxsize = 20;
        try {
            ArrayList<YjInerWebview> viewList = mParentweb.mViewList;
            if (viewList.size() > maxsize) {
                YjInerWebview customWebview = viewList.get(0);
                if (customWebview instanceof HomeView) {
                    customWebview = viewList.get(1);
                }
                if (customWebview instanceof GeckoWebView) {
                    GeckoWebView geckoWebView = (GeckoWebView) customWebview;
                    removeWebView(null, geckoWebView);
                } else if (customWebview instanceof SysInerWebView) {
                    // System WebView tabs are released through the parent's own system pool, and
                    // only when that pool exists.
                    com.norvanex.modulewebsys.view.SysWebPool sysWebPool = mParentweb.mSysInerWebPool;
                    if (sysWebPool != null) {
                        sysWebPool.removeWebView(null, (SysInerWebView) customWebview);
                    }
                } else if (customWebview instanceof CustomDestoryImpl) {
                    ((CustomDestoryImpl) customWebview).destory();
                    // Views with their own destroy hook are destroyed before being detached from
                    // the parent.
                    mParentweb.removeView((View) customWebview);
                } else if (customWebview instanceof View) {
                    mParentweb.removeView((View) customWebview);
                }
                viewList.remove(customWebview);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Destroys the given Gecko view while holding the lock, so concurrent removals from addweb or
     * the system pool's caller run one at a time.
     */
    public void removeWebView(ViewGroup norvanexWeb, GeckoWebView mInerWebView1) {
        lock.lock();
        TextUtils.isEmpty(mInerWebView1.getWebkey());
        mInerWebView1.destory();
        lock.unlock();
    }


}
