/*
 * Builds the About screen's rows on a pool thread, choosing them by the OsUtil checks. On the UI
 * thread it then copies them into mDetails, binds the adapter and sets a click listener. Each
 * row's pos id, not its position, picks the action: a web page in a full-screen dialog, an
 * external link, the VIP screen, or copying the filing string. After most clicks initData runs
 * again, which rebuilds both the list and the listener.
 */
package browser.ui.activities.settle;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//关于我们
public class AboutSettleActivity extends SimpleListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.about_us);
    }

    @Override
    protected void initData() {
        // Each call starts a new pool task. Rows are gathered in a local list, so mDetails is only
        // touched inside runOnUiThread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Built separately and handed to the UI thread once complete.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();
                // Pos ids are the keys the click switch matches on; the header's -1 matches no
                // case, so tapping it only rebuilds the list.
                details.add(new SettleActivityBean(-1, getString(R.string.about_us), SettleAdapter.Type.MAINTITLE, null));
                // Rows 22, 23, 338, 114 and 471 are BUTTOM rows with an empty value; 24 and 400
                // are SELECT rows that carry a value or an intro.
                details.add(new SettleActivityBean(22, mContext.getResources().getString(R.string.yinsi),
                        SettleAdapter.Type.BUTTOM, ""));
                details.add(new SettleActivityBean(23, mContext.getResources().getString(R.string.service_xy),
                        SettleAdapter.Type.BUTTOM, ""));
                // Donate (338) is left out when checkIsGoogleYjOrKito is true; the same check
                // later drops the filing row (400) and relabels row 24.
                if (!OsUtil.checkIsGoogleYjOrKito(mContext)) {
                    details.add(new SettleActivityBean(338, mContext.getResources().getString(R.string.donate),
                            SettleAdapter.Type.BUTTOM, ""));
                }
                details.add(new SettleActivityBean(114, getString(R.string.contact_us),
                        SettleAdapter.Type.BUTTOM, ""));
                // Stays empty if the package lookup throws, so row 24 then carries an empty value.
                String version = "";
                try {
                    PackageManager packageManager = getPackageManager();
                    // Flag 0 asks only for the basic package info, which includes versionName.
                    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    version = packInfo.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: with checkIsGoogleYjOrKito true and isGecko false, the rows are the
                // header, 22, 23, 114 and 24 labelled "Version", five in all. With
                // checkIsGoogleYjOrKito false, 338 and 400 are added, giving seven.
                if (OsUtil.checkIsGoogleYjOrKito(mContext) || OsUtil.checkIsRainseePlayer(mContext)) {
                    details.add(new SettleActivityBean(24, "Version",
                            SettleAdapter.Type.SELECT, version));
                } else {
                    details.add(new SettleActivityBean(24, mContext.getResources().getString(R.string.comments),
                            SettleAdapter.Type.SELECT, version));
                }
                if (!OsUtil.checkIsGoogleYjOrKito(mContext)) {
                    SettleActivityBean beianbean = new SettleActivityBean(400, getString(R.string.beian_number),
                            SettleAdapter.Type.SELECT, "");
                    // Same three-way choice as case 400 below, with checkIsRainsee first, then
                    // checkIsKito, else the third string; change both together.
                    if (OsUtil.checkIsRainsee(mContext)) {
                        beianbean.setSmallIntro(R.string.icp_2022027117_5a);
                    } else {
                        if (OsUtil.checkIsKito(mContext)) {
                            beianbean.setSmallIntro(R.string.icp_2022027117_3a);
                        } else {
                            beianbean.setSmallIntro(R.string.icp_2022027117_4a);
                        }
                    }
                    details.add(beianbean);
                }
                if (OsUtil.isGecko()) {
                    details.add(new SettleActivityBean(471, getString(R.string.open_source),
                            SettleAdapter.Type.BUTTOM, ""));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing instead of reassigning keeps the existing list object, so
                        // anything else holding it sees the new rows.
                        if (mDetails == null) {
                            mDetails = new ArrayList<>();
                        } else {
                            mDetails.clear();
                        }
                        mDetails.addAll(details);
                        setAdapter();
                        // A new listener replaces the previous one on every rebuild.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Ignores positions beyond the current list, e.g. position 7 when
                                // only 5 rows exist.
                                if (mDetails == null || mDetails.size() <= position) {
                                    return;
                                }
                                // Dispatches on the row's pos id, so reordering rows in the
                                // builder above needs no change here.
                                switch (mDetails.get(position).getPos()) {
                                    case 22:
                                        // Privacy row: shows the page from
                                        // custom.OsUtil.getPrivice in a full-screen web view
                                        // dialog with a close button.
                                        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                            @Override
                                            public void onBind(FullScreenDialog dialog, View rootView) {
                                                SysWebView webView = rootView.findViewById(R.id.webView);
                                                webView.loadUrl(custom.OsUtil.getPrivice());
                                            }
                                        }).setOkButton(R.string.close).setTitle(getString(R.string.yinsi));

                                        break;
                                    case 23:
                                        // Terms row works the same way but loads
                                        // custom.OsUtil.getService.
                                        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                            @Override
                                            public void onBind(FullScreenDialog dialog, View rootView) {
                                                SysWebView webView = rootView.findViewById(R.id.webView);
                                                webView.loadUrl(custom.OsUtil.getService());
                                            }
                                        }).setOkButton(R.string.close).setTitle(getString(R.string.service_xy));
                                        break;
                                    case 24:
                                        boolean isRainsee = OsUtil.checkIsGoogleYjOrKito(mContext) ||
                                                OsUtil.checkIsRainseePlayer(mContext);
                                        // Returning here skips the initData call at the end, so on
                                        // these builds tapping the version row does nothing.
                                        if (isRainsee) {
                                            return;
                                        }
                                        // Captured before the dialog so the client below can tell
                                        // the log page apart from links that leave it.
                                        String updateLog = custom.OsUtil.getUpdateLog();
                                        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                            @Override
                                            public void onBind(FullScreenDialog dialog, View rootView) {
                                                SysWebView webView = rootView.findViewById(R.id.webView);
                                                WebViewClient webViewClient = new WebViewClient() {
                                                    @Override
                                                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                                        String url = request.getUrl().toString();
                                                        // Any non-redirect navigation to a different URL
                                                        // goes to the home screen, and returning true stops
                                                        // the dialog's web view from loading it. Redirects
                                                        // and the log URL itself load in place.
                                                        if (!TextUtils.equals(url, updateLog) && !request.isRedirect()) {
                                                            // Posted sticky, so a subscriber that registers
                                                            // later still receives it.
                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
                                                            IntentUtil.goHome(mContext, "");
                                                            return true;
                                                        }
                                                        return super.shouldOverrideUrlLoading(view, request);
                                                    }
                                                };
                                                webView.setWebViewClient(webViewClient);
                                                // Downloads started from the log page take the same
                                                // route, so the dialog never downloads anything
                                                // itself.
                                                webView.setDownloadListener(new DownloadListener() {
                                                    @Override
                                                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                                                                long contentLength) {
                                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
                                                        IntentUtil.goHome(mContext, "");
                                                    }
                                                });
                                                // The client and download listener are set before
                                                // loadUrl, so the first navigation from the page is
                                                // already intercepted.
                                                webView.loadUrl(updateLog);
                                            }
                                        }).setOkButton(R.string.close).setTitle(getString(R.string.comments));
                                        break;
                                    case 114:
                                        // Opens a fixed path under ServiceApi.clubApi through
                                        // IntentUtil.goSysLight.
                                        IntentUtil.goSysLight(mContext, ServiceApi.clubApi() + "archives/90/");
                                        break;
                                    case 338:
                                        // Starts VipActivity with a plain explicit intent.
                                        mContext.startActivity(new Intent(mContext, VipActivity.class));

                                        break;
                                    case 400:
                                        // The initial value is overwritten by every branch below.
                                        int beian = R.string.icp_2022027117_5a;
                                        if (OsUtil.checkIsRainsee(mContext)) {
                                            beian = R.string.icp_2022027117_5a;
                                        } else if (OsUtil.checkIsKito(mContext)) {
                                            beian = R.string.icp_2022027117_3a;
                                        } else {
                                            beian = R.string.icp_2022027117_4a;
                                        }
                                        // Copies the chosen filing string with R.string.copyok as
                                        // the confirmation text, then opens the filing site.
                                        ApplicationUtils.copyTextToClipboard(mContext, mContext.getResources().getString(beian),
                                                mContext.getResources().getString(R.string.copyok));
                                        IntentUtil.goSysLight(mContext, "https://beian.miit.gov.cn/");
                                        break;
                                    case 471:
                                        // Only reachable when OsUtil.isGecko is true, because row
                                        // 471 is only added then.
                                        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                            @Override
                                            public void onBind(FullScreenDialog dialog, View rootView) {
                                                SysWebView webView = rootView.findViewById(R.id.webView);
                                                // Loads a page from the app's assets, so it needs no
                                                // network.
                                                webView.loadUrl("file:///android_asset/open_source_licenses.html");
                                            }
                                        }).setOkButton(R.string.close).setTitle(getString(R.string.open_source));
                                        break;
                                }
                                // Runs after every handled row except the two early returns above,
                                // starting a fresh background rebuild of the list.
                                initData();

                            }
                        });
                    }
                });
            }
        });
    }
}
