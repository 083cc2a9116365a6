/*
 * Builds the item lists for three web context menus: link, image link and other. Each *ListAll
 * method creates a fresh default list of items keyed by pos, leaving some out when
 * OsUtil.checkIsGecko() is true. getMenuListAllForEdit picks one of these lists by type and reads
 * a stored JSON array of pos ids from UserPreference. It then reorders the items and sets their
 * visibility from that array. The *ListShow methods keep the visible items and drop more of them
 * depending on isnotyjsearch and on whether the link or text arguments are empty.
 */
package browser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.views.expandedMenu.FruitVegetableBean;

import custom.OsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class WebMenuListUtil {


    /**
     * Returns the visible link-menu items in saved order. When isnotyjsearch is false, pos 0, 7
     * and 8 are dropped. Pos 10 (copy link text) is kept only when textContent is non-empty.
     */
    public static ArrayList<FruitVegetableBean> getLinkListShow(boolean isnotyjsearch, Context mContext, String textContent) {
        HashSet<Integer> yjsearchBlock = new HashSet<>();
        yjsearchBlock.add(0);
        yjsearchBlock.add(7);
        yjsearchBlock.add(8);


        // Type 0 is the link menu; items come back already ordered, with visibility set from the
        // stored ids if any exist.
        ArrayList<FruitVegetableBean> linkListAll1 = getMenuListAllForEdit(mContext, 0);
        ArrayList<FruitVegetableBean> objects = new ArrayList<>();
        for (FruitVegetableBean tempItem : linkListAll1) {
            if (tempItem.isVisible()) {
                //游览器
                if (!isnotyjsearch) {
                    if (yjsearchBlock.contains(tempItem.getPos())) {
                        continue;
                    }
                }
                //复制文字链接
                if (tempItem.getPos() == 10) {
                    if (!TextUtils.isEmpty(textContent)) {
                        objects.add(tempItem);
                    }
                    // The continue skips the general add below, so pos 10 is never added when
                    // textContent is empty.
                    continue;
                }
                objects.add(tempItem);
            }
        }
        return objects;
    }

    /**
     * Image-link counterpart, reading the type 1 list, whose pos ids are a separate set from the
     * link menu's. When isnotyjsearch is false, pos 11 and 9 are dropped. Pos 13 needs a non-empty
     * link, and pos 14 needs both link and textContent. For example, link "" with textContent
     * "abc" drops both 13 and 14.
     */
    public static ArrayList<FruitVegetableBean> getImgLinkeListShow(boolean isnotyjsearch, Context mContext, String link, String textContent) {
        HashSet<Integer> yjsearchBlock = new HashSet<>();
        yjsearchBlock.add(11);
        yjsearchBlock.add(9);

        ArrayList<FruitVegetableBean> linkListAll1 = getMenuListAllForEdit(mContext, 1);
        ArrayList<FruitVegetableBean> objects = new ArrayList<>();
        for (FruitVegetableBean tempItem : linkListAll1) {
            if (tempItem.isVisible()) {
                //游览器
                if (!isnotyjsearch) {
                    if (yjsearchBlock.contains(tempItem.getPos())) {
                        continue;
                    }
                }
                //复制链接
                if (tempItem.getPos() == 13) {
                    if (!TextUtils.isEmpty(link)) {
                        objects.add(tempItem);
                    }
                    continue;
                } else if (tempItem.getPos() == 14) {
                    //复制链接 文本
                    if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(textContent)) {
                        objects.add(tempItem);
                    }
                    continue;
                }
                objects.add(tempItem);
            }
        }
        return objects;
    }

    /**
     * Reads the type 2 list and drops pos 0, 1 and 3 when isnotyjsearch is false. In that case at
     * most pos 2 can remain, whether or not the Gecko build omitted 1 and 3.
     */
    public static ArrayList<FruitVegetableBean> getOtherListShow(boolean isnotyjsearch, Context mContext) {
        HashSet<Integer> yjsearchBlock = new HashSet<>();
        yjsearchBlock.add(0);
        yjsearchBlock.add(1);
        yjsearchBlock.add(3);
        ArrayList<FruitVegetableBean> linkListAll1 = getMenuListAllForEdit(mContext, 2);
        ArrayList<FruitVegetableBean> objects = new ArrayList<>();
        for (FruitVegetableBean tempItem : linkListAll1) {
            if (tempItem.isVisible()) {
                //游览器
                if (!isnotyjsearch) {
                    if (yjsearchBlock.contains(tempItem.getPos())) {
                        continue;
                    }
                }
                objects.add(tempItem);
            }
        }
        return objects;
    }


    /**
     * Default link-menu order. Pos 10 sits between 4 and 5, so list order is not numeric order.
     * This order is only kept as-is when nothing is stored. Gecko builds omit pos 5 and 7.
     */
    public static ArrayList<FruitVegetableBean> getLinkListAll(Context mContext) {
        ArrayList<FruitVegetableBean> menuItems = new ArrayList<>();
        menuItems.add(new FruitVegetableBean(0, mContext.getString(R.string.freecopy)));
        menuItems.add(new FruitVegetableBean(1, mContext.getString(R.string.newwindows)));
        menuItems.add(new FruitVegetableBean(2, mContext.getString(R.string.creatduan)));
        menuItems.add(new FruitVegetableBean(3, mContext.getString(R.string.Main_MenuCopyLinkUrl)));
        menuItems.add(new FruitVegetableBean(4, mContext.getString(R.string.Main_MenuShareLinkUrl)));

        menuItems.add(new FruitVegetableBean(10, mContext.getString(com.norvanex.modulemain.R.string.copy_link_txt)));
        if (!OsUtil.checkIsGecko()) {
            menuItems.add(new FruitVegetableBean(5, mContext.getString(R.string.admark)));
        }
        menuItems.add(new FruitVegetableBean(6, mContext.getString(R.string.backopen)));
        if (!OsUtil.checkIsGecko()) {
            menuItems.add(new FruitVegetableBean(7, mContext.getString(R.string.scys)));
        }
        menuItems.add(new FruitVegetableBean(8, mContext.getString(R.string.more_fun)));
        menuItems.add(new FruitVegetableBean(9, mContext.getString(R.string.yulan)));


        return menuItems;
    }


    /**
     * Default image-link menu. Pos 11 comes first, and 13, 14 and 12 come before 3. No item uses
     * pos 2. Gecko builds omit pos 4 and 9.
     */
    public static ArrayList<FruitVegetableBean> getImageLinkListAll(Context mContext) {
        ArrayList<FruitVegetableBean> objects = new ArrayList<>();

        objects.add(new FruitVegetableBean(11, mContext.getString(com.norvanex.modulemain.R.string.freecopy)));
        objects.add(new FruitVegetableBean(0, mContext.getString(com.norvanex.modulemain.R.string.seebigpic)));
        objects.add(new FruitVegetableBean(1, mContext.getString(com.norvanex.modulemain.R.string.copypic)));
        objects.add(new FruitVegetableBean(13, mContext.getString(com.norvanex.modulemain.R.string.copy_link)));
        objects.add(new FruitVegetableBean(14, mContext.getString(com.norvanex.modulemain.R.string.copy_link_txt)));
        objects.add(new FruitVegetableBean(12, mContext.getString(com.norvanex.modulemain.R.string.share_img)));

        objects.add(new FruitVegetableBean(3, mContext.getString(com.norvanex.modulemain.R.string.downloadpic)));
        if (!OsUtil.checkIsGecko()) {
            objects.add(new FruitVegetableBean(4, mContext.getString(com.norvanex.modulemain.R.string.admark)));
        }
        objects.add(new FruitVegetableBean(5, mContext.getString(com.norvanex.modulemain.R.string.identify_images)));
        objects.add(new FruitVegetableBean(6, mContext.getString(com.norvanex.modulemain.R.string.newpageopen)));//新窗口打开 url
        objects.add(new FruitVegetableBean(7, mContext.getString(com.norvanex.modulemain.R.string.backopen)));
        objects.add(new FruitVegetableBean(8, mContext.getString(com.norvanex.modulemain.R.string.more_fun)));
        if (!OsUtil.checkIsGecko()) {
            objects.add(new FruitVegetableBean(9, mContext.getString(com.norvanex.modulemain.R.string.scys)));
        }
        objects.add(new FruitVegetableBean(10, mContext.getString(com.norvanex.modulemain.R.string.yulan)));

        return objects;
    }

    /**
     * Default other menu. Gecko builds omit pos 1 and 3, leaving only 0 and 2.
     */
    public static ArrayList<FruitVegetableBean> getOtherListAll(Context mContext) {
        ArrayList<FruitVegetableBean> menuItems = new ArrayList<>();
        menuItems.add(new FruitVegetableBean(0, mContext.getString(com.norvanex.modulemain.R.string.freecopy)));
        if (!OsUtil.checkIsGecko()) {
            menuItems.add(new FruitVegetableBean(1, mContext.getString(com.norvanex.modulemain.R.string.admark)));
        }
        menuItems.add(new FruitVegetableBean(2, mContext.getString(com.norvanex.modulemain.R.string.more_fun)));
        if (!OsUtil.checkIsGecko()) {
            menuItems.add(new FruitVegetableBean(3, mContext.getString(com.norvanex.modulemain.R.string.scys)));
        }
        return menuItems;
    }


    /**
     * Type 0 selects the link menu and type 1 the image-link menu. Any other value selects the
     * other menu, each with its own preference key. The stored value is a JSON array of pos ids:
     * its order is the display order, and membership means visible.
     */
    public static ArrayList<FruitVegetableBean> getMenuListAllForEdit(Context mContext, int type) {
        ArrayList<FruitVegetableBean> menuItems = new ArrayList<>();
        String tab = "MENU_LINKSv2";
        if (type == 0) {
            menuItems = getLinkListAll(mContext);
            tab = "MENU_LINKSv2";
        } else if (type == 1) {
            menuItems = getImageLinkListAll(mContext);
            tab = "MENU_IMGLINKSv2";
        } else {
            menuItems = getOtherListAll(mContext);
            tab = "MENU_OTHERv2";
        }
        String storedata = UserPreference.read(tab, "");
        // Nothing stored: keep the default order and visibility
        if (TextUtils.isEmpty(storedata)) {
            return menuItems;
        }

        ArrayList<Integer> objects = null;

        // Malformed JSON becomes an empty list, which makes every item invisible and leaves the
        // default order unchanged.
        try {
            Type type1 = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            objects = AppAllUseUtil.getInstance().getGson().fromJson(storedata, type1);
        } catch (Exception e) {
            objects = new ArrayList<>();
            e.printStackTrace();
        }
        // fromJson can return null, for example for a JSON null; that case is treated like an
        // empty list.
        if (objects == null) {
            objects = new ArrayList<>();
        }
        ArrayList<Integer> finalObjects = objects;
        // Visibility is set inside compare, as a side effect of sorting, rather than in a separate
        // pass before it.
        Collections.sort(menuItems, new Comparator<FruitVegetableBean>() {
            @Override
            public int compare(FruitVegetableBean o1, FruitVegetableBean o2) {
                int id1 = o1.getPos();
                int id2 = o2.getPos();
                o1.setVisible(finalObjects.contains(id1));
                o2.setVisible(finalObjects.contains(id2));
                // Example: stored [3,0,10] puts pos 3, 0 and 10 first, in that order, and marks
                // them visible. All other items get MAX_VALUE, are marked invisible, and keep
                // their default relative order because Collections.sort is stable. Stored ids with
                // no matching item, such as 5 on Gecko, are ignored.
                int pos1 = finalObjects.indexOf(id1);
                int pos2 = finalObjects.indexOf(id2);
                if (pos1 == -1) {
                    pos1 = Integer.MAX_VALUE;
                }
                if (pos2 == -1) {
                    pos2 = Integer.MAX_VALUE;
                }
                // Integer.compare is used because subtracting positions could overflow once
                // MAX_VALUE is involved.
                return Integer.compare(pos1, pos2);
            }
        });

        return menuItems;
    }

}
