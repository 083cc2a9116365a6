package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.R;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * Searches words of the current page in a panel over it, with the chosen search engine, so the
 * page stays where it is. The result page can be moved into a new tab. destory removes the panel
 * (the search screen calls it when the engine changes).
 */
public class SearchInWindowView {
    private static SearchInWindowView mInstance;
    private final Activity mActivity;
    private final View mRoot;
    private final EditText mEt_keyword;
    private final SysWebView mWeb;

    public static synchronized SearchInWindowView getInstance(Activity activity) {
        if (mInstance == null || mInstance.mActivity != activity) {
            destory();
            mInstance = new SearchInWindowView(activity);
        }
        return mInstance;
    }

    public static synchronized void destory() {
        if (mInstance != null) {
            mInstance.hide();
            mInstance.mWeb.destroy();
            mInstance = null;
        }
    }

    private SearchInWindowView(Activity activity) {
        mActivity = activity;
        mRoot = LayoutInflater.from(activity).inflate(R.layout.view_search_in_window, null);
        mRoot.setBackgroundColor(BaseApplication.getAppContext().isNightMode() ? Color.DKGRAY : Color.WHITE);
        mEt_keyword = mRoot.findViewById(R.id.et_keyword);
        mWeb = mRoot.findViewById(R.id.web);
        mEt_keyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(mEt_keyword.getText().toString());
                return true;
            }
            return false;
        });
        mRoot.findViewById(R.id.iv_close).setOnClickListener(v -> hide());
        mRoot.findViewById(R.id.tv_open).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mWeb.getUrl())) {
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, mWeb.getUrl()));
            }
            hide();
        });
    }

    /**
     * Searches keywords, or the page title when there are none. url, the page's address, is not
     * part of the search.
     */
    public void show(String title, String url, String keywords) {
        String words = !TextUtils.isEmpty(keywords) ? keywords : (title != null ? title : "");
        if (mRoot.getParent() == null) {
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mRoot.setVisibility(View.VISIBLE);
        mEt_keyword.setText(words);
        search(words);
    }

    private void search(String words) {
        if (!TextUtils.isEmpty(words.trim())) {
            mWeb.loadUrl(searchUrl(words.trim()));
        }
    }

    /**
     * The engine's address for words; the built-in search, which only the browser's tabs can
     * show, is replaced by the plain search page.
     */
    static String searchUrl(String words) {
        String tag = AppAllUseUtil.getInstance().getSearchEnginesTag();
        String encoded;
        try {
            encoded = URLEncoder.encode(words, "utf-8");
        } catch (Exception e) {
            encoded = words;
        }
        if (TextUtils.isEmpty(tag) || !tag.startsWith("http")) {
            return ServiceApi.sinpleSearch() + "?q=" + encoded;
        }
        return tag.contains("%s") ? tag.replace("%s", encoded) : tag + encoded;
    }

    private void hide() {
        if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
    }
}
