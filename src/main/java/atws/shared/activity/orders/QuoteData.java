package atws.shared.activity.orders;

import control.Record;

import kotlin.Pair;

import res.StringIds;

import resources.StringResources;

/**
 * The funds an order can use, shown with the order quote: buying power and available funds as the
 * server formats them, and whether the available cash is an estimate (a currency conversion
 * applies).
 */
public class QuoteData {
    private volatile String m_buyingPower;
    private volatile String m_availableFunds;
    private volatile Boolean m_convert;

    public void setBuyingPower(String buyingPower) {
        m_buyingPower = buyingPower;
    }

    public String getAvailableFunds() {
        return m_availableFunds;
    }

    public void setAvailableFunds(String availableFunds) {
        m_availableFunds = availableFunds;
    }

    /**
     * The label and the value to show for an order in the record's contract: cash-settled
     * contracts (forex, crypto) spend the available funds, the others the buying power. A missing
     * value shows as empty text.
     */
    public Pair<CharSequence, CharSequence> buyingPower(Record record) {
        String secType = record != null ? record.secType() : null;
        if ("CASH".equals(secType) || "CRYPTO".equals(secType)) {
            String funds = m_availableFunds;
            return new Pair<>(StringResources.getString(StringIds.AVAILABLE_FUNDS), funds != null ? funds : "");
        }
        String power = m_buyingPower;
        return new Pair<>(StringResources.getString(StringIds.BUYING_POWER), power != null ? power : "");
    }

    /**
     * True when the available cash is an estimate because a currency conversion applies; null
     * while the server has not said.
     */
    public Boolean availableCashEstimated() {
        return m_convert;
    }

    public void setConvert(Boolean convert) {
        m_convert = convert;
    }
}
