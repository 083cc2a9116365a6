/*
 * A bottom-sheet dialog, kept as one shared instance, shows one of three panels for the current
 * browser tab: a horizontal search-engine row, an intro panel with a voice-guide entry, or a
 * page-tools list. show(title) picks the panel from the tab's home-page flag, search title and
 * URL. gosafe builds the tools rows on a GeekThreadPools worker, then attaches the adapter and
 * click handler on the UI thread. Each click maps a row's code to an action on the current tab.
 * The Context must be an Activity that also implements UIController and the web module's
 * HomeActivityImpl, because it is cast to all three.
 */
package com.norvanex.modulefunc.safe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.aip.asrwakeup3.core.util.GuideViewUtil;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.example.modulewebExposed.utils.ShortUrlUtil;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulecommon.BaseIncoBottomDialog;
import com.norvanex.modulecommon.beans.ComentBean;
import com.norvanex.modulecommon.views.IconPopupVipWindow;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulesearch.adapters.EngineAdapter;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.modulewebbase.utils.UIController;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SafeUtil extends BaseIncoBottomDialog {
    private RecyclerView mRl_search;
    private EngineAdapter mWebviewLeftAdapter;
    private LinearLayout mLl_engine;
    private LinearLayout mLl_safe, mLl_intro;
    private ListView mLv_coment;
    private CommentAdapter mCommentAdapter;
    /**
     * Backing data for CommentAdapter; the dismiss callback installed in init() empties it each
     * time the dialog closes.
     */
    ArrayList<ComentBean> commentlists = new ArrayList<>();
    /**
     * Holds the launcher-icon popup built by the pos 12 action; it is replaced on each use.
     */
    public IconPopupVipWindow mIconPopupWindow;


    /**
     * Singleton cache filled by getInstance and reset to null by destory.
     */
    public static SafeUtil safeUtil = null;

    /**
     * Only stores the context; the views are built later by initView(), which init() calls.
     */
    public SafeUtil(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that racing first calls create a single dialog. The Context passed on later
     * calls is ignored, so the dialog keeps its first Context until destory() clears the cache.
     */
    public static synchronized SafeUtil getInstance(Context mContext) {
        if (safeUtil == null) {
            safeUtil = new SafeUtil(mContext);
        }
        return safeUtil;
    }

    @Override
    public void init() {
        initView();
        parepMenu();
        // Clearing on dismiss stops old comment rows from appearing when the dialog is shown
        // again; any exception here is dropped.
        setDissmiss(new BaseBottomDialog.CallBack() {
            @Override
            public void dismiss() {
                try {
                    commentlists.clear();
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Returns null when the tab model is missing. A Context that does not implement UIController
     * makes the cast throw ClassCastException.
     */
    public YjWebViewImpls getCurrentWeb() {
        YjWebViewImpls yjWebViewImpls = null;
        // Looked up on every call rather than cached, so callers always see the tab that is
        // current at that moment.
        TabsManagerImpls tabModel = ((UIController) mContext).getTabModel();
        if (tabModel != null) {
            yjWebViewImpls = tabModel.getCurrentTab();
        }
        return yjWebViewImpls;
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; the base dialog is expected to host mMDrawercontentView.
        mMDrawercontentView = inflater.inflate(R.layout.safe_layout, null);
        mRl_search = mMDrawercontentView.findViewById(R.id.rl_search);
        mLl_engine = mMDrawercontentView.findViewById(R.id.ll_engine);
        mLl_safe = mMDrawercontentView.findViewById(R.id.ll_safe);
        mLl_intro = mMDrawercontentView.findViewById(R.id.ll_intro);

        // Horizontal layout so the engines sit in a single scrolling row.
        LinearLayoutManager ms = new WrapContentLinearLayoutManager(mContext);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRl_search.setLayoutManager(ms);

        ArrayList<SearchEnigneBean> searchEnigneBeans = EnigineMsgUtil.getInstance(mContext).getEngineList();
        // The shallow copy lets the removal below leave the list held by EnigineMsgUtil unchanged.
        ArrayList<SearchEnigneBean> engineList = new ArrayList<>(searchEnigneBeans);
        // Drops the last engine, so 5 configured engines show as 4. An empty list would make
        // remove(-1) throw IndexOutOfBoundsException.
        engineList.remove(engineList.size() - 1);
        mWebviewLeftAdapter = new EngineAdapter(engineList, mContext);
        mRl_search.setAdapter(mWebviewLeftAdapter);

        mCommentAdapter = new CommentAdapter();

        View mll_yuyin = mMDrawercontentView.findViewById(R.id.mll_yuyin);

        // The voice entry is hidden in this case, but the listeners below repeat the check, so
        // nothing happens even if the view becomes visible.
        if(OsUtil.checkIsRainsee(mContext)){
            mll_yuyin.setVisibility(View.GONE);
        }


        mll_yuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses before opening the guide, so the guide is not covered by the bottom
                // sheet.
                if (!OsUtil.checkIsRainsee(mContext)) {
                    GuideViewUtil.getInstance((Activity) mContext).setGuideView();
                }
            }
        });

        mll_yuyin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true in both branches consumes the long press, so no click follows it.
                // When the check holds, the dialog stays open.
                if (OsUtil.checkIsRainsee(mContext)) {
                    return true;
                }
                dismiss();
                GuideViewUtil.getInstance((Activity) mContext).setGuideView();
                return true;
            }
        });

    }

    public void show(String title) {
        super.show();
        //判断是search还是已经转为
        YjWebViewImpls currentWeb = getCurrentWeb();
        if (currentWeb != null) {
            try {
                if (currentWeb.checkIsHomePage()) {
                    gointro();
                } else {
                    if(TextUtils.isEmpty(currentWeb.getSearchTitle())||currentWeb.getSearchTitle().startsWith("http")||currentWeb.getSearchTitle().startsWith("data:text/html")){
                        if(currentWeb.getUrl().startsWith("http")){
                            gosafe();
                        }else {
                            gointro();
                        }
                    }else {
                        goengi();
                    }
                }
            } catch (Exception e) {
            }
        } else {
            gointro();
        }
    }


    /**
     * Makes the engine row the only visible panel.
     */
    private void goengi() {
        mLl_safe.setVisibility(View.GONE);
        mLl_engine.setVisibility(View.VISIBLE);
        mLl_intro.setVisibility(View.GONE);
    }

    /**
     * The intro panel. It recolours its three MimicryLinnerLayout views only in night mode or when
     * isOpenIncognitog() is positive; nothing restores the day colours here.
     */
    private void gointro() {
        mLl_safe.setVisibility(View.GONE);
        mLl_engine.setVisibility(View.GONE);
        if (BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() > 0) {
            MimicryLinnerLayout mll = mMDrawercontentView.findViewById(R.id.mll_yuyin);
            mll.setInnerColor(AppAllUseUtil.getInstance().getNightColor());
            MimicryLinnerLayout mll1 = mMDrawercontentView.findViewById(R.id.mll_1);
            mll1.setInnerColor(AppAllUseUtil.getInstance().getNightColor());
            MimicryLinnerLayout mll2 = mMDrawercontentView.findViewById(R.id.mll_2);
            mll2.setInnerColor(AppAllUseUtil.getInstance().getNightColor());
        }
        mLl_intro.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the URL and title when the panel opens, falling back to empty strings without a tab.
     * These values only label the copy rows; the actions re-read the tab when clicked.
     */
    public void gosafe() {
        mLl_safe.setVisibility(View.VISIBLE);
        mLl_engine.setVisibility(View.GONE);
        mLl_intro.setVisibility(View.GONE);
        String url = "";
        String title = "";
        YjWebViewImpls currentWeb = getCurrentWeb();
        if (currentWeb != null) {
            url = currentWeb.getUrl();
            title = currentWeb.getTitle();

        }
        mLv_coment = mMDrawercontentView.findViewById(R.id.lv_coment);

        // Effectively-final copies so the anonymous Runnable can capture them.
        String finalUrl = url;
        String finalTitle = title;
        // Rows are built on a pool thread, and the adapter is then set through runOnUiThread,
        // because the ListView may only be touched on the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<SettleActivityBean> mDetails = new ArrayList<>();
                // The first constructor argument is the action code that the click switch reads.
                // Headers and splitters use -1, which matches no case, so tapping them does
                // nothing. Row order affects only display, e.g. whois (3) is listed before the
                // safety scan (2).
                mDetails.add(new SettleActivityBean(-1, mContext.getString(R.string.reside_simple_0), SettleAdapter.Type.MAINTITLE, ""));

                mDetails.add(new SettleActivityBean(0, finalTitle, SettleAdapter.Type.SELECT, mContext.getString(R.string.copy_)));
                mDetails.add(new SettleActivityBean(1, finalUrl, SettleAdapter.Type.SELECT, mContext.getString(R.string.copy_)));
                mDetails.add(new SettleActivityBean(-1, mContext.getString(R.string.query), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(5, mContext.getString(R.string.query_ip), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(4, mContext.getString(R.string.query_beian), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(3, "whois", SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(2, mContext.getString(R.string.query_safe), SettleAdapter.Type.BUTTOM, ""));

                mDetails.add(new SettleActivityBean(-1, mContext.getString(R.string.action), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(6, mContext.getString(R.string.clean_cookie_storage), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(8, mContext.getString(R.string.savepage), SettleAdapter.Type.BUTTOM, ""));
                // The user-agent row (code 16) exists only when OsUtil.isGecko() is true, so case
                // 16 cannot be reached otherwise.
                if (OsUtil.isGecko()) {
                    mDetails.add(new SettleActivityBean(16, mContext.getString(R.string.setuseragent), SettleAdapter.Type.BUTTOM, ""));
                }
                mDetails.add(new SettleActivityBean(13, mContext.getString(R.string.setpower), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(9, mContext.getString(R.string.tranlatepa), SettleAdapter.Type.BUTTOM, ""));

                mDetails.add(new SettleActivityBean(-1, mContext.getString(R.string.Shortcut), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(12, mContext.getString(R.string.add_to_mine), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(10, mContext.getString(R.string.creatqrcod), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(11, mContext.getString(R.string.xinlangt_c), SettleAdapter.Type.BUTTOM, ""));


                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SettleAdapter mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
                            @Override
                            public boolean isNight() {
                                // Night styling applies when night mode is on or
                                // isOpenIncognitog() is non-zero.
                                return BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() != 0;
                            }
                        });
                        // Each call to gosafe replaces both the adapter and the listener, so the
                        // rows always match the latest build.
                        mLv_coment.setAdapter(mMAdapter);
                        mLv_coment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Re-reads the tab at click time. If no tab is present, every
                                // click is ignored.
                                YjWebViewImpls currentWeb = getCurrentWeb();
                                if (currentWeb == null) {
                                    return;
                                }
                                // Switching on the stored code rather than on position keeps
                                // actions correct even when rows are conditional, like the
                                // Gecko-only entry.
                                switch (mDetails.get(position).getPos()) {
                                    case 0:
                                    {
                                        ApplicationUtils.copyTextToClipboard(mContext,currentWeb.getTitle(),mContext.getString(R.string.copysuccess));
                                        break;
                                    }
                                    case 1:
                                    {
                                        ApplicationUtils.copyTextToClipboard(mContext,currentWeb.getUrl(),mContext.getString(R.string.copysuccess));
                                        break;
                                    }
                                    case 2:
                                    {
                                        //安全检测
                                        goWeb("https://mtool.chinaz.com/Tool/WebScan?host=");
                                    }
                                    break;
                                    case 3:
                                        //whois
                                        goWeb("https://mwhois.chinaz.com/");
                                    break;
                                    case 4:
                                        //备案
                                        goWeb("https://micp.chinaz.com/");
                                        break;
                                    case 5:
                                    {
                                        //ip
                                        goWeb("https://mip.chinaz.com/?query=");
                                        break;
                                    }
                                    case 6:
                                    {
                                        //清除缓存
                                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.resure_clearn, new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                String url = getCurrentWeb().getUrl();
                                                try {
                                                    String host = UrlUtils.getHost(url);
                                                    ((HomeActivityImpl) mContext).getCurrentWebView().clearDataFromHost(host);
                                                } catch (Exception e) {
                                                }
                                                return false;
                                            }
                                        });
                                        break;
                                    }


                                    case 8:
                                    {
                                        try {
                                            // Dismisses before saving. On the Gecko core it hands
                                            // off to installSingleFile and the break leaves the
                                            // switch. Otherwise it checks download permission,
                                            // returning early if that fails, then saves an .mht
                                            // through the storage-access callback and shows a
                                            // download snackbar for the current URL.
                                            dismiss();
                                            final YjWebViewImpls webView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                            if (webView.getCoreTag() == WebViewType.GECKOVIEW.getState()) {
                                                ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext).installSingleFile();
                                                break;
                                            }
                                            String title = webView.getTitle();
                                            // Spaces and path separators are stripped for the file
                                            // name, e.g. "My Page" becomes "MyPage.mht".
                                            title = title.replace(" ", "").replace("/", "").replace("\\", "");
                                            final String url = webView.getUrl();
                                            final String finalTitle = title;
                                            if(!FileUtil.checkCanDownload(mContext)){
                                                return;
                                            }
                                            FileUtil.withSafDownload(url, title + ".mht", new FileUtil.safTrueDownload() {
                                                @Override
                                                public void done(String dir) {
                                                    // Runs once a directory is chosen. For dir
                                                    // "Download" and title "My Page" it writes
                                                    // "Download/MyPage.mht".
                                                    webView.saveWebArchive(dir + "/" + finalTitle + ".mht");
                                                }
                                            });
                                            final String mCurrenturl = ((HomeActivityImpl) mContext).getCurrenturl();
                                            SnackUtil.getInstance().downloadSnackBar(mCurrenturl, mContext);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }


                                    case 9:
                                    {
                                        //翻译
                                        try {
                                            final YjWebViewImpls webView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                            // Posted sticky, so a subscriber that registers later
                                            // still receives the new-tab request. The page URL is
                                            // URL-encoded into a translation page's query, with
                                            // automatic source language and Chinese as the target.
                                            // The one-argument encode uses the platform default
                                            // charset.
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "http://fanyi.baidu.com/transpage?query=" + URLEncoder.encode(webView.getUrl()) + "&source=url&ie=utf8&from=auto&to=zh&render=1"));
                                            dismiss();
                                        } catch (Exception e) {
                                        }
                                        break;
                                    }


                                    case 10:
                                    {
                                        //生成二维码
                                        try {
                                            final YjWebViewImpls webView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                            // Opens a new tab on a QR-code service with the
                                            // encoded URL as its text parameter, then dismisses.
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "https://cli.im/api/qrcode/code?text=" + URLEncoder.encode(webView.getUrl())));
                                            dismiss();
                                        } catch (Exception e) {
                                        }
                                        break;
                                    }


                                    case 11:
                                        //短链接
                                        try {
                                            final YjWebViewImpls webView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                            // Passes the raw page URL to ShortUrlUtil; errors are
                                            // only printed.
                                            ShortUrlUtil.getDuanLian(mContext, webView.getUrl());
                                            dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                    case 12:
                                    {
                                        try {
                                            // Builds a launcher entry with fixed id 99999 and mode
                                            // 1, a transparent background (0), a white title
                                            // colour and an icon URL derived from the page URL. A
                                            // screenshot from ViewUtil.onCut goes into the popup
                                            // that the user confirms.
                                            LauncherIconBean appmap5 = new LauncherIconBean();
                                            appmap5.setId(99999);
                                            appmap5.setUrl(currentWeb.getUrl());
                                            LauncherIconTitleBean title = new LauncherIconTitleBean();
                                            title.setTitle(currentWeb.getTitle());
                                            title.setMode(1);
                                            title.setImg(UrlUtils.getIconByUrlNet(currentWeb.getUrl()));
                                            title.setColorbg(0);
                                            title.setColortitle(mContext.getResources().getColor(R.color.white));
                                            appmap5.setTitle(title);
                                            Bitmap b = ViewUtil.onCut(((Activity) mContext));
                                            mIconPopupWindow = new IconPopupVipWindow(((Activity) mContext), appmap5, null, b, 50);
                                            mIconPopupWindow.showPopupWindow();
                                        } catch (Exception e) {

                                        }
                                        break;
                                    }


                                    case 13:
                                        // Posted without sticky, so only subscribers registered at
                                        // this moment receive it.
                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "45"));
                                        break;



                                    case 16:
                                        // The instanceof check means a Context without the
                                        // module's HomeActivityImpl just dismisses the dialog.
                                        if (mContext instanceof com.norvanex.modulefunc.impls.HomeActivityImpl) {
                                            ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext).installUserAgent();
                                        }
                                        dismiss();
                                        break;
                                }
                            }
                        });

                    }
                });


            }
        });

    }

    /**
     * Appends the host directly after the prefix, so each prefix ends in "=" or "/". The current
     * tab is fetched outside the try, while host parsing and launch errors are swallowed.
     */
    private void goWeb(String headurl) {
        String url = getCurrentWeb().getUrl();
        try {
            String host = UrlUtils.getHost(url);
            IntentUtil.goSysLight(mContext, headurl + host);
        } catch (Exception e) {
        }
    }


    /**
     * Renders commentlists rows, each with a title, message and icon.
     */
    public class CommentAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        /**
         * Overwritten by each getView call and valid only within that call.
         */
        private ViewHolder vh;

        public CommentAdapter() {
            mInflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getCount() {
            return commentlists.size();
        }

        @Override
        public Object getItem(int position) {
            return commentlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated once and tagged with its holder; recycled rows reuse the tag
            // instead of repeating findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.comment_item, null);
                vh = new ViewHolder();
                vh.tv_name = convertView.findViewById(R.id.tv_name);
                vh.tv_msg = convertView.findViewById(R.id.tv_msg);
                vh.iv_icon = convertView.findViewById(R.id.iv_icon);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_name.setText(commentlists.get(position).getTitle());
            vh.tv_msg.setText(commentlists.get(position).getMsg());
            // The icon is loaded asynchronously through GlideLoadUtils into the row's ImageView.
            GlideLoadUtils.getInstance().glideLoad(mContext, commentlists.get(position).getIcon(), vh.iv_icon, 10);


            return convertView;
        }

    }

    /**
     * Caches a row's three views in its tag for reuse.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_msg;
        ImageView iv_icon;
    }

    @Override
    public void destory() {
        // Clears the cache before the base teardown, so the next getInstance builds a new dialog
        // with a fresh Context.
        safeUtil = null;
        super.destory();
    }
}
