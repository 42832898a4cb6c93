package atws.activity.trades;

import melneno.WebDrivenPage;

/**
 * The trading settings (order presets) web page: the page protocol version and, when it opens
 * on a contract's presets, the preset name and its flag.
 */
public class TradingSettingsPage extends WebDrivenPage {
    private final int m_version;
    private final String m_presetName;
    private final boolean m_presetFlag;

    public TradingSettingsPage(int version, String presetName, boolean presetFlag) {
        super(presetName, null);
        m_version = version;
        m_presetName = presetName;
        m_presetFlag = presetFlag;
    }

    public int version() {
        return m_version;
    }

    public String presetName() {
        return m_presetName;
    }

    public boolean presetFlag() {
        return m_presetFlag;
    }
}
