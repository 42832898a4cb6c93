package atws.shared.activity.orders;

import java.io.Serializable;

/**
 * The account an order screen was opened for (its code), passed in the intent.
 */
public class PredefinedAccountData implements Serializable {
    private final String m_accountCode;

    public PredefinedAccountData(String accountCode) {
        m_accountCode = accountCode;
    }

    public String accountCode() {
        return m_accountCode;
    }
}
