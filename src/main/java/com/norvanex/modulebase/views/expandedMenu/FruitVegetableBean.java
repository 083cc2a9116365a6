package com.norvanex.modulebase.views.expandedMenu;

import java.util.ArrayList;

/**
 * One entry of a page menu. Built-in entries have a pos id and a title and can be hidden by the
 * user; entries added by an extension carry its id, its menu id, an icon file, the url patterns
 * they apply to, and may hold sub-entries.
 */
public class FruitVegetableBean {
    private int pos;
    private String title;
    private boolean visible = true;
    private String extId;
    private String menuId;
    private String icon;
    private ArrayList<String> targetUrlPatterns;
    private final ArrayList<FruitVegetableBean> childs = new ArrayList<>();

    public FruitVegetableBean() {
    }

    public FruitVegetableBean(int pos, String title) {
        this.pos = pos;
        this.title = title;
    }

    public int getPos() {
        return pos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<String> getTargetUrlPatterns() {
        return targetUrlPatterns;
    }

    public void setTargetUrlPatterns(ArrayList<String> targetUrlPatterns) {
        this.targetUrlPatterns = targetUrlPatterns;
    }

    public ArrayList<FruitVegetableBean> getChilds() {
        return childs;
    }
}
