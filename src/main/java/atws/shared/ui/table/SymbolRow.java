package atws.shared.ui.table;

import atws.shared.sectype.ContractId;

/**
 * A table row that shows a contract's symbol: the symbol cells read its symbol, contract, logo
 * key, position text and exchange text from it.
 */
public interface SymbolRow {
    /** A group header row: it shows no symbol. */
    boolean isHeader();

    String getSymbolOnlyString();

    ContractId getContractId();

    String getTradable();

    String getLogoKey();

    String getPositionText();

    String getTradingFlag();

    boolean isEnabled();

    /** The exchange shown beside the symbol in the given layout. */
    String getExchangeText(LayoutType.LAYOUT_STYLE layoutMode);
}
