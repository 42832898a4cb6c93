package orders;

import account.FundsOnHold;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One account data update: the account it is for (null: any), the values by key (e.g.
 * "BuyingPower"), whether they are preset values, funds on hold, the other currency and whether
 * values are converted.
 */
public class AccountDataUpdate {
    private final String m_accountCode;
    private final Map<String, String> m_values;
    private final Boolean m_preset;
    private final FundsOnHold m_fundsOnHold;
    private final String m_otherCurrency;
    private final Boolean m_convert;

    public AccountDataUpdate(String accountCode, Map<String, String> values, Boolean preset, FundsOnHold fundsOnHold,
            String otherCurrency, Boolean convert) {
        m_accountCode = accountCode;
        m_values = values == null ? new HashMap<>() : new HashMap<>(values);
        m_preset = preset;
        m_fundsOnHold = fundsOnHold;
        m_otherCurrency = otherCurrency;
        m_convert = convert;
    }

    public String accountCode() {
        return m_accountCode;
    }

    public Map<String, String> values() {
        return Collections.unmodifiableMap(m_values);
    }

    public Boolean isPreset() {
        return m_preset;
    }

    public FundsOnHold fundsOnHold() {
        return m_fundsOnHold;
    }

    public String otherCurrency() {
        return m_otherCurrency;
    }

    public Boolean convert() {
        return m_convert;
    }
}
