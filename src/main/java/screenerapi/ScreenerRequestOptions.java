package screenerapi;

/**
 * What a screener metadata request asks to include: the asset classes, the screeners and the
 * filters of each asset class.
 */
public class ScreenerRequestOptions {
    private final boolean m_assetClasses;
    private final boolean m_screeners;
    private final boolean m_filters;

    public ScreenerRequestOptions(boolean assetClasses, boolean screeners, boolean filters) {
        m_assetClasses = assetClasses;
        m_screeners = screeners;
        m_filters = filters;
    }

    public boolean assetClasses() {
        return m_assetClasses;
    }

    public boolean screeners() {
        return m_screeners;
    }

    public boolean filters() {
        return m_filters;
    }
}
