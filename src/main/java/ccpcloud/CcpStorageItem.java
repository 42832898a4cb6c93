package ccpcloud;

import atws.shared.activity.quotes.QuotePageType;

/**
 * A page (watchlist or scanner) kept in the cloud storage: id, name, content hash, type and its
 * stored text.
 */
public interface CcpStorageItem extends CcpItemKey {

    void setId(String id);

    void setHash(String hash);

    String getName();

    QuotePageType getPageType();

    void resetInstruments();

    /**
     * The stored text of the page.
     */
    String serialize();
}
