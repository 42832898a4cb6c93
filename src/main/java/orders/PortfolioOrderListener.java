/*
 * Receives the replies and failure reasons that PortfolioOrderCommand forwards.
 */
package orders;

/**
 * Receives portfolio orders.
 */
public interface PortfolioOrderListener {
    void onPortfolioOrder(PortfolioOrderMessage reply);

    void onFail(String reason);
}
