package login;

/**
 * Told when the session's portfolio state changes: whether the portfolio is to be refreshed and
 * whether its state is unknown.
 */
public interface LoginStateListener {
    void onStateChanged(boolean refreshPortfolio, boolean portfolioStateUnknown);
}
