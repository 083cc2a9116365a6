package com.norvanex.moduleuser.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Backup and restore of the home shortcuts. A shortcut with a local icon (mode 0) names the icon
 * file; the backup puts those files in a zip by file name, and the restore finds them in the
 * folder the zip was unpacked to (iconDir).
 */
public class LauncherTool {

    public interface CallBack {
        void finish(int added);
    }

    /**
     * The folder a restored icon zip is unpacked to.
     */
    public static String iconDir(Context context) {
        return context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/";
    }

    private static File localIcon(LauncherIconBean bean) {
        LauncherIconTitleBean title = bean.getTitle();
        if (title == null || title.getMode() != 0 || TextUtils.isEmpty(title.getImg())) {
            return null;
        }
        File file = new File(title.getImg());
        return file.isFile() ? file : null;
    }

    /**
     * Writes the local icon files of list into a zip at zipPath (an existing file is replaced).
     */
    public static void createIconZip(ArrayList<LauncherIconBean> list, String zipPath, Context context) throws Exception {
        HashSet<String> names = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (LauncherIconBean bean : list) {
                File icon = localIcon(bean);
                if (icon == null || !names.add(icon.getName())) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(icon.getName()));
                try (InputStream in = new FileInputStream(icon)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Adds the shortcuts of newData whose address origin lacks, local icons pointing into
     * iconDir, and lets the home grid rebuild. callBack (may be null) gets the number added.
     */
    public static int importAll(ArrayList<LauncherIconBean> newData, ArrayList<LauncherIconBean> origin, Context context, CallBack callBack) {
        HashSet<String> have = new HashSet<>();
        for (LauncherIconBean bean : origin) {
            have.add(bean.getUrl());
        }
        int added = 0;
        if (newData != null) {
            for (LauncherIconBean bean : newData) {
                if (bean.getTitle() == null || !have.add(bean.getUrl())) {
                    continue;
                }
                LauncherIconTitleBean title = bean.getTitle();
                if (title.getMode() == 0 && !TextUtils.isEmpty(title.getImg())) {
                    title.setImg(iconDir(context) + new File(title.getImg()).getName());
                }
                if (LauncherProviderWrapper.setToLuncher(title, bean.getUrl()) != -1) {
                    added++;
                }
            }
        }
        if (added > 0) {
            DataListUtil.getInstance(context).clearcache();
            EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
        }
        if (callBack != null) {
            callBack.finish(added);
        }
        return added;
    }
}
