/*
 * Stand-in for the old support library's android.support.v4.graphics.ColorUtils, which the served
 * colorpicker AAR calls; the support library is not served here. Hands on to AndroidX's ColorUtils.
 */
package android.support.v4.graphics;

public final class ColorUtils {
    private ColorUtils() {
    }

    public static double calculateLuminance(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color);
    }
}
