/*
 * Holds the colours a chart is painted in, fixed at construction, with a flag that leaves the
 * canvas unfilled so whatever lies beneath shows through.
 */
package atws.shared.chart;

import android.graphics.Color;

/**
 * Colours a chart is painted in.
 */
public class ChartTheme {
    public static final ChartTheme DEFAULT = new ChartTheme(Color.WHITE, Color.rgb(0x1E, 0x6F, 0xD9), Color.DKGRAY, false);

    public final int backgroundColor;
    public final int lineColor;
    public final int textColor;
    public final boolean transparentBackground;

    public ChartTheme(int backgroundColor, int lineColor, int textColor, boolean transparentBackground) {
        this.backgroundColor = backgroundColor;
        this.lineColor = lineColor;
        this.textColor = textColor;
        this.transparentBackground = transparentBackground;
    }

    /**
     * ChartPaintController.paint fills the canvas with getBackgroundColor only when this is false.
     */
    public boolean isTransparentBackground() {
        return transparentBackground;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
