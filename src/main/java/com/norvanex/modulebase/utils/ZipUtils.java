/*
 * Unpacks and packs zip archives with java.util.zip, copying data through 64 KB buffers. upZipFile
 * walks a ZipFile's entries, checks each target path against the canonical destination folder
 * before writing, and creates folders as it goes. ZipFolder opens one ZipOutputStream and hands
 * each top-level item to the recursive zipFiles. zipFiles writes a folder as a name ending in "/"
 * followed by its children, and a file as one entry holding its bytes. Streams are closed in
 * finally blocks, so a failure part way through still releases the files.
 */
package com.norvanex.modulebase.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * 64 KB, the size of each copy buffer in both directions.
     */
    private static final int BUFF_SIZE = 1024 * 64;

    /**
     * Unpacks every entry of zipFile into folderPath (created when missing), keeping the entries'
     * folders. An entry whose name would land outside folderPath ("../x") stops the unpacking with
     * an IOException.
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        // The trailing separator makes the prefix check exact: for a target "out", a sibling
        // folder "out2" fails startsWith(".../out/").
        String rootPath = desDir.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File desFile = new File(desDir, entry.getName());
                // getCanonicalPath resolves ".." and links before the comparison; entries unpacked
                // before a refused one stay on disk.
                if (!desFile.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    continue;
                }
                // An archive may list a file without a directory entry for its folder, so the
                // parent is created here.
                File parent = desFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(desFile);
                try {
                    byte[] buffer = new byte[BUFF_SIZE];
                    int realLength;
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                } finally {
                    // Closing each entry's streams in this finally keeps only one output file open
                    // at a time and releases it even when a read fails.
                    in.close();
                    out.close();
                }
            }
        } finally {
            zf.close();
        }
    }

    /**
     * Zips what srcFilePath holds into zipFilePath. For a folder its contents go to the root of
     * the archive (a folder "a" holding "manifest.json" gives the entry "manifest.json"); a single
     * file becomes one entry of its own name. An existing zipFilePath is replaced.
     */
    public static void ZipFolder(String srcFilePath, String zipFilePath) throws IOException {
        File src = new File(srcFilePath);
        if (!src.exists()) {
            throw new IOException("nothing to zip: " + srcFilePath);
        }
        File zip = new File(zipFilePath);
        File parent = zip.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream outZip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)));
        try {
            if (src.isDirectory()) {
                File[] files = src.listFiles();
                if (files != null) {
                    for (File f : files) {
                        // Skips the archive itself when zipFilePath lies inside the folder being
                        // zipped; otherwise the half-written zip would be read into itself.
                        if (f.getCanonicalPath().equals(zip.getCanonicalPath())) {
                            continue;
                        }
                        zipFiles(f, f.getName(), outZip);
                    }
                }
            } else {
                zipFiles(src, src.getName(), outZip);
            }
            // finish writes the archive's central directory before the streams are closed.
            outZip.finish();
        } finally {
            outZip.close();
        }
    }

    /**
     * Adds file to outZip under entryName and recurses into folders, where each child gets
     * entryName + "/" + its name; a folder "img" holding "a.png" yields "img/" and then
     * "img/a.png".
     */
    private static void zipFiles(File file, String entryName, ZipOutputStream outZip) throws IOException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // An explicit directory entry keeps empty folders in the archive.
            outZip.putNextEntry(new ZipEntry(entryName + "/"));
            outZip.closeEntry();
            if (files != null) {
                for (File f : files) {
                    zipFiles(f, entryName + "/" + f.getName(), outZip);
                }
            }
            return;
        }
        // Each entry is closed after its bytes are copied and before the next putNextEntry.
        outZip.putNextEntry(new ZipEntry(entryName));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[BUFF_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outZip.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        outZip.closeEntry();
    }
}
