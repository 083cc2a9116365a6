package browser.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import browser.ui.activities.HomeActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulefunc.views.MutiCtrolRecycleView;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * The home screen's function menu: a sheet with the user's menu functions (FunCutomUtil's layout
 * for the side or the bottom menu) in a grid, and above them the extensions' area (ll_plug) that
 * the activity fills. A tap runs the function through DIFINEDFUC. The page actions the menu offers
 * (GlobeCb) work on the activity's current page. One menu per activity; destory() drops it so the
 * next one reads the layout again.
 */
public class ResideUtil implements ResideUtilImpl {
    private static ResideUtil mInstance;
    private final Activity mContext;
    private final Sheet mSheet;
    private final ArrayList<MenuItemBean> mItems = new ArrayList<>();
    /** Functions whose button shows as switched on. */
    private final HashSet<Integer> mActive = new HashSet<>();
    private BaseAdapter mAdapter;
    private final GlobeCb mGlobeCb = new PageActions();

    /**
     * Page actions of the menu's functions.
     */
    public interface GlobeCb {
        /** Splits the selected words of the page into pieces to pick from. */
        void bigBong();

        /** Shows what the new version brings; fromUser when the user asked. */
        void update(boolean fromUser);

        /** Opens the page's source in a new tab. */
        void viewSource();

        /** Starts or stops scrolling the page by itself. */
        void autoMode();

        /** Reads the page's text aloud. */
        void webread();

        /** Opens the site's own settings, where its user agent is chosen. */
        void startChangeSingleUa();

        /** Saves what was typed into the page's fields, or fills them in again when saved. */
        void saveInput();

        /** Saves the page as a PDF among the downloads. */
        void pdf();
    }

    public static synchronized ResideUtil getInstance(HomeActivity activity) {
        if (mInstance == null || mInstance.mContext != activity) {
            mInstance = new ResideUtil(activity);
        }
        return mInstance;
    }

    /**
     * Drops the menu, so the next one is built from the saved layout.
     */
    public static synchronized void destory() {
        if (mInstance != null) {
            mInstance.mSheet.destory();
            mInstance = null;
        }
    }

    private ResideUtil(Activity activity) {
        mContext = activity;
        mSheet = new Sheet();
    }

    /**
     * The sheet the menu shows in.
     */
    private class Sheet extends BaseBottomDialog {
        Sheet() {
            mContext = ResideUtil.this.mContext;
        }

        @Override
        public void init() {
            buildMenu(this);
        }

        void setContent(View view) {
            mMDrawercontentView = view;
        }

        View content() {
            return mMDrawercontentView;
        }

        boolean shown() {
            return mBuild != null && mBuild.isShown();
        }
    }

    private boolean isNight() {
        return BaseApplication.getAppContext().isNightMode();
    }

    public GlobeCb getGlobeCb() {
        return mGlobeCb;
    }

    private void buildMenu(Sheet sheet) {
        boolean left = UserPreferenceDefault.getResideMode(mContext) || BaseApplication.getAppContext().isPad();
        View content = LayoutInflater.from(mContext).inflate(R.layout.reside_menu, null);
        sheet.setContent(content);
        GridView gv_menu = content.findViewById(R.id.gv_menu);
        gv_menu.setNumColumns(BaseMmkv.read(left ? "PAGELIE_RIGHT" : "PAGELIE", 4));
        FunCutomUtil.getMenuList(mItems, left, mContext);
        mAdapter = new MenuAdapter();
        gv_menu.setAdapter(mAdapter);
        gv_menu.setOnItemClickListener((parent, view, position, id) -> {
            sheet.dismiss();
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, mItems.get(position).getPos() + ""));
        });
        ((MutiCtrolRecycleView) content.findViewById(R.id.rv_reside_quick)).initQuickButton();
        ((MutiCtrolRecycleView) content.findViewById(R.id.rv_reside_bottom)).initResideBottom();
        sheet.parepMenu();
    }

    public void show() {
        mSheet.show();
        ((HomeActivity) mContext).buildPlugMenu(mSheet.content());
    }

    @Override
    public void dismiss() {
        mSheet.dismiss();
    }

    @Override
    public boolean isResideShow() {
        return mSheet.shown();
    }

    @Override
    public View getRootView() {
        return mSheet.content();
    }

    /**
     * Shows the one-hand mode button (function 32) as on or off.
     */
    public void setHandActive(boolean active) {
        setActive(32, active);
    }

    private void setActive(int tag, boolean active) {
        if (active) mActive.add(tag);
        else mActive.remove(tag);
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the current page translated into the system language.
     */
    public void translate() {
        YjWebViewImpls page = currentPage();
        if (page == null) return;
        try {
            String url = "https://translate.google.com/translate?sl=auto&tl=" + Locale.getDefault().getLanguage()
                    + "&u=" + URLEncoder.encode(page.getUrl(), "utf-8");
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current page when it is a web page; otherwise the user is told to open one and null is
     * answered.
     */
    private YjWebViewImpls currentPage() {
        YjWebViewImpls page = ((HomeActivity) mContext).getCurrentWebView();
        if (page == null || !page.checkIsWeb()) {
            ToastUtil.show(R.string.ad_please_go_web);
            return null;
        }
        return page;
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public MenuItemBean getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.item_simple_icon_txt, parent, false);
            MenuItemBean item = getItem(position);
            ImageView icon = view.findViewById(R.id.tv_icon);
            TextView txt = view.findViewById(R.id.tv_txt);
            int activeIcon = item.getSettleActivityBean().getIcon_active();
            icon.setImageResource(mActive.contains(item.getPos()) && activeIcon != -1 ? activeIcon : item.getIcon());
            txt.setText(item.getName());
            txt.setTextColor(isNight() ? Color.WHITE : Color.BLACK);
            return view;
        }
    }

    private class PageActions implements GlobeCb {
        private boolean mAutoScroll;

        @Override
        public void bigBong() {
            YjWebViewImpls page = currentPage();
            if (page == null) return;
            String words = page.getSelectText();
            if (TextUtils.isEmpty(words)) {
                ToastUtil.show(R.string.select_text_first);
                return;
            }
            IntentUtil.goBigBong(mContext, words);
        }

        @Override
        public void update(boolean fromUser) {
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, custom.OsUtil.getUpdateLog()));
        }

        @Override
        public void viewSource() {
            YjWebViewImpls page = currentPage();
            if (page == null) return;
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "view-source:" + page.getUrl()));
        }

        @Override
        public void autoMode() {
            YjWebViewImpls page = currentPage();
            if (page == null) return;
            mAutoScroll = !mAutoScroll;
            setActive(42, mAutoScroll);
            if (mAutoScroll) {
                scrollOn(page);
            }
        }

        /** Scrolls 2 pixels every 30 ms until stopped or the page changes. */
        private void scrollOn(YjWebViewImpls page) {
            if (!mAutoScroll || page != ((HomeActivity) mContext).getCurrentWebView()) {
                mAutoScroll = false;
                return;
            }
            page.loadJs("javascript:window.scrollBy(0,2);");
            page.postDelayed(() -> scrollOn(page), 30);
        }

        @Override
        public void webread() {
            YjWebViewImpls page = currentPage();
            if (page == null) return;
            // The page answers through the bridge, as the other page scripts do: its yuyin hands
            // the texts (a JSON array) to ReadaAloudUtil.startRead.
            page.evaluateJavascript("JSInterface.yuyin(JSON.stringify([document.body.innerText]));", null);
        }

        @Override
        public void startChangeSingleUa() {
            YjWebViewImpls page = currentPage();
            if (page == null) return;
            IntentUtil.goSinglePowerActivity(mContext, UrlUtils.getHost(page.getUrl()));
        }

        @Override
        public void saveInput() {
            YjWebViewImpls page = currentPage();
            if (page == null) return;
            String key = "SAVEINPUT_" + UrlUtils.getHost(page.getUrl());
            String saved = UserPreference.read(key, "");
            if (!TextUtils.isEmpty(saved)) {
                // Fills each field, by name or id, with what was saved for this site.
                page.loadJs("javascript:(function(){var v=" + saved + ";var f=document.querySelectorAll('input,textarea');"
                        + "for(var i=0;i<f.length;i++){var k=f[i].name||f[i].id;if(k&&v[k]!==undefined&&f[i].type!='password')f[i].value=v[k];}})();");
                ToastUtil.show(R.string.input_filled);
                return;
            }
            page.evaluateJavascript("(function(){var v={};var f=document.querySelectorAll('input,textarea');"
                    + "for(var i=0;i<f.length;i++){var k=f[i].name||f[i].id;if(k&&f[i].value&&f[i].type!='password'&&f[i].type!='hidden')v[k]=f[i].value;}"
                    + "return JSON.stringify(v);})()", json -> {
                if (TextUtils.isEmpty(json) || "null".equals(json)) return;
                // The answer is the JSON text as a string literal.
                String value = json.startsWith("\"") ? new com.google.gson.Gson().fromJson(json, String.class) : json;
                if ("{}".equals(value)) {
                    ToastUtil.show(R.string.input_nothing);
                    return;
                }
                UserPreference.save(key, value);
                setActive(49, true);
                ToastUtil.show(R.string.input_saved);
            });
        }

        @Override
        public void pdf() {
            YjWebViewImpls page = currentPage();
            if (page == null) return;
            String title = page.getTitle();
            String url = page.getUrl();
            page.printPdf(path -> {
                if (TextUtils.isEmpty(path)) return;
                File file = new File(path);
                DownloadV2Bean bean = new DownloadV2Bean(-1, "-1", "100", (int) (System.currentTimeMillis() / 1000), url,
                        "", String.valueOf(file.length()), file.getParent(), "taskComplete", file.getName(), "", url, "");
                new DownloadV3ProviderWrapper(mContext).set(bean);
                ((Activity) mContext).runOnUiThread(() -> SnackUtil.getInstance().downloadSnackBar(url, mContext));
            });
        }
    }
}
