package com.norvanex.modulewebgecko.delegate;

import android.text.TextUtils;

import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;

/**
 * Takes the installed extensions' requests (their toolbar buttons, popups and tabs) and passes
 * them to the browser window (WebExtensionDelegate). The buttons are kept in plugMenuBeans, one
 * per extension, for the window's extension menu, which is told of each change through the
 * callbacks set by updateCallBack and setFoxOutCallBack.
 */
public class WebExtensionManager implements WebExtension.ActionDelegate, WebExtension.SessionTabDelegate,
        WebExtension.TabDelegate {

    /** The browser window that shows what the extensions ask for. */
    public interface WebExtensionDelegate {
        TabSession getSession(GeckoSession session);

        TabSession getCurrentSession();

        void closeTab(TabSession session);

        /** Completes result with ALLOW when the tab takes the new address. */
        void updateTab(WebExtension.UpdateTabDetails updateTabDetails, GeckoResult<AllowOrDeny> result,
                       WebExtension source);

        /** Opens the tab and completes result with its session (or cancels it). */
        TabSession openNewTab(WebExtension.CreateTabDetails createTabDetails, GeckoResult<GeckoSession> result,
                              WebExtension source);

        void onOpenOptionsPage(WebExtension source);

        /** Shows (or, when shown, hides) the extension's popup; answers its session. */
        GeckoSession toggleBrowserActionPopup(boolean force, WebExtension extension, WebExtension.Action action);

        void onActionButton(WebExtension.Action action);
    }

    public interface CallBack {
        void update();
    }

    /** One extension's toolbar button in the extension menu. */
    public static class PlugMenu {
        private final WebExtension extension;
        private final WebExtension.Action action;

        public PlugMenu(WebExtension extension, WebExtension.Action action) {
            this.extension = extension;
            this.action = action;
        }

        public WebExtension getExtension() {
            return extension;
        }

        public WebExtension.Action getAction() {
            return action;
        }
    }

    public final ArrayList<PlugMenu> plugMenuBeans = new ArrayList<>();
    /** Told of menu changes for the buttons shown outside the menu (the floating ball). */
    public CallBack mOutCallBack;
    private CallBack mCallBack;
    private WeakReference<WebExtensionDelegate> mExtensionDelegate = new WeakReference<>(null);
    private final TabsManagerImpls mTabsManager;

    public WebExtensionManager(GeckoRuntime runtime, TabsManagerImpls tabsManager) {
        mTabsManager = tabsManager;
    }

    public void setExtensionDelegate(WebExtensionDelegate delegate) {
        mExtensionDelegate = new WeakReference<>(delegate);
    }

    /** Sets the one listener of the extension menu (a later call replaces it). */
    public void updateCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void setFoxOutCallBack(CallBack callBack) {
        mOutCallBack = callBack;
    }

    /**
     * An extension set its button: for all tabs (session null) or for one tab, which counts only
     * when it is the tab shown now.
     */
    @Override
    public void onAction(WebExtension extension, GeckoSession session, WebExtension.Action action) {
        if (session != null && mTabsManager != null) {
            YjWebViewImpls current = mTabsManager.getCurrentTab();
            if (current == null || current.getSession() != session) {
                return;
            }
        }
        synchronized (this) {
            boolean replaced = false;
            for (int i = 0; i < plugMenuBeans.size(); i++) {
                if (TextUtils.equals(plugMenuBeans.get(i).getExtension().id, extension.id)) {
                    plugMenuBeans.set(i, new PlugMenu(extension, action));
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                plugMenuBeans.add(new PlugMenu(extension, action));
            }
        }
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate != null) {
            delegate.onActionButton(action);
        }
        if (mCallBack != null) {
            mCallBack.update();
        }
        if (mOutCallBack != null) {
            mOutCallBack.update();
        }
    }

    @Override
    public GeckoResult<GeckoSession> onTogglePopup(WebExtension extension, WebExtension.Action action) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate == null) {
            return null;
        }
        GeckoSession popup = delegate.toggleBrowserActionPopup(false, extension, action);
        return popup == null ? null : GeckoResult.fromValue(popup);
    }

    @Override
    public GeckoResult<AllowOrDeny> onCloseTab(WebExtension source, GeckoSession session) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate == null || !(session instanceof TabSession)) {
            return GeckoResult.deny();
        }
        delegate.closeTab((TabSession) session);
        return GeckoResult.allow();
    }

    @Override
    public GeckoResult<AllowOrDeny> onUpdateTab(WebExtension extension, GeckoSession session,
                                                WebExtension.UpdateTabDetails updateDetails) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate == null) {
            return GeckoResult.deny();
        }
        GeckoResult<AllowOrDeny> result = new GeckoResult<>();
        delegate.updateTab(updateDetails, result, extension);
        return result;
    }

    @Override
    public GeckoResult<GeckoSession> onNewTab(WebExtension source, WebExtension.CreateTabDetails createDetails) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate == null) {
            return null;
        }
        GeckoResult<GeckoSession> result = new GeckoResult<>();
        delegate.openNewTab(createDetails, result, source);
        return result;
    }

    @Override
    public void onOpenOptionsPage(WebExtension source) {
        WebExtensionDelegate delegate = mExtensionDelegate.get();
        if (delegate != null) {
            delegate.onOpenOptionsPage(source);
        }
    }
}
