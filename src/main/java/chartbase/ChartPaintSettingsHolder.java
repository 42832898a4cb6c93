package chartbase;

/**
 * Paint settings a chart keeps between paints and lays over the defaults of each paint: whether
 * the series title is drawn, and the line colour (0 keeps the theme's).
 */
public class ChartPaintSettingsHolder {
    public boolean showTitle = true;
    public int lineColor;
}
