package browser.utils;

import com.norvanex.modulefunc.activitys.BaseApplication;

/**
 * Turns lists of string resources into the texts that menus and dialogs show.
 */
public class StringUtil {

    /**
     * The texts of the string resources ids, in the same order.
     */
    public static String[] buildStringArr(int[] ids) {
        String[] strings = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            strings[i] = BaseApplication.getAppContext().getString(ids[i]);
        }
        return strings;
    }
}
