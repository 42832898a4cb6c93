/*
 * Builds the request message for option chain data. The constructor sets the message type and
 * request mode. build adds the symbol and security type, and then each optional field only when it
 * has a value. The four factory methods choose which arguments reach build for the underlying,
 * expiry, legs and strike stages, passing null for the rest.
 */
package options.chain;

import atws.shared.sectype.OptionRight;
import atws.shared.sectype.SecurityType;

import db.IdGenerator;

import protocol.RequestMessage;

import subscription.ManageDevicesSubscription;

import l8.StringUtils;

import utils.ChartPeriodList;
import utils.Logger2;

/**
 * Message that builds an option chain request.
 */
public class OptionChainRequest extends RequestMessage {

    /**
     * Every request carries the same message type and request mode before any other field is
     * added.
     */
    public OptionChainRequest() {
        super("C");
        addField(IdGenerator.REQUEST_MODE.create("I"));
    }

    /**
     * prepare is called before any field is added. Empty strings and nulls are dropped alike, so a
     * caller cannot send an empty field on purpose.
     */
    public static OptionChainRequest build(String symbol, String secType, String conidex, ManageDevicesSubscription timeframe,
                                           Boolean is21, String expiry, String opt, String strike, String exchange,
                                           String tradingClass, String lastTradeDate, String multiplier, String secTypeFilter) {
        OptionChainRequest request = new OptionChainRequest();

        // Build the request of option chain
        request.prepare();
        request.addField(IdGenerator.SYMBOL.create(symbol));
        request.addField(IdGenerator.SEC_TYPE.create(secType));
        if (StringUtils.isNotEmpty(conidex))
            request.addField(IdGenerator.CONIDEX.create(conidex));
        // The subscription is sent as its code and only when ManageDevicesSubscription treats the
        // timeframe as defined.
        if (ManageDevicesSubscription.isDefined(timeframe)) {
            request.addField(IdGenerator.SUBSCRIPTION.create(ManageDevicesSubscription.getCode(timeframe)));
        }
        // A null flag sends no field, while true and false are sent as 1 and 0.
        if (is21 != null) {
            request.addField(IdGenerator.IS_21.createField(is21 ? 1 : 0));
        }
        if (StringUtils.isNotEmpty(expiry))
            request.addField(IdGenerator.EXPIRY.create(expiry));
        if (StringUtils.isNotEmpty(opt))
            request.addField(IdGenerator.RIGHT.create(opt));
        if (StringUtils.isNotEmpty(strike))
            request.addField(IdGenerator.STRIKE.create(strike));
        if (StringUtils.isNotEmpty(exchange))
            request.addField(IdGenerator.EXCHANGE.create(exchange));
        // The value "All" is treated like an empty trading class and is not sent.
        if (StringUtils.isNotEmpty(tradingClass) && !"All".equals(tradingClass))
            request.addField(IdGenerator.TRADING_CLASS.create(tradingClass));
        if (StringUtils.isNotEmpty(lastTradeDate))
            request.addField(IdGenerator.LAST_TRADE_DATE.create(lastTradeDate));
        if (StringUtils.isNotEmpty(multiplier))
            request.addField(IdGenerator.MULTIPLIER.create(multiplier));
        if (StringUtils.isNotEmpty(secTypeFilter))
            request.addField(IdGenerator.SEC_TYPE_FILTER.create(secTypeFilter));
        return request;
    }

    /**
     * The conidex is passed in the symbol position, so the request carries it as the SYMBOL field,
     * together with the subscription only.
     */
    public static OptionChainRequest forUnderlying(String conidex, ManageDevicesSubscription timeframe) {
        return build(conidex, null, null, timeframe, null,
                    null, null, null, null,
                    null, null, null, null);
    }

    /**
     * No expiry, right or strike is sent, so the request asks for the chain at the expiry level.
     */
    public static OptionChainRequest forExpiry(String symbol, String secType, String conidex, ManageDevicesSubscription timeframe, Boolean is21, String exchange,
                                               String multiplier, String secTypeFilter) {
        return build(symbol, secType, conidex, timeframe, is21,
                    null, null, null, exchange,
                    null, null, multiplier, secTypeFilter);
    }

    /**
     * The selected legs are joined with commas and sent in the STRIKE field, for example a list
     * holding 100 and 105 gives "100,105".
     */
    public static OptionChainRequest forLegs(String symbol, String secType, String conidex, ManageDevicesSubscription timeframe, Boolean is21, String expiry,
                                             OptionRight opt, ChartPeriodList legs) {
        // For a stock conidex the expiry, right and strikes are left out, so only the symbol,
        // type, conidex, subscription and flag are sent.
        boolean isStock = SecurityType.STOCK.matchesCode(conidex);
        return build(symbol, secType, conidex, timeframe, is21,
                    isStock ? null : expiry,
                    isStock ? null : (opt != null ? opt.getName() : null),
                    isStock ? null : (Logger2.join(legs, ",")), null,
                    null, null, null, null);
    }

    /**
     * Sends the expiry together with the trading class and last trade date, but no strike or
     * right.
     */
    public static OptionChainRequest forStrike(String symbol, String secType, String conidex, String expiry, ManageDevicesSubscription timeframe,
                                               Boolean is21, String tradingClass, String lastTradeDate) {
            return build(symbol, secType, conidex, timeframe, is21,
                         expiry, null, null, null,
                         tradingClass, lastTradeDate, null, null);
    }
}
