package com.norvanex.modulebase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Rules that the backup, extension, saved-password, font and update code rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    @Test
    public void savedPasswordsDecryptOnlyWithTheirOwnKey() throws Exception {
        // saved logins are stored under "MKWVL" + id, encrypted with that key + "moujiji"
        String json = "[{\"origin\":\"https://example.org\",\"username\":\"ann\",\"password\":\"p\u00e4ss\"}]";
        String stored = new DesUtils("MKWVL" + "17" + "moujiji").encrypt(json);
        assertNotEquals(json, stored);
        assertEquals(json, new DesUtils("MKWVL" + "17" + "moujiji").decrypt(stored));
        // the readers skip an entry whose decryption throws
        try {
            String other = new DesUtils("MKWVL" + "18" + "moujiji").decrypt(stored);
            assertNotEquals(json, other);
        } catch (Exception expected) {
            // bad padding: the usual outcome with a wrong key
        }
        try {
            new DesUtils("k").decrypt("not hex");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void folderZipsToRootEntriesAndUnzipsBack() throws Exception {
        File root = new File(FileUtil.getClearCache(), "ziptest");
        MyUtils.deleteFile(root);
        File src = new File(root, "ext");
        FileUtil.saveText(new File(src, "manifest.json"), "{\"name\":\"x\"}");
        FileUtil.saveText(new File(src, "js/bg.js"), "console.log(1)\n");
        String zip = root + "/ext.xpi";

        ZipUtils.ZipFolder(src.getAbsolutePath(), zip);
        ZipFile zf = new ZipFile(zip);
        // an extension package needs manifest.json at the archive's root
        assertTrue(zf.getEntry("manifest.json") != null);
        assertTrue(zf.getEntry("js/bg.js") != null);
        zf.close();

        File out = new File(root, "out");
        ZipUtils.upZipFile(new File(zip), out.getAbsolutePath() + "/");
        assertEquals("{\"name\":\"x\"}", FileUtil.readFile(new File(out, "manifest.json")));
        assertEquals("console.log(1)\n", FileUtil.readFile(out + "/js/bg.js"));
    }

    @Test
    public void unzipRefusesEntriesOutsideTheTarget() throws Exception {
        File root = new File(FileUtil.getClearCache(), "zipslip");
        MyUtils.deleteFile(root);
        root.mkdirs();
        File zip = new File(root, "evil.back");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new ZipEntry("../escaped.txt"));
        zos.write("x".getBytes());
        zos.closeEntry();
        zos.close();
        try {
            ZipUtils.upZipFile(zip, new File(root, "out").getAbsolutePath());
            fail();
        } catch (IOException expected) {
        }
        assertFalse(new File(root, "escaped.txt").exists());
    }

    @Test
    public void fontNameIsReadFromTheNameTable() throws Exception {
        // a copy of a font of the build machine (DejaVu, free licence)
        File font = new File("src/test/fonts/DejaVuSansMono-Oblique.ttf");
        TTFParser parser = new TTFParser();
        parser.parse(font.getAbsolutePath());
        assertEquals("DejaVu Sans Mono Oblique", parser.getFontName());

        // the settings screen catches IOException for files that are not fonts
        File notFont = new File(FileUtil.getClearCache(), "x.ttf");
        FileUtil.saveText(notFont, "hello, not a font");
        try {
            parser.parse(notFont.getAbsolutePath());
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        // update checks install only when the result is exactly 1
        assertEquals(1, MyUtils.compareVersion("1.10", "1.9"));
        assertEquals(-1, MyUtils.compareVersion("2.0", "2.0.1"));
        assertEquals(0, MyUtils.compareVersion("3.1", "3.1.0"));
        assertEquals(1, MyUtils.compareVersion("4.2b", "4.1"));
    }
}
