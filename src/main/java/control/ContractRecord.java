package control;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

/**
 * The contract side of a record, as screens show it.
 */
public interface ContractRecord {

    /**
     * A line under the title: the text shown.
     */
    class Subtitle {
        private final String m_text;

        public Subtitle(String text) {
            m_text = text;
        }

        public String text() {
            return m_text;
        }
    }

    String symbol();

    String conidEx();

    String description();

    ContractId getContractId();

    String secType();

    String getSecTypeCode();

    SecurityType securityType();

    Subtitle subtitleInfo();

    String getLastPrice();

    /**
     * The state bits of the last price; 0 when none.
     */
    int getLastPriceState();

    /**
     * Asks the server for the record's data again.
     */
    void refresh();

    /**
     * The key of the colour the contract's symbol is drawn in (its listing exchange).
     */
    String getColorKey();

    /** The record's own long title of the column with the tag; none by default. */
    default String getLongTitle(int tag) {
        return null;
    }
}
