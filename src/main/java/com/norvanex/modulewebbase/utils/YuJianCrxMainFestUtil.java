package com.norvanex.modulewebbase.utils;

import android.text.TextUtils;

import com.norvanex.modulebase.beans.YuJianCrxBean;
import com.norvanex.modulebase.utils.Md5Util;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Reads an unpacked Chrome extension: finds its manifest, its message file and its pages, and turns
 * the manifest into a YuJianCrxBean.
 */
public class YuJianCrxMainFestUtil {

    /**
     * The manifest.json nearest to the folder's top, or null.
     */
    public static File findManifest(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        File manifest = new File(dir, "manifest.json");
        if (manifest.isFile()) {
            return manifest;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File item : files) {
                File found = findManifest(item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The _locales/LANG/messages.json beside the manifest, for the device language if there is one,
     * else for English, else the first one found; null without _locales.
     */
    public static File findLocales(File dir) {
        File manifest = findManifest(dir);
        if (manifest == null) {
            return null;
        }
        File locales = new File(manifest.getParentFile(), "_locales");
        File[] langs = locales.listFiles();
        if (langs == null) {
            return null;
        }
        Locale locale = Locale.getDefault();
        String[] wanted = {locale.getLanguage() + "_" + locale.getCountry(), locale.getLanguage(), "en"};
        for (String lang : wanted) {
            File messages = new File(locales, lang + "/messages.json");
            if (messages.isFile()) {
                return messages;
            }
        }
        for (File lang : langs) {
            File messages = new File(lang, "messages.json");
            if (messages.isFile()) {
                return messages;
            }
        }
        return null;
    }

    /**
     * Every .html file under the folder.
     */
    public static ArrayList<File> findHtml(File dir) {
        ArrayList<File> htmls = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File item : files) {
                if (item.isDirectory()) {
                    htmls.addAll(findHtml(item));
                } else if (item.getName().toLowerCase(Locale.ROOT).endsWith(".html")) {
                    htmls.add(item);
                }
            }
        }
        return htmls;
    }

    /**
     * Name, version, description and biggest icon of the manifest text; "__MSG_key__" texts are
     * looked up in the message file. The id is the MD5 of the name. Null when the text is not a
     * manifest with a name.
     */
    public static YuJianCrxBean analyzeMainFest(String manifest, File locals) {
        try {
            JSONObject obj = new JSONObject(manifest);
            JSONObject messages = null;
            if (locals != null) {
                try {
                    messages = new JSONObject(com.norvanex.modulebase.utils.FileUtil.readFile(locals));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String name = message(obj.optString("name"), messages);
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            YuJianCrxBean bean = new YuJianCrxBean();
            bean.setName(name);
            bean.setID(Md5Util.MD5(name));
            bean.setVersion(obj.optString("version"));
            bean.setDescription(message(obj.optString("description"), messages));
            JSONObject icons = obj.optJSONObject("icons");
            if (icons != null) {
                int biggest = -1;
                for (Iterator<String> it = icons.keys(); it.hasNext(); ) {
                    String size = it.next();
                    int px;
                    try {
                        px = Integer.parseInt(size);
                    } catch (NumberFormatException e) {
                        px = 0;
                    }
                    if (px > biggest) {
                        biggest = px;
                        bean.setIcons(icons.optString(size));
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String message(String text, JSONObject messages) {
        if (messages != null && text != null && text.startsWith("__MSG_") && text.endsWith("__")) {
            String key = text.substring(6, text.length() - 2);
            for (Iterator<String> it = messages.keys(); it.hasNext(); ) {
                String item = it.next();
                if (item.equalsIgnoreCase(key)) {
                    JSONObject entry = messages.optJSONObject(item);
                    if (entry != null) {
                        return entry.optString("message", text);
                    }
                }
            }
        }
        return text;
    }
}
