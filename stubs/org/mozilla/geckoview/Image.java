/*
 * Stand-in for GeckoView's Image (org.mozilla.geckoview), an extension's icon: the engine is
 * served by no registry here, so this plain version decodes the icon file of an installed
 * extension into a bitmap of the asked size.
 */
package org.mozilla.geckoview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image {
    /** Opens the icon's bytes, from the extension's package or the app's assets. */
    interface Source {
        InputStream open() throws IOException;
    }

    private final Source mSource;

    Image(Source source) {
        mSource = source;
    }

    public GeckoResult<Bitmap> getBitmap(int size) {
        try (InputStream in = mSource.open()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Icon is not an image");
            }
            return GeckoResult.fromValue(Bitmap.createScaledBitmap(bitmap, size, size, true));
        } catch (IOException e) {
            return GeckoResult.fromException(e);
        }
    }
}
