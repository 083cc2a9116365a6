package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.events.HomeActivityEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Kinds of downloaded files by extension, and handing a file to other apps.
 */
public class FileManager {

    private static final HashSet<String> VIDEO = set("mp4", "mkv", "avi", "mov", "flv", "wmv", "3gp", "webm", "m3u8", "ts", "rmvb", "rm", "mpg", "mpeg", "m4v");
    private static final HashSet<String> PIC = set("jpg", "jpeg", "png", "gif", "bmp", "webp", "svg", "ico", "heic");
    private static final HashSet<String> MUSIC = set("mp3", "wav", "flac", "aac", "ogg", "m4a", "wma", "ape", "amr", "opus");
    private static final HashSet<String> ZIP = set("zip", "7z", "tar", "gz", "tgz", "bz2", "xz");
    private static final HashSet<String> DOCUMENT = set("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "csv", "epub", "rtf", "md");
    private static final HashSet<String> HTML = set("html", "htm", "mht", "mhtml", "xhtml");

    private final Context mContext;

    public FileManager(Context context) {
        mContext = context;
    }

    private static HashSet<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    /**
     * The text after the last dot, lower case ("a.MP4" gives "mp4"); a name without a dot is
     * returned whole, lower case.
     */
    public String getExtension(String name) {
        if (name == null) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    public boolean isVideo(String extension) {
        return VIDEO.contains(extension);
    }

    public boolean isPic(String extension) {
        return PIC.contains(extension);
    }

    public boolean isMusic(String extension) {
        return MUSIC.contains(extension);
    }

    public boolean isApk(String extension) {
        return "apk".equals(extension);
    }

    public boolean isZip(String extension) {
        return ZIP.contains(extension);
    }

    public boolean isRar(String extension) {
        return "rar".equals(extension);
    }

    /**
     * Browser extension packages (Chrome .crx, Firefox .xpi).
     */
    public boolean isCrx(String extension) {
        return "crx".equals(extension) || "xpi".equals(extension);
    }

    public boolean isDocument(String extension) {
        return DOCUMENT.contains(extension);
    }

    public boolean isHtml(String extension) {
        return HTML.contains(extension);
    }

    /**
     * Offers the file to the apps that can receive it.
     */
    public void share(String name, String path) {
        try {
            Uri uri = FileUtil.getShareUri(mContext, new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(FileUtil.resolveMimeType(FileUtil.getFileExtensionUsingFile(name)));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, name);
            if (!(mContext instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showEventBus(mContext.getString(R.string.open_fail));
        }
    }

    /**
     * Opens the file in the app that handles its type (an .apk goes to the package installer).
     * When none can, a toast says so.
     */
    public void open(Context context, String name, String path, View v) {
        try {
            String extension = getExtension(name);
            String mime = isApk(extension) ? "application/vnd.android.package-archive"
                    : FileUtil.resolveMimeType(FileUtil.getFileExtensionUsingFile(name));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileUtil.getShareUri(context, new File(path)), mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showEventBus(context.getString(R.string.open_fail));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showEventBus(context.getString(R.string.open_fail));
        }
    }

    /**
     * Asks the main screen to install the extension package at path (HomeActivityEvent OPENCRX,
     * sticky so it arrives when that screen is started after this call).
     */
    public void installCrx(String path) {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.OPENCRX, path));
    }
}
