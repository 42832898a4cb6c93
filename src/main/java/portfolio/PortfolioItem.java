package portfolio;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

/**
 * A table row that shows a position of the portfolio: the position and its contract.
 */
public interface PortfolioItem {
    /** The position the row shows; null for a row without one. */
    Position getPosition();

    String getSymbol();

    String getExchange();

    String getCurrency();

    boolean isTradable();

    SecurityType getContract();

    ContractId getContractType();

    String getSecType();

    String getConId();

    /** Whether the contract may not be traded by this user (restricted); none is by default. */
    default boolean isRestricted() {
        return false;
    }

    /** The name the symbol cell shows: the position's display symbol, else its symbol. */
    default String getDisplayName() {
        Position p = getPosition();
        return p == null ? null : p.getDisplaySymbol() != null ? p.getDisplaySymbol() : p.getSymbol();
    }
}
