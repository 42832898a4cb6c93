package atws.shared.activity.orders;

/**
 * The funds of the order's account as the order screen shows them: with the preset flag, whether
 * a currency conversion applies and the other currency involved.
 */
public class FundsState extends QuoteData {
    private volatile boolean m_preset;
    private volatile String m_otherCurrency;

    public FundsState(boolean preset) {
        m_preset = preset;
    }

    public boolean isPreset() {
        return m_preset;
    }

    public void setPreset(boolean preset) {
        m_preset = preset;
    }

    public void setPreset(Boolean preset) {
        m_preset = preset != null && preset;
    }

    public void setOtherCurrency(String otherCurrency) {
        m_otherCurrency = otherCurrency;
    }
}
