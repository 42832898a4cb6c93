package chartbase;

/**
 * Sizes a chart is painted with, in pixels: the margin around the plot, the line width and the
 * size of the texts.
 */
public class ChartPaintMetrics {
    public final float margin;
    public final float lineWidth;
    public final float textSize;

    public ChartPaintMetrics(float margin, float lineWidth, float textSize) {
        this.margin = margin;
        this.lineWidth = lineWidth;
        this.textSize = textSize;
    }
}
