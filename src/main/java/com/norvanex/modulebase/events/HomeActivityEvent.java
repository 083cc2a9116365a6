/*
 * A message object that carries one kind from its Type enum plus up to two optional text values
 * between parts of the app. The three constructors differ only in how many strings they take. Any
 * string not passed stays null, so callers must check getMsg and getMsg2 for null. There are no
 * setters, so an event keeps its values once it is built.
 */
package com.norvanex.modulebase.events;

public class HomeActivityEvent {
    Type tp;
    String msg;
    String msg2;

    public HomeActivityEvent(Type tp, String msg, String msg2) {
        this.tp = tp;
        this.msg = msg;
        this.msg2 = msg2;
    }


    /**
     * Leaves msg2 null; use it for kinds that need only one string.
     */
    public HomeActivityEvent(Type tp, String msg) {
        this.tp = tp;
        this.msg = msg;
    }

    /**
     * Leaves msg and msg2 null, for kinds where the type alone is the whole message.
     */
    public HomeActivityEvent(Type tp) {
        this.tp = tp;
    }

    public String getMsg() {
        return msg;
    }

    public Type getTp() {
        return tp;
    }

    public String getMsg2() {
        return msg2;
    }


    /**
     * The kinds of event. A receiver must branch on getTp to know whether msg and msg2 mean
     * anything. Mixed-case constants such as ResideUtil and setPic are used exactly as spelled.
     */
    public enum Type {
        ADDTAB,
        DELETETAB,
        CLEARTAB,
        TOURL,
        TOURLADDTAB,
        CHECKVALIDITY,
        SAFEICON,
        CHANGEUA,
        QRCODE,
        QRCODE_LONG,
        QRCODERESULT,
        LOGIN,
        EDITUIDIALOG,
        MUSICBOX,
        SHOWSNIFFVIDEO,
        ADINIT,
        TOURLDECTIP,
        POSTER,
        WEBVIEW,
        YULAN,
        YULANSEARCHMENU,
        UPDATEAD,
        SELECTPAGE,
        DIRECTLOGIN,
        OPENINBACK,
        CLEARCACHE,
        CLEARCACHE2,
        PADMODE,
        UPDATECOLLECT,
        GETADBLOCKMSG,
        SNICKER,
        CHECKINPUTOK,
        DOFULLSCREEN,
        NEWINTENT,
        DOINCOGIN,
        ALWAYLIGHT,
        RELOADHOME,
        RELOAOTTOM,
        CHANGECORE,
        ResideUtil,
        ADDON,
        POSTMESSAGE,
        POSTNATIVEMSG,
        PORTCONNECT,
        TABSENMSG,
        SENDRESPONSE,
        ADDCRXON,
        BACKDOJS,
        CONTEXTMENU,
        CHANGERESIDEMENU,
        REMOVECRX,
        OPENCRX,
        JSBALL,
        JSRUN,
        SETTLENEWPAGE,
        YOUHOUHTTP,
        PLAYERHEADER,
        SHOWBOTTOM,
        FRESHFOX,
        SWITCHBOTTOMLEFT,
        YINSISETTLE,
        TOURLWITHHEAD,
        TONEWURLWITHHEAD,
        SHOWPLUG,
        RESETSCALE,
        PROGRESS,
        DIFINEDFUC,
        REMOVEPLUG,
        FROZZEN,
        FLOATVIEW,
        POWERRASKURL,
        SHOWGPTHELPER,
        setPic,
        SHOWFIREFOXSETTLE,
        SHOWFIREFOXLOGIN,
        DELETEBOOKMARKBYPATH,
        UPDATEFONTSIZE,
        rebuildNoHistoryList,
        openVp9,;
    }


}
