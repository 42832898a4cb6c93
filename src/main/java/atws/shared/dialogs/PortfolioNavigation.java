/*
 * Builds an Intent for a named portfolio page and reports whether that page is available.
 */
package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

import atws.activity.portfolio.PortfolioPageNames;

public interface PortfolioNavigation {
    Intent createIntent(Context context, PortfolioPageNames portfolioPageNames);

    boolean isPageAvailable(PortfolioPageNames portfolioPageNames);
}
