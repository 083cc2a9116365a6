/*
 * Handles the store's answer for one extension. If the listed version is newer, the crx is
 * downloaded on a pool thread, then converted and installed through CrxToYujianUtil, and the name
 * is recorded when installation succeeds. Each outcome, including a failed request, ends in a
 * PlugUtil.startUpdate call with the next index on the UI thread, keeping the update chain moving
 * in order.
 */
package com.norvanex.modulewebgecko.utils;

import android.app.Activity;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulefunc.utils.DonwloadSimpleUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;

import custom.CrxToYujianUtil;

import java.util.List;

import org.mozilla.geckoview.WebExtension;

class ShopVersionCallback implements NetRequestUtil.RequestCallBack {

    final WebExtension web;
    final Activity mact;
    final StringBuilder stringBuilder;
    final int next;
    final List webExtensions;


    ShopVersionCallback(WebExtension web, Activity mact, StringBuilder stringBuilder, int next, List webExtensions) {
        this.web = web;
        this.mact = mact;
        this.stringBuilder = stringBuilder;
        this.next = next;
        this.webExtensions = webExtensions;
    }

    @Override
    public void onSucRequestFinish(Object obj) {
        // obj is expected to be a ShopHaveBean.DetailBean carrying the store version and download
        // URL.
        ShopHaveBean.DetailBean webCrxDetailBean = (ShopHaveBean.DetailBean) obj;
        String newVersion = webCrxDetailBean.getVersion();
        String downloadurl = webCrxDetailBean.getDownloadurl();
        // Only a compareVersion result of exactly 1, meaning the store version ranks above the
        // installed one, leads to a download; any other result continues the chain unchanged.
        if(MyUtils.compareVersion(newVersion, web.metaData.version) == 1) {
            // A UUID-named temp file in the clear-cache folder, so downloads running at the same
            // time never share a path.
            String savePath = FileUtil.getClearCache() + "/temp" + UUIDUtil.genUUID() + ".crx";
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        new DonwloadSimpleUtil().donwloadImg(mact, savePath, downloadurl
                                , null);
                        // false is the flag used for store packages; ExtensionUpdateCallback
                        // passes true on its rebuild path.
                        CrxToYujianUtil.start(savePath, false, mact, new CrxToYujianUtil.CallBack() {
                            @Override
                            public void installed(boolean isSuc) {
                                mact.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The name joins the summary only when the install
                                        // succeeded.
                                        if (isSuc) {
                                            stringBuilder.append(web.metaData.name).append("、");
                                        }
                                        PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // A download or conversion error skips this extension but still continues
                        // the chain.
                        e.printStackTrace();
                        mact.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                            }
                        });
                    }
                }
            });
        }else {
            // Even the no-update case posts to the UI thread, so startUpdate runs there in this
            // class.
            mact.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                }
            });
        }
    }

    @Override
    public void onFaiRequestFinish() {
        mact.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
            }
        });
    }
}
