package com.norvanex.modulewebbase;

import com.norvanex.modulewebbase.impls.YjWebViewImpls;

/**
 * Told when a page in tab web asks to download url instead of showing it.
 */
public interface DownloadBaseListener {
    void onDownloadStart(YjWebViewImpls web, String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
