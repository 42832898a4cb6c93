package pricing;

/**
 * The server's probability that the market reaches an attached order's price (exit strategy;
 * imported there as probability.PriceProbability).
 */
public class PriceProbability {
}
