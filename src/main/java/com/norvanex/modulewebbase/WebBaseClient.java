package com.norvanex.modulewebbase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;

/**
 * Navigation callbacks of the pages of a tab, whatever their engine.
 */
public class WebBaseClient {
    /**
     * URL each page of the tab was opened with, in page order: the page pool adds it and the tab
     * drops the last one when it pops a page.
     */
    public ArrayList<String> urlLists = new ArrayList<>();

    /**
     * Schemes a page loads itself; any other scheme (an app link such as "tel:" or "intent:") is
     * not loaded in the page but goes by the site's open-apps rule.
     */
    private static final String[] PAGE_SCHEMES = {"http", "https", "file", "about", "data", "javascript", "blob", "content"};

    public void onPageStarted(YjWebViewImpls web, String url) {
        web.notifyPageStarted();
        web.setShouldChargeBlock(url);
    }

    public void onPageFinished(YjWebViewImpls web, String url) {
        web.notifyPageFinished(url);
    }

    /**
     * True when the page must not load the URL. An app link is opened by the site's open-apps rule
     * (YjWebView.setShouldChargeBlock): 1 opens it, 2 refuses it, anything else asks first.
     */
    public boolean shouldOverrideUrlLoading(YjWebViewImpls web, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        for (String pageScheme : PAGE_SCHEMES) {
            if (pageScheme.equalsIgnoreCase(scheme)) {
                return false;
            }
        }
        int rule = web.shouldChargeBlock();
        if (rule != 2) {
            Context context = web.getView().getContext();
            if (rule == 1) {
                openApp(context, url);
            } else {
                MessageDialog.show((AppCompatActivity) context, context.getString(R.string.powser_3), url,
                        context.getString(R.string.open), context.getString(R.string.cancel))
                        .setOnOkButtonClickListener((dialog, v) -> {
                            openApp(context, url);
                            return false;
                        });
            }
        }
        return true;
    }

    private static void openApp(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
        } catch (Exception e) {
            // no app takes the link
            e.printStackTrace();
        }
    }
}
