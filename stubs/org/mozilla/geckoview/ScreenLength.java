/*
 * Stand-in for GeckoView's ScreenLength (org.mozilla.geckoview): the engine is served by no
 * registry here, so this plain version is a length in screen pixels.
 */
package org.mozilla.geckoview;

public class ScreenLength {
    final double mPixels;

    private ScreenLength(double pixels) {
        mPixels = pixels;
    }

    public static ScreenLength fromPixels(double pixels) {
        return new ScreenLength(pixels);
    }
}
