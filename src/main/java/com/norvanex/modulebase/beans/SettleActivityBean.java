package com.norvanex.modulebase.beans;

import com.norvanex.modulebase.adapters.SettleAdapter;

/**
 * One row of a settings list, also used as a function entry of the menus and tool bars.
 * pos identifies the setting or function; name is its title; type says how the row is drawn; data
 * is the value shown with it ("0" for a switch that is on, "1" for off; the chosen value's text for
 * a selection). icon and icon_night are the day and night icons (0: none), icon_active the icon
 * shown while the function is on (-1: none), simpleName a short label for tool bars.
 */
public class SettleActivityBean {
    int pos;
    String name;
    SettleAdapter.Type type;
    String data;
    int icon;
    int icon_night;
    int icon_active = -1;
    String simpleName;
    int smallIntro;
    boolean enable = true;

    public SettleActivityBean(int pos, String name, SettleAdapter.Type type, String data) {
        this.pos = pos;
        this.name = name;
        this.type = type;
        this.data = data;
        this.simpleName = name;
    }

    /**
     * One icon for day and night.
     */
    public SettleActivityBean(int pos, String name, SettleAdapter.Type type, String data, int icon) {
        this(pos, name, type, data, icon, icon);
    }

    public SettleActivityBean(int pos, String name, SettleAdapter.Type type, String data, int icon, int icon_night) {
        this(pos, name, type, data);
        this.icon = icon;
        this.icon_night = icon_night;
    }

    public SettleActivityBean(int pos, String name, SettleAdapter.Type type, String data, int icon, int icon_night, String simpleName) {
        this(pos, name, type, data, icon, icon_night);
        this.simpleName = simpleName;
    }

    public int getPos() {
        return pos;
    }

    public String getName() {
        return name;
    }

    public SettleAdapter.Type getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public int getIcon() {
        return icon;
    }

    public int getIcon_night() {
        return icon_night;
    }

    public int getIcon_active() {
        return icon_active;
    }

    public void setIcon_active(int icon_active) {
        this.icon_active = icon_active;
    }

    public String getSimpleName() {
        return simpleName;
    }

    /**
     * String resource of a short explanation shown under the title (0: none).
     */
    public int getSmallIntro() {
        return smallIntro;
    }

    public void setSmallIntro(int smallIntro) {
        this.smallIntro = smallIntro;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
