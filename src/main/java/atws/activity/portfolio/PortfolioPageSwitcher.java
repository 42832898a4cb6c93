/*
 * Lets a caller request a switch to a named portfolio page, with a flag for going back.
 */
package atws.activity.portfolio;

public interface PortfolioPageSwitcher {
    boolean switchToPortfolioPage(PortfolioPageNames page, boolean goBack);
}
