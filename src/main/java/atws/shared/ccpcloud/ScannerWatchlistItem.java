package atws.shared.ccpcloud;

import ac.ScannerDefinition;

import atws.shared.activity.quotes.QuotePageType;

import ccpcloud.CcpStorageItem;

/**
 * A locally kept scanner sent to the cloud storage as a scanner page: its name, and its
 * parameters (JSON) as the content. It has no cloud id or hash until the cloud gives them.
 */
public class ScannerWatchlistItem implements CcpStorageItem {
    public final ScannerDefinition scanner;
    private String m_id;
    private String m_hash;

    public ScannerWatchlistItem(ScannerDefinition scanner) {
        this.scanner = scanner;
    }

    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public void setId(String id) {
        m_id = id;
    }

    @Override
    public String getHash() {
        return m_hash;
    }

    @Override
    public void setHash(String hash) {
        m_hash = hash;
    }

    @Override
    public String getName() {
        return scanner.name();
    }

    @Override
    public QuotePageType getPageType() {
        return QuotePageType.SCANNER;
    }

    /**
     * A scanner holds no instruments, so there is nothing to reset.
     */
    @Override
    public void resetInstruments() {
    }

    /**
     * The content the cloud keeps for a scanner page: the scanner's parameters as JSON text, the
     * form ScannerRunListener reads back.
     */
    @Override
    public String serialize() {
        return scanner.params().toString();
    }

    @Override
    public String toString() {
        return "ScannerWatchlistItem[" + getName() + ", id=" + m_id + "]";
    }
}
