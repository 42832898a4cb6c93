package ka;

import android.os.Bundle;

import feature.fyi.lib.model.FYIItem;

/**
 * How one FYI (notification) is shown: the item, whether it was opened from a deep link, whether
 * the screen closes by itself, the title safe to display, and the screen's state and extras.
 */
public class FYIConfiguration {
    private final FYIItem m_fyi;
    private final boolean m_cameFromDeepLink;
    private final boolean m_autoClose;
    private final String m_safeDisplayTitle;
    private int m_state;
    private Bundle m_extras;

    public FYIConfiguration(FYIItem fyi, boolean cameFromDeepLink, boolean autoClose, String safeDisplayTitle) {
        m_fyi = fyi;
        m_cameFromDeepLink = cameFromDeepLink;
        m_autoClose = autoClose;
        m_safeDisplayTitle = safeDisplayTitle;
    }

    public FYIItem getFyi() {
        return m_fyi;
    }

    public boolean cameFromDeepLink() {
        return m_cameFromDeepLink;
    }

    public boolean autoClose() {
        return m_autoClose;
    }

    public String safeDisplayTitle() {
        return m_safeDisplayTitle;
    }

    public int getState() {
        return m_state;
    }

    public void setState(int state) {
        m_state = state;
    }

    public Bundle getExtras() {
        return m_extras;
    }

    public void setExtras(Bundle extras) {
        m_extras = extras;
    }
}
