package atws.shared.activity.orders;

import atws.shared.sectype.SecurityType;

/**
 * Tells which products can be ordered by cash amount (e.g. $500 of a stock) instead of by units.
 */
public class CashQuantityChecker {

    private CashQuantityChecker() {
    }

    /**
     * Stocks (ETFs included), funds, crypto and forex take a cash quantity; derivatives, bonds
     * and combos are ordered by units only. No product type gives false.
     */
    public static boolean isCashQuantitySupported(SecurityType productType) {
        return productType == SecurityType.STOCK
                || productType == SecurityType.FUND
                || productType == SecurityType.CRYPTO
                || productType == SecurityType.FOREX;
    }
}
