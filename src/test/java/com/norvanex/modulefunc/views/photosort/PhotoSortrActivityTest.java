/*
 * Drives the photo-sorting activity under Robolectric with three real PNG files, switches the
 * bottom bar to the mode that shows the grid, ticks the first and third images, presses save and
 * then inspects the pictures folder. image() creates the inputs, row() forces a layout so
 * RecyclerView positions have bound holders, and waitFor() polls the output folder while draining
 * the main looper. The final checks show that two YJIMG_ PNG files come out, that the ticked
 * source files no longer exist afterwards, and that the unticked one remains.
 */
package com.norvanex.modulefunc.views.photosort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvanex2.modulefunc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The image viewer: in "save several" mode the images ticked in the grid, and only those, are
 * saved to the pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSortrActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String image(String name) throws Exception {
        File file = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Measuring at exactly 1080x1920 and laying out makes the RecyclerView create and bind holders
     * for visible positions. Without this, findViewHolderForAdapterPosition has nothing to return,
     * so the requested position must fit inside that area.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, about 5 seconds, until the folder exists and
     * holds count entries. It idles the main looper each round so posted work can finish, and it
     * never fails itself, leaving the caller's assertions to report.
     */
    private static void waitFor(File dir, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (dir.list() == null || dir.list().length < count); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savesTheTickedImages() throws Exception {
        // The activity reads and writes shared storage, so both permissions are granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] urls = {image("a.png"), image("b.png"), image("c.png")};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSortrActivity.class)
                .putExtra("imgurl", urls);
        ActivityController<PhotoSortrActivity> controller =
                Robolectric.buildActivity(PhotoSortrActivity.class, intent).setup();
        PhotoSortrActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        RecyclerView bar = activity.findViewById(R.id.rv_more_settle);
        row(bar, 1).findViewById(R.id.ll_root).performClick(); // "save several": the grid
        RecyclerView grid = activity.findViewById(R.id.rv_verticl);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Ticks grid positions 0 and 2, which are a.png and c.png; the checks at the end expect
        // exactly these two to be moved.
        row(grid, 0).findViewById(R.id.image_view).performClick();
        row(grid, 2).findViewById(R.id.image_view).performClick();
        ShadowLooper.idleMainLooper();
        row(bar, 1).findViewById(R.id.ll_root).performClick(); // save

        File saved = new File(com.norvanex.modulefunc.utils.FileUtil.getImgTemp());
        waitFor(saved, 2);
        String[] names = saved.list();
        assertEquals(Arrays.toString(names), 2, names.length);
        for (String name : names) {
            assertTrue(name, name.startsWith("YJIMG_") && name.endsWith(".png"));
        }
        assertFalse(new File(urls[0].substring(7)).exists());
        assertTrue(new File(urls[1].substring(7)).exists());
        assertFalse(new File(urls[2].substring(7)).exists());
    }
}
