package com.example.modulewebExposed.views;

import android.content.Context;

import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;

/**
 * The picture tab of the built-in search: the browser's own search page in picture mode.
 */
public class YjSearchPicView extends YjSearchBaseView {

    public YjSearchPicView(Context context, YjSearchAdapter.Callback cb) {
        super(context, cb);
    }

    @Override
    protected String searchUrl(String wdEncode) {
        return ServiceApi.sinpleSearch() + "?type=pic&q=" + wdEncode;
    }

    @Override
    protected SaveYjSearchBean.TYPE getType() {
        return SaveYjSearchBean.TYPE.PIC;
    }
}
