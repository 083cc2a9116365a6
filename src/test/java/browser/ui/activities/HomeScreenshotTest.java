/*
 * Renders the app's first screen, started the same way as HomeActivityTest.launch, with native
 * graphics, and writes it as a PNG to the path given by the screenshot system property.
 */
package browser.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws the first screen of the app, started through the manifest's launcher, into the PNG file
 * named by -Dscreenshot=FILE (see README). Without that property it is skipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenshotTest {

    @Test
    public void drawFirstScreen() throws Exception {
        String path = System.getProperty("screenshot");
        // assumeTrue marks the test skipped, not failed, when no path is given.
        assumeTrue(path != null && !path.isEmpty());
        Activity activity = HomeActivityTest.launch().get();
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out. A zero width or height would make createBitmap
        // throw.
        assertTrue(decor.getWidth() > 0 && decor.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(path).getAbsoluteFile();
        // Creates any missing parent folders of the target file. The absolute path ensures there
        // is a parent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. compress returns false if
            // writing failed.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
