package com.norvanex.moduleuser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The order of the home shortcuts set on the drag screen, and fixing up downloaded playlists.
 */
public class MyUtils {
    /** The shortcut ids in the order set on the drag screen, joined with commas. */
    static final String LAUNCHERORDER = "LAUNCHERORDER";

    public static List<Integer> readOrder() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (String s : BaseMmkv.read(LAUNCHERORDER, "").split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    public static void saveOrder(List<LauncherIconBean> list) {
        StringBuilder sb = new StringBuilder();
        for (LauncherIconBean bean : list) {
            if (sb.length() > 0) sb.append(',');
            sb.append(bean.getId());
        }
        BaseMmkv.save(LAUNCHERORDER, sb.toString());
    }

    /**
     * The shortcuts in the order set on the drag screen. Tiles that are not stored shortcuts (id
     * -1) keep their place in front; shortcuts added after the last ordering follow the ordered
     * ones in the order given.
     */
    public static ArrayList<LauncherIconBean> sortData(ArrayList<LauncherIconBean> list) {
        HashMap<Integer, Integer> rank = new HashMap<>();
        List<Integer> order = readOrder();
        for (int i = 0; i < order.size(); i++) {
            rank.put(order.get(i), i);
        }
        ArrayList<LauncherIconBean> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> Integer.compare(rankOf(a, rank), rankOf(b, rank)));
        return sorted;
    }

    private static int rankOf(LauncherIconBean bean, HashMap<Integer, Integer> rank) {
        if (bean.getId() == -1) return -1;
        Integer r = rank.get(bean.getId());
        return r == null ? Integer.MAX_VALUE : r;
    }

    private static final Pattern KEY_URI = Pattern.compile("URI=\"([^\"]+)\"");

    /**
     * Makes a downloaded m3u8 playlist playable from the file: every segment, sub-playlist and key
     * address given relative to the playlist is rewritten as an absolute address against the
     * address it was downloaded from. Absolute addresses are left as they are.
     */
    public static void dealM3u8File(Context context, DownloadV2Bean info) throws Exception {
        File file = new File(info.getPath(), info.getName());
        String text = FileUtil.getString(new FileInputStream(file));
        URI base = new URI(info.getUrl());
        StringBuilder out = new StringBuilder();
        for (String line : text.split("\n", -1)) {
            String t = line.trim();
            if (t.startsWith("#")) {
                Matcher m = KEY_URI.matcher(line);
                StringBuffer sb = new StringBuffer();
                while (m.find()) {
                    m.appendReplacement(sb, Matcher.quoteReplacement("URI=\"" + base.resolve(m.group(1)) + "\""));
                }
                m.appendTail(sb);
                out.append(sb);
            } else if (!TextUtils.isEmpty(t)) {
                out.append(base.resolve(t).toString());
            } else {
                out.append(line);
            }
            out.append('\n');
        }
        out.setLength(out.length() - 1);
        FileUtil.saveText(file, out.toString());
    }
}
