/*
 * Handles the server's version answer for one installed GeckoView extension, then moves the update
 * chain on by calling PlugUtil.startUpdate with the next index. An empty update URL leads to one
 * of two paths. If the extension has a mapped crx id and an http creator name, the work goes to
 * PlugUtil.updateByCrxInnerUpdateInfo. Otherwise the Gecko runtime is asked to update the
 * extension itself. With a URL and a newer version, the rebuild flag chooses between downloading
 * and converting a crx file and installing straight from the URL. Names of changed extensions are
 * appended to the shared StringBuilder, each followed by 、.
 */
package com.norvanex.modulewebgecko.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulefunc.utils.DonwloadSimpleUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;

import custom.CrxToYujianUtil;

import java.util.HashMap;
import java.util.List;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

/**
 * Holds one step of the chain: the extension being checked, plus the state that is passed
 * unchanged to the next step.
 */
class ExtensionUpdateCallback implements NetRequestUtil.RequestCallBack {

    final WebExtension web;
    final Activity mact;
    /**
     * Shared across the whole chain; it collects the names of extensions that actually changed.
     */
    final StringBuilder stringBuilder;
    /**
     * Index passed to PlugUtil.startUpdate once this extension is done; this class never changes
     * it.
     */
    final int next;
    final List webExtensions;
    final GeckoRuntime ceckoRuntime;

    ExtensionUpdateCallback(WebExtension web, Activity mact, StringBuilder stringBuilder, int next, List webExtensions, GeckoRuntime ceckoRuntime) {
        this.web = web;
        this.mact = mact;
        this.stringBuilder = stringBuilder;
        this.next = next;
        this.webExtensions = webExtensions;
        this.ceckoRuntime = ceckoRuntime;
    }

    @Override
    public void onSucRequestFinish(Object obj) {
        // This catch only covers code that runs before the posted Runnables and Gecko listeners;
        // those run later and handle their own outcomes where they do.
        try {
            FoxVersionBean foxVersionBean = (FoxVersionBean) obj;
            // A null or empty update URL means the server gave no package link, so the update must
            // come from the crx mapping or from Gecko's own update check.
            if (TextUtils.isEmpty(foxVersionBean.getUpdateurl())) {
                //按照crxs来
                HashMap<String, String> maps = PlugUtil.getGecko2CrxIdMap();
                WebExtension webExtension = web;
                String homePage = webExtension.metaData.creatorName;
                // Both checks are needed: the id must have an entry in the map, and the creator
                // name must start with http, because it is passed on as the home page for the crx
                // update.
                if (maps.containsKey(webExtension.id) && !TextUtils.isEmpty(homePage) && homePage.startsWith("http")) {
                    PlugUtil.updateByCrxInnerUpdateInfo(maps, homePage, web,
                            mact, stringBuilder, next, webExtensions);
                } else {
                    //内置插件更新
                    BaseApplication.getAppContext().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The Gecko update is queued on the application handler, and its
                            // result arrives later through the listeners below.
                            ceckoRuntime.getWebExtensionController().update(web)
                                    .then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                                        @Nullable
                                        @Override
                                        public GeckoResult<Object> onValue(@Nullable WebExtension extension) throws Throwable {
                                            // A null result or an unchanged version string both
                                            // count as no update. For example, 1.2 before and 1.2
                                            // after appends nothing and just moves on.
                                            if (extension == null || TextUtils.equals(web.metaData.version,
                                                    extension.metaData.version)) {

                                                Log.e("拓展更新", "请求网络不更新 下一个");
                                                PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);

                                            } else {
                                                // Only a real version change adds the name to the
                                                // summary.
                                                stringBuilder.append(web.metaData.name).append("、");
                                                PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                                                Log.e("拓展更新", "内置更新成功");
                                            }
                                            return null;
                                        }
                                    }, new GeckoResult.OnExceptionListener<Object>() {
                                        @Nullable
                                        @Override
                                        public GeckoResult<Object> onException(@NonNull Throwable throwable) throws Throwable {
                                            // A failed Gecko update still advances the chain, so
                                            // one bad extension does not stop the rest.
                                            Log.e("拓展更新", "内置更新失败");
                                            PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                                            return null;
                                        }
                                    });
                        }
                    });
                }
                return;
            }
            String version = foxVersionBean.getVersion();
            // With a URL but no version string there is nothing to compare, so the else branch
            // simply moves on.
            if (!TextUtils.isEmpty(version)) {
                mact.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a compareVersion result of exactly 1, meaning the server version
                        // ranks above the installed one, triggers an update. Equal or lower
                        // results go to the else branch.
                        if (MyUtils.compareVersion(version, web.metaData.version) == 1) {
                            Log.e("拓展更新", "请求网络要更新");
                            String updateUrl = foxVersionBean.getUpdateurl();
                            int mRebuild = foxVersionBean.getRebuild();
                            // A rebuild value of 1 picks the download-and-convert path; any other
                            // value installs the URL directly through Gecko.
                            if (mRebuild == 1) {
                                // A fresh UUID in each temp file name keeps downloads running at
                                // the same time from writing to the same crx path.
                                String savePath = FileUtil.getClearCache() + "/temp" + UUIDUtil.genUUID() + ".crx";
                                // Download and conversion run on a pool thread, which keeps file
                                // and network work off the UI thread.
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            new DonwloadSimpleUtil().donwloadImg(mact, savePath, updateUrl, null);
                                            // Conversion starts after donwloadImg returns and
                                            // reads the file at savePath. The true flag here
                                            // differs from the store path, which passes false.
                                            CrxToYujianUtil.start(savePath, true, mact, new CrxToYujianUtil.CallBack() {
                                                @Override
                                                public void installed(boolean isSuc) {
                                                    // The result is moved back to the UI thread before
                                                    // the shared builder is touched and the next step
                                                    // starts.
                                                    mact.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (isSuc) {
                                                                stringBuilder.append(web.metaData.name).append("、");
                                                            }
                                                            PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                                                        }
                                                    });
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A download or conversion failure still advances the
                                            // chain, on the UI thread just like the success path.
                                            mact.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                ceckoRuntime.getWebExtensionController().install(updateUrl)
                                        .then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                                            @Nullable
                                            @Override
                                            public GeckoResult<Object> onValue(@Nullable WebExtension extension) throws Throwable {
                                                // The new extension's own name is appended only when
                                                // the old and new version strings differ.
                                                if (!TextUtils.equals(web.metaData.version, extension.metaData.version)) {
                                                    stringBuilder.append(extension.metaData.name).append("、");
                                                }
                                                PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                                                return null;
                                            }
                                        }, new GeckoResult.OnExceptionListener<Object>() {
                                            @Nullable
                                            @Override
                                            public GeckoResult<Object> onException(@NonNull Throwable throwable) throws Throwable {
                                                PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                                                return null;
                                            }
                                        });

                            }
                        } else {
                            Log.e("拓展更新", "请求网络不更新 下一个");
                            PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
                        }
                    }
                });

            } else {
                PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
            }
        } catch (Exception e) {
            // An exception in the synchronous part, such as a failed cast of obj, still moves on
            // to the next extension.
            PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
            e.printStackTrace();
        }
    }

    @Override
    public void onFaiRequestFinish() {
        // Request failure logs and continues directly on the calling thread, unlike
        // ShopVersionCallback, which posts to the UI thread.
        Log.e("拓展更新", "请求失败 下一个");
        PlugUtil.startUpdate(next, stringBuilder, webExtensions, mact);
    }
}
