package com.example.modulewebExposed.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.modulewebExposed.R;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulenetrequest.ServiceApi;

import java.net.URLEncoder;

/**
 * Short links of pages, made by the browser's server.
 */
public class ShortUrlUtil {
    /**
     * Asks the server's "shorturl" call for a short link of url and copies it; the answer is the
     * link as plain text. A failure is told by a toast.
     */
    public static void getDuanLian(Context context, String url) {
        String request;
        try {
            request = ServiceApi.api() + "shorturl?url=" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            ToastUtil.showShortToast(context, context.getString(R.string.short_url_fail));
            return;
        }
        DataApiUtil.getInstance().getContent(request, res -> {
            if (TextUtils.isEmpty(res) || !res.startsWith("http")) {
                ToastUtil.showShortToast(context, context.getString(R.string.short_url_fail));
            } else {
                ClipeBoardUtil.setClipeBoardContent(context, res);
                ToastUtil.showShortToast(context, context.getString(R.string.short_url_copied, res));
            }
        });
    }
}
