/*
 * Holds one screener run: the asset class, an optional screener and filter values, read by
 * ScreenerService.requestScanner to build its "scanner" request.
 */
package screeners;

import java.util.Map;

/**
 * Runs a screener on an asset class with filter values (filter key to value).
 */
public class ScannerRequest {
    private final String m_assetClass;
    private final String m_assetClassName;
    private final CustomScreenersMetadata.ScreenerInfo m_screener;
    /**
     * Each entry becomes a field of the request's "filters" object.
     */
    private final Map<String, String> m_filters;

    public ScannerRequest(String assetClass, String assetClassName, CustomScreenersMetadata.ScreenerInfo screener, Map<String, String> filters) {
        m_assetClass = assetClass;
        m_assetClassName = assetClassName;
        // May be null; the request then carries no screener id.
        m_screener = screener;
        m_filters = filters;
    }

    public String assetClass() {
        return m_assetClass;
    }

    public String assetClassName() {
        return m_assetClassName;
    }

    public CustomScreenersMetadata.ScreenerInfo screener() {
        return m_screener;
    }

    public Map<String, String> filters() {
        return m_filters;
    }
}
