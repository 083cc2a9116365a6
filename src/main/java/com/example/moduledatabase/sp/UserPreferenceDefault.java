package com.example.moduledatabase.sp;

import android.content.Context;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;

/**
 * Named settings of the default store (the same store BaseMmkv reads; a backup marks its entries
 * with storage 0). Each getter gives the setting's default when it was never saved.
 */
public class UserPreferenceDefault {
    public static final String THEMENIGHT = "THEMENIGHT";
    public static final String THEMEONCE = "THEMEONCE";
    public static final String USERPREFER_FRESH = "USERPREFER_FRESH";
    public static final String USERPREFER_HOMECACHE = "USERPREFER_HOMECACHE";
    public static final String USERPREFER_RESIDEMENU = "USERPREFER_RESIDEMENU";

    public static final String HOMETHEME = "hometheme";
    public static final String THEME = "theme";
    public static final String BOTTOMTHEME = "bottomtheme";
    public static final String PAD = "padmode";
    public static final String FULL = "fullscreen";
    public static final String BG = "homebg";
    public static final String LOGO = "homelogo";
    public static final String LOGOSHOW = "logoshow";
    public static final String FONTSCOLOR = "lightappfontscolor";
    public static final String USERINPUTCOLOR = "userinputcolor";
    public static final String DAOHANG = "daohang";
    public static final String ENGINE = "enginev3";
    public static final String MOVIE = "homemovie";
    public static final String WANGP = "homewangp";
    public static final String NOFRESH = "backnofreshv2";
    public static final String NOIMG = "noimg";
    public static final String BLOCKACCESS = "BLOCKACCESSBILITYv2";
    public static final String RESIDEMODE = "RESIDEMODE";

    public static void ensureIntializePreference(Context context) {
        if (BaseMmkv.getContext() == null) {
            BaseMmkv.init(context);
        }
    }

    /**
     * Stores the value under its own type (Boolean, Integer, Long, Float, String).
     */
    public static void save(String key, Object value) {
        BaseMmkv.put(BaseMmkv.store(BaseMmkv.NAME), key, value);
    }

    public static int getHomeTheme() {
        return BaseMmkv.read(HOMETHEME, HomeTheme.NEWMIMICRY.getState());
    }

    public static int getTheme() {
        return BaseMmkv.read(THEME, Theme.NEWMIMICRY.getState());
    }

    public static int getBottomTheme() {
        return BaseMmkv.read(BOTTOMTHEME, BottomTheme.NEWMIMICRY.getState());
    }

    public static boolean isPad() {
        return BaseMmkv.read(PAD, false);
    }

    public static boolean getIsFull() {
        return BaseMmkv.read(FULL, false);
    }

    public static void setFull(boolean full) {
        BaseMmkv.save(FULL, full);
    }

    /**
     * Path of the home background image, "" for none.
     */
    public static String getBg() {
        return BaseMmkv.read(BG, "");
    }

    public static void setBg(String path) {
        BaseMmkv.save(BG, path);
    }

    /**
     * Path or http address of the home logo, "" for the built-in one.
     */
    public static String getLogo() {
        return BaseMmkv.read(LOGO, "");
    }

    public static void setLogo(String path) {
        BaseMmkv.save(LOGO, path);
    }

    public static boolean getLogoShow() {
        return BaseMmkv.read(LOGOSHOW, true);
    }

    /**
     * ARGB colour of the home shortcut titles.
     */
    public static int getFontsColor() {
        return BaseMmkv.read(FONTSCOLOR, 0xFF333333);
    }

    /**
     * ARGB colour of the home search box text.
     */
    public static int getUserInputColor() {
        return BaseMmkv.read(USERINPUTCOLOR, 0xFF666666);
    }

    /**
     * Home page address, "" for the built-in home page.
     */
    public static String getDaohang() {
        return BaseMmkv.read(DAOHANG, "");
    }

    public static void setDaohang(String url) {
        BaseMmkv.save(DAOHANG, url);
    }

    public static void setEngine(String engine) {
        BaseMmkv.save(ENGINE, engine);
    }

    public static void setMovie(boolean show) {
        BaseMmkv.save(MOVIE, show);
    }

    public static void setWangp(boolean show) {
        BaseMmkv.save(WANGP, show);
    }

    /**
     * Index of the no-refresh-on-back mode, 0 for off.
     */
    public static int getNoFresh() {
        return BaseMmkv.read(NOFRESH, 0);
    }

    /**
     * 0 images always, 1 images on wifi only, 2 no images.
     */
    public static int getNoImg() {
        return BaseMmkv.read(NOIMG, 0);
    }

    public static boolean getBlockAccess() {
        return BaseMmkv.read(BLOCKACCESS, false);
    }

    /**
     * True when the side menu (reside mode) is used instead of the bottom menu.
     */
    public static boolean getResideMode(Context context) {
        ensureIntializePreference(context);
        return BaseMmkv.read(RESIDEMODE, false);
    }
}
