package com.example.modulewebExposed.views;

import android.content.Context;
import android.text.TextUtils;

import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;

/**
 * The web tab of the built-in search: the user's search engine, or the browser's own search page
 * while the engine is the built-in search itself.
 */
public class YjSearchView extends YjSearchBaseView {

    public YjSearchView(Context context, YjSearchAdapter.Callback cb) {
        super(context, cb);
    }

    @Override
    protected String searchUrl(String wdEncode) {
        String tag = AppAllUseUtil.getInstance().getSearchEnginesTag();
        if (TextUtils.isEmpty(tag) || !tag.startsWith("http")) {
            return ServiceApi.sinpleSearch() + "?q=" + wdEncode;
        }
        return tag.contains("%s") ? tag.replace("%s", wdEncode) : tag + wdEncode;
    }

    @Override
    protected SaveYjSearchBean.TYPE getType() {
        return SaveYjSearchBean.TYPE.WEB;
    }
}
