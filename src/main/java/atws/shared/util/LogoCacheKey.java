package atws.shared.util;

import atws.shared.dialogs.Navigator;
import atws.shared.logos.CompanyLogoLoader;

/**
 * The account part of a company logo's cache key: logos are fetched (and cached) per account, so
 * the key is the account key of the account the app is showing.
 */
public final class LogoCacheKey {
    private LogoCacheKey() {
    }

    /**
     * The account key that CompanyLogoLoader.queueLogo takes as accountId, for the screens of the
     * navigator; null when no navigator is set up yet (no session to show logos for).
     */
    public static String of(Navigator navigator) {
        if (navigator == null) {
            return null;
        }
        return CompanyLogoLoader.getInstance().getAccountId();
    }
}
