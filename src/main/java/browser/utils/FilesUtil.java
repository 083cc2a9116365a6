package browser.utils;

import java.io.File;

/**
 * Disk use of files and folders.
 */
public class FilesUtil {

    /**
     * Total size in bytes of file, or of every file under it when it is a folder. A missing or
     * unreadable file counts as 0.
     */
    public static long allFiles(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += allFiles(child);
            }
        }
        return size;
    }
}
