package pricing;

/**
 * The server's probability that the market reaches an attached order's price (exit strategy).
 */
public class PriceProbability {
    private final String m_price;
    private final double m_probability;

    /** The probability (0 to 1) that the market reaches the price. */
    public PriceProbability(String price, double probability) {
        m_price = price;
        m_probability = probability;
    }
}
