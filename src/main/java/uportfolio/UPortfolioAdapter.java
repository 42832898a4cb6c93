package uportfolio;

/**
 * A UPortfolioListener that ignores every change; subclasses override what they need.
 */
public class UPortfolioAdapter implements UPortfolioListener {
    @Override
    public void onPositionRemoved(UPortfolio portfolio, int idx) {
    }
}
