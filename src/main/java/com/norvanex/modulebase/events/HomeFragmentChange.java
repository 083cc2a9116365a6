package com.norvanex.modulebase.events;

/**
 * A change for the home page: colours come as the decimal text of a colour int in msg; onItemClick
 * carries the item in msg and the click kind in number.
 */
public class HomeFragmentChange {
    Type tp;
    String msg;
    int number;

    public HomeFragmentChange(Type tp, String msg) {
        this.tp = tp;
        this.msg = msg;
    }

    public HomeFragmentChange(Type tp, String msg, int number) {
        this.tp = tp;
        this.msg = msg;
        this.number = number;
    }

    public Type getTp() {
        return tp;
    }

    public String getMsg() {
        return msg;
    }

    public int getNumber() {
        return number;
    }

    public enum Type {
        THINKCOLOR,
        USERINPUTCOLORSIMPLE,
        USERINPUTCOLOR,
        LOGOSHOW,
        LIGHTFONTCOLOR,
        KUANCOLOR,
        BGTRANS,
        UpdateLightAppEvent,
        onItemClick
    }
}
