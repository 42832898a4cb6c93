package atws.shared.activity.orders;

/**
 * How a crypto order's size is shown: as an amount (cash) or as a quantity.
 */
public class CryptoDisplayRule {
    private final boolean m_amountMode;

    public CryptoDisplayRule(boolean amountMode) {
        m_amountMode = amountMode;
    }

    public boolean isAmountMode() {
        return m_amountMode;
    }
}
