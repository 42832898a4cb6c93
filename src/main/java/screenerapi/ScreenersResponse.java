/*
 * Holds the predefined screeners that ScreenerService reads from a reply's "screeners" array,
 * keeping the list it is given.
 */
package screenerapi;

import java.util.List;

import screeners.CustomScreenersMetadata;

/**
 * The predefined screeners the server offers.
 */
public class ScreenersResponse {
    private final List<CustomScreenersMetadata.ScreenerInfo> m_screeners;

    public ScreenersResponse(List<CustomScreenersMetadata.ScreenerInfo> screeners) {
        m_screeners = screeners;
    }

    public List<CustomScreenersMetadata.ScreenerInfo> getScreeners() {
        return m_screeners;
    }
}
