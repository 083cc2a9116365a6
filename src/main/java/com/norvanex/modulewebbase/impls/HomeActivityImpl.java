package com.norvanex.modulewebbase.impls;

import android.net.Uri;
import android.os.Handler;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;

import java.util.ArrayList;
import java.util.Map;

/**
 * The browser's home activity as the web pages reach it. It is the same host contract as
 * com.norvanex.modulefunc.impls.HomeActivityImpl, which the function modules cast to, plus what
 * the tabs and pages need; the activity implements both through this one.
 */
public interface HomeActivityImpl extends com.norvanex.modulefunc.impls.HomeActivityImpl {
    TabsManagerImpls getTabsManager();

    YjWebViewImpls getCurrentWebView();

    /**
     * The frame that holds the tabs' views.
     */
    ViewGroup getBrowserFrame();

    String getCurrenturl();

    /**
     * The gecko runtime, or null before it is started.
     */
    Object getCeckoRuntime();

    Object getsExtensionManager();

    /**
     * Videos found per tab, by tab key.
     */
    Map<String, ArrayList<UpdateInputEvent>> getVideoLists();

    /**
     * The part of the activity that tracks the current page's videos.
     */
    com.norvanex.modulefunc.impls.HomeActivityImpl getWebVideoCtrol();

    boolean isVideoState();

    /**
     * Handler of the night-mode show and hide of the page container.
     */
    Handler getNight_Handler();

    boolean isPause();

    void updateProgress(int progress);

    void updateUI(String title, String url);

    void updateTopViewMuti(YjWebViewImpls web, String title);

    void setSmallBottomText(String title);

    void onPageFinished(String url);

    void onCreateWindow(YjWebViewImpls web, boolean isDialog, boolean isUserGesture, Object resultMsg);

    void setUploadMessages(ValueCallback<Uri[]> uploadMsgs);

    void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback);

    void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback, String title, boolean rotate);

    void onHideCustomView();

    ActionMode getActionMode();

    void setSelectTextContent(String text);

    void startCurrentWebAnimal();

    void loadGeckoJS(String js);
}
