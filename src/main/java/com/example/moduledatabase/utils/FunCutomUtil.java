/*
 * Builds and caches the catalogue of bar and menu functions, each a SettleActivityBean keyed by an
 * integer id, and uses it to resolve stored user choices. getList fills the list once and getArray
 * indexes it by id. doFunc, doFuncEnable and getIconById read a per-button id from UserPreference
 * and look it up. getMenuList loads a stored id order as JSON, or a built-in default, and merges
 * in ids 57, 58 and 59 once per side. It then appends a MenuItemBean for each id found in the
 * index and rebuilds the static sHaveActiveList.
 */
package com.example.moduledatabase.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.example.moduledatabase.R;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.OsUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * All state is static and built lazily. The cached list and index are filled on first use and
 * never rebuilt, so OsUtil checks and string resources are read only once per process.
 */
public class FunCutomUtil {
    /**
     * Rebuilt by each getMenuList call from the beans whose getIcon_active() is not -1. It holds
     * the result of the most recent call, whichever side that was, and is null until the first
     * call.
     */
    private static ArrayList<SettleActivityBean> sHaveActiveList;
    /**
     * Cache filled by the first getList call; later calls return this same list whatever Context
     * they pass.
     */
    static ArrayList<SettleActivityBean> settleActivityBeans;
    /**
     * Id-to-bean index filled from getList on the first getArray call.
     */
    static SparseArray<SettleActivityBean> sparseArray;

    /**
     * Returns null before getMenuList has run, and after that the list shared with getMenuList,
     * which clears and refills it.
     */
    public static ArrayList<SettleActivityBean> getHaveActiveList() {
        return sHaveActiveList;
    }

    /**
     * Maps a tag from the old numbering to the current one; unknown tags are returned unchanged.
     */
    public static int getNewTag(int mtag) {
        // Parallel arrays: a value found at index i of intNre is replaced by intOld[i]. For
        // example, 15 becomes BottomTools.key_back and 0 becomes -3.
        int[] intNre = new int[]{15, 26, -2, 4, 9, 0, 1, 2, 3, 4};
        int[] intOld = new int[]{BottomTools.key_back, BottomTools.key_menu, BottomTools.key_center, BottomTools.key_muti, BottomTools.key_home, -3, -4, -5, -6, -7};

        // Tracks the index in intNre so the matching slot of intOld can be read.
        int pos = 0;
        // The loop stops at the first match, so for a value listed twice, only its first position
        // counts.
        for (int i : intNre) {
            if (mtag == i) {
                mtag = intOld[pos];
                break;
            }
            pos++;
        }
        // A value not present in intNre falls through unchanged.
        return mtag;
    }

    /**
     * Not synchronized; the null check and fill assume calls from a single thread.
     */
    public static SparseArray<SettleActivityBean> getArray(Context mContext) {
        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
            ArrayList<SettleActivityBean> list = FunCutomUtil.getList(mContext);
            // Keys come from getPos(). Both section headers use -1, so the later put wins and key
            // -1 holds the header built from R.string.function.
            for (SettleActivityBean its : list) {
                sparseArray.put(its.getPos(), its);
            }
        }

        return sparseArray;
    }

    /**
     * The order of the add calls is the order of the returned list, so moving a line changes where
     * that entry appears. Ids must stay stable because stored preferences refer to them.
     */
    public static ArrayList<SettleActivityBean> getList(Context mContext) {
        // The list is built only when the cache is empty; a Context passed on later calls is
        // ignored.
        if (settleActivityBeans == null) {
            settleActivityBeans = new ArrayList<>();
            // A null Context falls back to the application context, so callers without an Activity
            // can still build the list.
            if (mContext == null) {
                mContext = BaseApplication.getAppContext();
            }
            // Id 0 takes R.string.set_null and icons 0 and 0. The preference readers below treat a
            // stored 0 as "no function assigned".
            settleActivityBeans.add(new SettleActivityBean(0, mContext.getResources().getString(R.string.set_null), SettleAdapter.Type.SELECT, "", 0, 0));
            // Type SBLIT with id -1 marks a section header rather than a selectable entry; another
            // header follows at id 86.
            settleActivityBeans.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.page), SettleAdapter.Type.SBLIT, ""));
            settleActivityBeans.add(new SettleActivityBean(2, mContext.getResources().getString(R.string.bookmark_settle), SettleAdapter.Type.SELECT, "", R.mipmap.bar_bookmark, R.mipmap.bar_bookmark_white));
            settleActivityBeans.add(new SettleActivityBean(3, mContext.getResources().getString(R.string.cl3), SettleAdapter.Type.SELECT, "", R.mipmap.bar_history, R.mipmap.bar_history_white));
            settleActivityBeans.add(new SettleActivityBean(8, mContext.getResources().getString(R.string.opendown), SettleAdapter.Type.SELECT, "", R.mipmap.bar_download, R.mipmap.bar_download_white));
            settleActivityBeans.add(new SettleActivityBean(12, mContext.getResources().getString(R.string.more_settle), SettleAdapter.Type.SELECT, "", R.mipmap.bar_settle, R.mipmap.bar_settle_white));
            // Entries that call setIcon_active carry a third icon. This makes getMenuList add them
            // to sHaveActiveList.
            SettleActivityBean settle_hulian = new SettleActivityBean(53, mContext.getResources().getString(R.string.hulian_service), SettleAdapter.Type.SELECT, "", R.mipmap.bar_hulian, R.mipmap.bar_hulian_white);
            settle_hulian.setIcon_active(R.mipmap.bar_hulian_yellow);
            settleActivityBeans.add(settle_hulian);

            // Id 37 is always present; only its label depends on OsUtil.isGecko().
            if (OsUtil.isGecko()) {
                settleActivityBeans.add(new SettleActivityBean(37, mContext.getResources().getString(R.string.tuozhan_meange), SettleAdapter.Type.SELECT, "", R.mipmap.bar_plug, R.mipmap.bar_plug_white));
            } else
                settleActivityBeans.add(new SettleActivityBean(37, mContext.getResources().getString(R.string.plug_in_management), SettleAdapter.Type.SELECT, "", R.mipmap.bar_plug, R.mipmap.bar_plug_white));


            settleActivityBeans.add(new SettleActivityBean(45, mContext.getString(R.string.web_settle_2), SettleAdapter.Type.SELECT, "", R.mipmap.bar_power, R.mipmap.bar_power_white));
            settleActivityBeans.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.function), SettleAdapter.Type.SBLIT, ""));

            // Ids 57 and 42 are added only when OsUtil.checkIsKitoHide() is false, so on such
            // builds a stored 57 or 42 finds no bean and is skipped by getMenuList.
            if (!OsUtil.checkIsKitoHide())
                settleActivityBeans.add(new SettleActivityBean(57, mContext.getResources().getString(R.string.ai_txt), SettleAdapter.Type.SELECT, "", R.mipmap.bar_txtai, R.mipmap.bar_txtai_white));

            settleActivityBeans.add(new SettleActivityBean(20, mContext.getResources().getString(R.string.page_search), SettleAdapter.Type.SELECT, "", R.mipmap.bar_search, R.mipmap.bar_search_white));
            settleActivityBeans.add(new SettleActivityBean(25, mContext.getResources().getString(R.string.search_in_window), SettleAdapter.Type.SELECT, "", R.mipmap.bar_searchwindow, R.mipmap.bar_searchwindow_white));
            settleActivityBeans.add(new SettleActivityBean(1, mContext.getResources().getString(R.string.window_page), SettleAdapter.Type.SELECT, "", R.mipmap.bar_float, R.mipmap.bar_float_white, mContext.getResources().getString(R.string.HomeActivity_windows)));
            settleActivityBeans.add(new SettleActivityBean(4, mContext.getResources().getString(R.string.muti_page_settle), SettleAdapter.Type.SELECT, "", R.mipmap.bar_multitask, R.mipmap.bar_multitask_white));
            SettleActivityBean settlePc = new SettleActivityBean(5, mContext.getResources().getString(R.string.go_pc_mode), SettleAdapter.Type.SELECT, "", R.mipmap.bar_pc, R.mipmap.bar_pc_white, mContext.getResources().getString(R.string.pc_mode));
            settlePc.setIcon_active(R.mipmap.bar_pc_yellow);
            settleActivityBeans.add(settlePc);
            SettleActivityBean settleBook = new SettleActivityBean(6, mContext.getResources().getString(R.string.go_read_mode), SettleAdapter.Type.SELECT, "", R.mipmap.bar_book, R.mipmap.bar_book_white, mContext.getResources().getString(R.string.read_mode));
            settleBook.setIcon_active(R.mipmap.bottom_book);
            settleActivityBeans.add(settleBook);
            settleActivityBeans.add(new SettleActivityBean(59, mContext.getString(R.string.pic_mode), SettleAdapter.Type.SELECT, "", R.drawable.pic_line, R.drawable.pic_line_white));

            SettleActivityBean settleMoon = new SettleActivityBean(7, mContext.getResources().getString(R.string.go_night_mode), SettleAdapter.Type.SELECT, "", R.mipmap.bar_moon, R.mipmap.bar_moon_white, mContext.getResources().getString(R.string.night_mode));
            settleMoon.setIcon_active(R.mipmap.bar_moon_yellow);
            settleActivityBeans.add(settleMoon);

            settleActivityBeans.add(new SettleActivityBean(9, mContext.getResources().getString(R.string.go_home), SettleAdapter.Type.SELECT, "", R.mipmap.ic_home_24px, R.mipmap.ic_home_24px_night));
            settleActivityBeans.add(new SettleActivityBean(10, mContext.getResources().getString(R.string.share), SettleAdapter.Type.SELECT, "", R.mipmap.bar_share, R.mipmap.bar_share_white));
            settleActivityBeans.add(new SettleActivityBean(11, mContext.getResources().getString(R.string.fresh_page), SettleAdapter.Type.SELECT, "", R.mipmap.bar_fresh, R.mipmap.bar_fresh_white));
            settleActivityBeans.add(new SettleActivityBean(13, mContext.getResources().getString(R.string.new_page), SettleAdapter.Type.SELECT, "", R.mipmap.bar_newpage, R.mipmap.bar_newpage_white));
            settleActivityBeans.add(new SettleActivityBean(14, mContext.getResources().getString(R.string.go_froword), SettleAdapter.Type.SELECT, "", R.mipmap.bottom_forward, R.mipmap.bottom_forward_white));
            settleActivityBeans.add(new SettleActivityBean(15, mContext.getResources().getString(R.string.go_back), SettleAdapter.Type.SELECT, "", R.mipmap.bottom_back, R.mipmap.bottom_back_white));
            settleActivityBeans.add(new SettleActivityBean(16, mContext.getResources().getString(R.string.last_page), SettleAdapter.Type.SELECT, "", R.mipmap.bar_lasttab, R.mipmap.bar_lasttab_white));
            settleActivityBeans.add(new SettleActivityBean(17, mContext.getResources().getString(R.string.next_page), SettleAdapter.Type.SELECT, "", R.mipmap.bar_nexttab, R.mipmap.bar_nexttab_white));
            settleActivityBeans.add(new SettleActivityBean(18, mContext.getResources().getString(R.string.recent_history), SettleAdapter.Type.SELECT, "", R.mipmap.bar_history, R.mipmap.bar_history_white));
            settleActivityBeans.add(new SettleActivityBean(30, mContext.getResources().getString(R.string.translate), SettleAdapter.Type.SELECT, "", R.mipmap.bar_translate, R.mipmap.bar_translate_white));
            // Id 19 exists only when both checks are false. The check against
            // BaseApplication.getAppContext() ignores the Context passed in.
            if (!OsUtil.checkIsRainsee(BaseApplication.getAppContext())
                    && !OsUtil.checkIsGoogleYjOrKito(mContext))
                settleActivityBeans.add(new SettleActivityBean(19, mContext.getResources().getString(R.string.open_yuyin), SettleAdapter.Type.SELECT, "", R.mipmap.bar_yujian, R.mipmap.bar_yujian_white, mContext.getResources().getString(R.string.yuyin_ass)));

            // Id 21 is always added, with a label and subtitle that depend on
            // OsUtil.checkIsRainsee.
            if (!OsUtil.checkIsRainsee(BaseApplication.getAppContext())) {
                settleActivityBeans.add(new SettleActivityBean(21, mContext.getResources().getString(R.string.open_crx), SettleAdapter.Type.SELECT, "", R.mipmap.bar_plug, R.mipmap.bar_plug_white, mContext.getResources().getString(R.string.plug_manage)));
            } else {
                settleActivityBeans.add(new SettleActivityBean(21, mContext.getResources().getString(R.string.open_js_manage), SettleAdapter.Type.SELECT, "", R.mipmap.bar_plug, R.mipmap.bar_plug_white, mContext.getResources().getString(R.string.js_manager)));
            }
            settleActivityBeans.add(new SettleActivityBean(31, mContext.getResources().getString(R.string.page_msg), SettleAdapter.Type.SELECT, "", R.mipmap.bar_more, R.mipmap.bar_more_white, mContext.getResources().getString(R.string.reside_simple_0)));
            settleActivityBeans.add(new SettleActivityBean(22, mContext.getResources().getString(R.string.open_qrcode), SettleAdapter.Type.SELECT, "", R.mipmap.bar_qrcode, R.mipmap.bar_qrcode_white, mContext.getResources().getString(R.string.scankit_title)));
            settleActivityBeans.add(new SettleActivityBean(23, mContext.getResources().getString(R.string.web_to_top), SettleAdapter.Type.SELECT, "", R.mipmap.bar_top, R.mipmap.bar_top_white,mContext.getResources().getString(R.string.top)));
            settleActivityBeans.add(new SettleActivityBean(24, mContext.getResources().getString(R.string.web_to_bottom), SettleAdapter.Type.SELECT, "", R.mipmap.bar_bottom, R.mipmap.bar_bottom_white,mContext.getResources().getString(R.string.bottom)));
            settleActivityBeans.add(new SettleActivityBean(26, mContext.getResources().getString(R.string.open_menu), SettleAdapter.Type.SELECT, "", R.mipmap.bar_menu, R.mipmap.bar_menu_white));
            SettleActivityBean settleWuhen = new SettleActivityBean(35, mContext.getResources().getString(R.string.ignore_mode), SettleAdapter.Type.SELECT, "", R.mipmap.bar_wuhen, R.mipmap.bar_wuhen_white);
            settleWuhen.setIcon_active(R.mipmap.bar_wuhen_collect);
            settleActivityBeans.add(settleWuhen);
            settleActivityBeans.add(new SettleActivityBean(46, mContext.getResources().getString(R.string.web_search), SettleAdapter.Type.SELECT, "", R.mipmap.bar_websearch, R.mipmap.bar_websearch_white));
            SettleActivityBean settleCollect = new SettleActivityBean(47, mContext.getString(R.string.collect_s), SettleAdapter.Type.SELECT, "", R.mipmap.bar_collect, R.mipmap.bar_collect_white);
            settleCollect.setIcon_active(R.mipmap.bar_collect_yellow);
            settleActivityBeans.add(settleCollect);

            SettleActivityBean settleActivityBean = new SettleActivityBean(32, mContext.getResources().getString(R.string.hand_mode), SettleAdapter.Type.SELECT, "", R.mipmap.bar_hand, R.mipmap.bar_hand_white);
            settleActivityBean.setIcon_active(R.mipmap.bar_hand_yellow);
            settleActivityBeans.add(settleActivityBean);

            // Id 38 is left out when either check returns true, and id 40 when
            // OsUtil.checkIsKitoGoogle() is true.
            if ((!OsUtil.checkIsGoogle(mContext))
            &&(!OsUtil.checkIsKitoGoogle()))
            settleActivityBeans.add(new SettleActivityBean(38, mContext.getResources().getString(R.string.detect_update), SettleAdapter.Type.SELECT, "", R.mipmap.bar_update, R.mipmap.bar_update_white));
            settleActivityBeans.add(new SettleActivityBean(39, mContext.getResources().getString(R.string.close), SettleAdapter.Type.SELECT, "", R.mipmap.bar_quit, R.mipmap.bar_quit_white));
            if (!OsUtil.checkIsKitoGoogle())
                settleActivityBeans.add(new SettleActivityBean(40, mContext.getResources().getString(R.string.donate), SettleAdapter.Type.SELECT, "", R.mipmap.bar_donate, R.mipmap.bar_donate_white));
            settleActivityBeans.add(new SettleActivityBean(41, mContext.getResources().getString(R.string.viewcode), SettleAdapter.Type.SELECT, "", R.mipmap.bar_source, R.mipmap.bar_source_white));

          if(!OsUtil.checkIsKitoHide())  settleActivityBeans.add(new SettleActivityBean(42, mContext.getString(R.string.auto_go), SettleAdapter.Type.SELECT, "", R.mipmap.bar_auto, R.mipmap.bar_auto_white));
            settleActivityBeans.add(new SettleActivityBean(43, mContext.getResources().getString(R.string.pageread), SettleAdapter.Type.SELECT, "", R.mipmap.bar_voice, R.mipmap.bar_voice_white));
            settleActivityBeans.add(new SettleActivityBean(44, mContext.getResources().getString(R.string.screen_bright), SettleAdapter.Type.SELECT, "", R.mipmap.bar_alight, R.mipmap.bar_alight_white));
            settleActivityBeans.add(new SettleActivityBean(51, mContext.getResources().getString(R.string.capture_long_pic), SettleAdapter.Type.SELECT, "", R.mipmap.bar_capture, R.mipmap.bar_capture_white));
            // Ids 48, 49, 50 and 56 exist only when OsUtil.isGecko() is false. This matches the
            // default orders in getMenuList, which list them only on that branch.
            if (!OsUtil.isGecko()) {
                SettleActivityBean settle_ua = new SettleActivityBean(48, mContext.getResources().getString(R.string.duli_ua3), SettleAdapter.Type.SELECT, "", R.mipmap.bar_ua, R.mipmap.bar_ua_white);
                settle_ua.setIcon_active(R.mipmap.bar_ua_yellow);
                settleActivityBeans.add(settle_ua);

                SettleActivityBean settle_input = new SettleActivityBean(49, mContext.getResources().getString(R.string.save_Input), SettleAdapter.Type.SELECT, "", R.mipmap.bar_saveinput, R.mipmap.bar_saveinput_white);
                settle_input.setIcon_active(R.mipmap.bar_saveinput_yellow);
                settleActivityBeans.add(settle_input);

                settleActivityBeans.add(new SettleActivityBean(50, mContext.getResources().getString(R.string.ad_filter), SettleAdapter.Type.SELECT, "", R.mipmap.bar_ad, R.mipmap.bar_ad_white));
                settleActivityBeans.add(new SettleActivityBean(56, mContext.getResources().getString(R.string.net_history), SettleAdapter.Type.SELECT, "", R.mipmap.bar_nethistory, R.mipmap.bar_nethistory_white));
            }

            // Id 52 keeps the same icons in both cases; only its label is chosen by
            // OsUtil.isGecko().
            String zoogTxt = OsUtil.isGecko() ? mContext.getResources().getString(R.string.scale) : mContext.getResources().getString(R.string.big_txt);
            SettleActivityBean settle_bigtxt = new SettleActivityBean(52, zoogTxt, SettleAdapter.Type.SELECT, "", R.mipmap.bar_large_txt, R.mipmap.bar_large_txt_white);
            settle_bigtxt.setIcon_active(R.mipmap.bar_large_txt_yellow);
            settleActivityBeans.add(settle_bigtxt);
            settleActivityBeans.add(new SettleActivityBean(54, mContext.getResources().getString(R.string.close_current_page), SettleAdapter.Type.SELECT, "", R.mipmap.bar_closetab, R.mipmap.bar_closetab_white));
            settleActivityBeans.add(new SettleActivityBean(55, mContext.getResources().getString(R.string.pdf), SettleAdapter.Type.SELECT, "", R.mipmap.bar_pdf, R.mipmap.bar_pdf_white));
            settleActivityBeans.add(new SettleActivityBean(58, mContext.getString(R.string.full_mode), SettleAdapter.Type.SELECT, "", R.mipmap.bar_full, R.mipmap.bar_full_white));

        }

        // Returns the static field rather than a copy, so callers that modify it also change what
        // getArray and getIconById later see.
        return FunCutomUtil.settleActivityBeans;
    }

    /**
     * Looks up the function id saved for this button and gesture under the key
     * "CUTOMBOTTOM_<action>_<settle_onlong>". For action 3 and settle_onlong 1, the key is
     * "CUTOMBOTTOM_3_1".
     */
    public static boolean doFunc(int action, int settle_onlong) {
        // A missing preference reads as 0, which means nothing is assigned; the caller then gets
        // false and should run its own default behaviour.
        int newTag = UserPreference.read("CUTOMBOTTOM_" + action + "_" + settle_onlong, 0);
        if (newTag == 0)
            return false;
        // The id is sent as a decimal string inside a HomeActivityEvent of type DIFINEDFUC. The
        // receiver of that event performs the function; this method only dispatches it.
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, newTag + ""));
        return true;
    }

    /**
     * Same key and zero rule as doFunc, but without posting anything. This lets a caller check
     * whether a custom function is set before it acts.
     */
    public static boolean doFuncEnable(int action, int settle_onlong) {
        int newTag = UserPreference.read("CUTOMBOTTOM_" + action + "_" + settle_onlong, 0);
        return newTag != 0;
    }

    /**
     * Returns the getIcon_night() value of the bean whose id is stored for this button. It returns
     * 0 when nothing is stored or the id has no entry in getList.
     */
    public static int getIconById(int action, int settle_onlong, Context mct) {
        int newTag = UserPreference.read("CUTOMBOTTOM_" + action + "_" + settle_onlong, 0);
        if (newTag != 0) {
            // May build the cached list on this call, using mct or the application context when
            // mct is null.
            ArrayList<SettleActivityBean> lists = getList(mct);
            // A linear scan of the list returns the first bean with a matching id. The two -1
            // headers never match, because 0 is already excluded.
            for (SettleActivityBean its : lists) {
                if (its.getPos() == newTag)
                    return its.getIcon_night();
            }
        }
        return 0;
    }

    /**
     * Appends entries to mList without clearing it, so a caller that reuses the list must empty it
     * first. Left and bottom menus use separate stored orders and separate one-shot flags.
     */
    public static void getMenuList(ArrayList<MenuItemBean> mList, boolean left, Context mContext) {
        String str;
        if (left) {
            str = UserPreference.read("RESIDEDATA_LEFTv2", "");
        } else {
            str = UserPreference.read("RESIDEDATAv3", "");
        }
        int[] datas;
        // Three one-shot flags per side, each defaulting to true: for ids 57, 58 and 59. Each is
        // set to false after its merge step runs, so the merge happens at most once per side.
        String AITXTNAME = "ADDMENUS" + (left ? "left" : "bottom");
        boolean ADDMENUS = UserPreference.read(AITXTNAME, true);
        String FULLSCREENNAME = "FULLSCREENNAME" + (left ? "left" : "bottom");
        boolean ADDFULLSCREN = UserPreference.read(FULLSCREENNAME, true);
        String ADDPICNAME = "ADDPICNAME" + (!left ? "bottom" : "left");
        boolean ADDPIC = UserPreference.read(ADDPICNAME, true);
        // With no stored order, a built-in default is used and nothing is written back. The flags
        // are still cleared, because every default array already contains 57, 58 and 59.
        if (TextUtils.isEmpty(str)) {
            // The defaults differ by side and by OsUtil.isGecko(). Non-Gecko arrays also carry 48,
            // 49, 50 and 56, which getList adds only in that case. Id 36 in each default has no
            // entry in getList, so it is skipped later.
            if (left) {
                if (OsUtil.isGecko()) {
                    datas = new int[]{47, 57, 6, 30, 11, 31, 45, 5, 46, 59, 32, 51, 52, 1, 35, 44, 55, 43, 42, 41, 38,
                            53, 19, 36, 40, 22, 58};
                } else {
                    datas = new int[]{47, 57, 6, 30, 11, 31, 45, 5, 46, 48, 49, 50, 56, 59, 32, 51, 52, 1, 35, 44, 55,
                            43, 42, 41, 38, 53, 19, 36, 40, 22, 58};

                }
            } else {
                if (OsUtil.isGecko()) {
                    datas = new int[]{47, 57, 6, 30, 11, 7, 31, 45, 59, 5, 46, 39, 32, 51, 52, 1, 35, 44, 55, 43, 42, 41,
                            38, 53, 19, 36, 40, 22, 58};
                } else {
                    datas = new int[]{47, 7, 11, 59, 32, 31, 45, 57, 5, 46, 30, 39, 51, 52, 1, 43, 50, 6, 35, 44, 55, 36,
                            49, 48, 56, 53, 38, 41, 42, 40, 22, 58};
                }
            }
            if (ADDMENUS) {
                UserPreference.save(AITXTNAME, false);
            }
            if (ADDFULLSCREN) {
                UserPreference.save(FULLSCREENNAME, false);
            }
            if (ADDPIC) {
                UserPreference.save(ADDPICNAME, false);
            }
        } else {
            // The stored string is a JSON int array of ids in display order, parsed with the
            // shared Gson instance.
            datas = AppAllUseUtil.getInstance().getGson().fromJson(str, int[].class);
            // Id 57 is inserted at the front if missing, shifting the others right. For example,
            // [47, 7] becomes [57, 47, 7], and the new order is saved under the same key.
            if (ADDMENUS) {
                boolean haveaddd = false;
                try {
                    for (int its : datas) {
                        if (its == 57) {
                            haveaddd = true;
                        }
                    }
                    if (!haveaddd) {
                        // The new array is one longer; arraycopy starts at destination index 1 to
                        // leave slot 0 free for 57.
                        int[] datasplus = new int[datas.length + 1];
                        System.arraycopy(datas, 0, datasplus, 1, datas.length);
                        datasplus[0] = 57;
                        datas = datasplus;
                        if (left) {
                            UserPreference.save("RESIDEDATA_LEFTv2", AppAllUseUtil.getInstance().getGson().toJson(datas));
                        } else {
                            UserPreference.save("RESIDEDATAv3", AppAllUseUtil.getInstance().getGson().toJson(datas));
                        }
                    }
                } catch (Exception e) {
                }
                // The flag is cleared outside the try. Even if the merge threw and was ignored, it
                // is not attempted again.
                UserPreference.save(AITXTNAME, false);
            }
            // Ids 58 and then 59 are appended at the end if missing. For example, [57, 47] becomes
            // [57, 47, 58], and with 59 also missing, [57, 47, 58, 59]. Each step saves the order
            // it produced.
            if (ADDFULLSCREN) {
                boolean haveaddd = false;
                try {
                    for (int its : datas) {
                        if (its == 58) {
                            haveaddd = true;
                        }
                    }

                    if (!haveaddd) {
                        // Arrays.copyOf pads with one zero; that last slot is then overwritten
                        // with the new id.
                        int[] datasplus = Arrays.copyOf(datas, datas.length + 1);
                        datasplus[datasplus.length - 1] = 58;
                        datas = datasplus;
                        if (left) {
                            UserPreference.save("RESIDEDATA_LEFTv2", AppAllUseUtil.getInstance().getGson().toJson(datas));
                        } else {
                            UserPreference.save("RESIDEDATAv3", AppAllUseUtil.getInstance().getGson().toJson(datas));
                        }
                    }
                } catch (Exception e) {
                }
                // Cleared for the same reason as the 57 flag: at most one merge attempt.
                UserPreference.save(FULLSCREENNAME, false);
            }

            // Same append-and-save pattern as for 58. The key is built with the condition reversed
            // but yields the same "left" or "bottom" suffix.
            if (ADDPIC) {
                boolean haveaddd = false;
                try {
                    for (int its : datas) {
                        if (its == 59) {
                            haveaddd = true;
                        }
                    }

                    if (!haveaddd) {
                        int[] datasplus = Arrays.copyOf(datas, datas.length + 1);
                        datasplus[datasplus.length - 1] = 59;
                        datas = datasplus;
                        if (left) {
                            UserPreference.save("RESIDEDATA_LEFTv2", AppAllUseUtil.getInstance().getGson().toJson(datas));
                        } else {
                            UserPreference.save("RESIDEDATAv3", AppAllUseUtil.getInstance().getGson().toJson(datas));
                        }
                    }
                } catch (Exception e) {
                }
                UserPreference.save(ADDPICNAME, false);
            }
        }

        // Builds the shared index if needed. Ids in datas that have no bean on this build, such as
        // 36, or 19 and 38 when their checks exclude them, are dropped below without changing the
        // stored order.
        SparseArray<SettleActivityBean> map = getArray(mContext);

        // The shared list is reused rather than replaced, so anyone holding the earlier reference
        // sees the new contents.
        if (sHaveActiveList != null) {
            sHaveActiveList.clear();
        } else {
            sHaveActiveList = new ArrayList<>();
        }
        // Entries keep the order of datas, which is the user's stored or default order.
        for (int its : datas) {
            SettleActivityBean settleActivityBean = map.get(its);
            if (settleActivityBean != null) {
                // The icon is picked at build time from BaseApplication's nightMode. A menu built
                // before a theme change keeps the old icons until this method runs again.
                MenuItemBean appmap5 = new MenuItemBean(settleActivityBean.getSimpleName(), ((BaseApplication) (BaseApplication.getAppContext())).nightMode ? settleActivityBean.getIcon_night() : settleActivityBean.getIcon(), settleActivityBean, settleActivityBean.getPos());

                // Only beans given an active icon in getList, such as ids 53, 5, 6, 7, 35, 47, 32,
                // 48, 49 and 52, pass this check and are collected for the caller.
                if (settleActivityBean.getIcon_active() != -1)
                    sHaveActiveList.add(settleActivityBean);
                mList.add(appmap5);
            }
        }
    }


}
