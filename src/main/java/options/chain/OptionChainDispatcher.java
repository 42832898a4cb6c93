/*
 * Routes each option chain reply to one callback of an OptionChainListener. A message whose
 * SUCCESS flag is present but not set goes to onError. Otherwise the reply fields are read and a
 * LegContractsReply is built, and exactly one of four callbacks is chosen in a fixed order: leg
 * contracts, then conidex, then company name, then the plain chain reply. The dispatcher holds no
 * state beyond the listener.
 */
package options.chain;

import db.IdGenerator;

import aa.MessageHandler;
import handlers.ReplyHandler;

import cb.Message;
import cb.MessageBody;

import l8.StringUtils;

/**
 * Dispatches incoming messages for {@link OptionChainListener}.
 */
public class OptionChainDispatcher implements MessageHandler, ReplyHandler {

    /**
     * Receives every dispatched callback; the field is set once in the constructor.
     */
    public final OptionChainListener listener;

    public OptionChainDispatcher(OptionChainListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches a message for the listener.
     * @param message message to be dispatched
     */
    @Override
    public void onMessage(Message message) {
        // A missing SUCCESS flag is treated as success, so only an explicit unset flag reports an
        // error.
        MessageBody data = message.getBody();

        // check if this message is error
        if (IdGenerator.SUCCESS.isPresent(data) && !IdGenerator.SUCCESS.isSet(data)) {
            listener.onError(IdGenerator.ERROR_MESSAGE.text(data), IdGenerator.ERROR_CODE.value(data));
        } else {

            // read reply fields
            final String symbol = IdGenerator.SYMBOL.text(data);
            final String expiry = IdGenerator.EXPIRY.text(data);
            final String secType = IdGenerator.REPLY_SEC_TYPE.text(data);
            final String strike = IdGenerator.REPLY_STRIKE.text(data);
            final String conidex = IdGenerator.REPLY_CONIDEX.text(data);
            final String opt = IdGenerator.RIGHT.text(data);
            final String months = IdGenerator.MONTHS.text(data);
            final String exchange = IdGenerator.REPLY_EXCHANGE.text(data);
            final String companyName = IdGenerator.COMPANY_NAME.text(data);
            final String multiplier = IdGenerator.REPLY_MULTIPLIER.text(data);
            final String lastTradeDate = IdGenerator.REPLY_LAST_TRADE_DATE.text(data);
            final String sub = IdGenerator.SUB.text(data);
            final String secTypeFilter = IdGenerator.EXCHANGE.text(data);
            final String userListRef = IdGenerator.USER_LIST_REF.text(data);
            final String timeframe = IdGenerator.TIMEFRAME.text(data);
            final String userListName = IdGenerator.USER_LIST_NAME.text(data);
            // Parsing legs first lets a non-empty leg list take priority over every other field of
            // the same reply.
            LegContractsReply legsReply = new LegContractsReply(message);
            final String symbolToUse = IdGenerator.SYMBOL_TO_USE.text(data);
            final String multiplierToUse = IdGenerator.MULTIPLIER_TO_USE.text(data);

            // call appropriate method depending on the reply content
            if (!legsReply.getContracts().isEmpty()) {
                // The order of these tests decides the callback. For example, a reply with both
                // legs and a conidex reaches only onLegContractsReply, and a reply with a conidex
                // and a company name reaches only onConidexReply.
                listener.onLegContractsReply(symbol, expiry, conidex, opt, legsReply);
            } else if (StringUtils.isNotEmpty(conidex)) {
                listener.onConidexReply(symbol, expiry, opt, conidex, months, exchange, symbolToUse, multiplierToUse);
            } else if (StringUtils.isNotEmpty(companyName)) {
                listener.onCompanyNameReply(symbol, multiplierToUse, companyName, multiplier, lastTradeDate, sub);
            } else {
                listener.onChainReply(symbol, expiry, secType, userListRef, strike, secTypeFilter, timeframe, userListName);
            }
        }
    }
}
