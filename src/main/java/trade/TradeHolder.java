package trade;

import ic.Trade;

/**
 * A row that holds one trade (or none: header and message rows): the trade, and the symbol,
 * description and alert flag that the row shows for it.
 */
public interface TradeHolder {
    Trade getTradeRow();

    String getSymbol();

    String getDescription();

    boolean hasAlert();
}
