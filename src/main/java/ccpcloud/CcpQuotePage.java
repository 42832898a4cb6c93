package ccpcloud;

import atws.shared.activity.quotes.QuotePageType;

/**
 * A quote page as the cloud sync sees it: its type and whether it came from the cloud.
 */
public interface CcpQuotePage {

    QuotePageType getPageType();

    boolean isSyncedFromCloud();
}
