package atws.shared.activity.orders;

/**
 * The funds an order can use: buying power and available funds, as the server formats them.
 */
public class AvailableFunds {
    private volatile String m_buyingPower;
    private volatile String m_availableFunds;

    public String getBuyingPower() {
        return m_buyingPower;
    }

    public void setBuyingPower(String buyingPower) {
        m_buyingPower = buyingPower;
    }

    public String getAvailableFunds() {
        return m_availableFunds;
    }

    public void setAvailableFunds(String availableFunds) {
        m_availableFunds = availableFunds;
    }
}
