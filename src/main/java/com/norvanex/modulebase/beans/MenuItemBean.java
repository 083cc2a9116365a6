package com.norvanex.modulebase.beans;

/**
 * An entry of a function menu: label, icon resource, the function it stands for, and its position.
 */
public class MenuItemBean {
    String name;
    int icon;
    SettleActivityBean settleActivityBean;
    int pos;

    public MenuItemBean(String name, int icon, SettleActivityBean settleActivityBean, int pos) {
        this.name = name;
        this.icon = icon;
        this.settleActivityBean = settleActivityBean;
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public SettleActivityBean getSettleActivityBean() {
        return settleActivityBean;
    }

    public int getPos() {
        return pos;
    }
}
