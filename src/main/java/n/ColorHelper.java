package n;

import android.graphics.Color;

/**
 * Color arithmetic for row decorations.
 */
public final class ColorHelper {
    private ColorHelper() {
    }

    /**
     * The color mixed with black by the ratio (0: unchanged, 1: black), alpha kept; dims a status
     * color on a dark background.
     */
    public static int blend(int color, double ratio) {
        double keep = 1 - Math.max(0, Math.min(1, ratio));
        return Color.argb(Color.alpha(color), (int) Math.round(Color.red(color) * keep),
                (int) Math.round(Color.green(color) * keep), (int) Math.round(Color.blue(color) * keep));
    }
}
