package options.chain;

import fields.IdGenerator;

import handlers.MessageHandler;
import handlers.ReplyHandler;

import protocol.Message;
import protocol.MessageData;

import l8.StringUtils;

/**
 * Dispatches incoming messages for {@link OptionChainListener}.
 */
public class OptionChainDispatcher implements MessageHandler, ReplyHandler {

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
        MessageData data = message.getData();

        // check if this message is error
        if (IdGenerator.SUCCESS.isPresent(data) && !IdGenerator.SUCCESS.isTrue(data)) {
            // An error is reported only when the success flag is present and false. A message
            // without the flag is handled as a reply.
            listener.onError(IdGenerator.ERROR_MESSAGE.getString(data), IdGenerator.ERROR_CODE.get(data));
        } else {

            // read reply fields
            final String symbol = IdGenerator.SYMBOL.getString(data);
            final String expiry = IdGenerator.EXPIRY.getString(data);
            final String secType = IdGenerator.REPLY_SEC_TYPE.getString(data);
            final String strike = IdGenerator.REPLY_STRIKE.getString(data);
            final String conidex = IdGenerator.REPLY_CONIDEX.getString(data);
            final String opt = IdGenerator.RIGHT.getString(data);
            final String months = IdGenerator.MONTHS.getString(data);
            final String exchange = IdGenerator.REPLY_EXCHANGE.getString(data);
            final String companyName = IdGenerator.COMPANY_NAME.getString(data);
            final String multiplier = IdGenerator.REPLY_MULTIPLIER.getString(data);
            final String lastTradeDate = IdGenerator.REPLY_LAST_TRADE_DATE.getString(data);
            final String sub = IdGenerator.SUB.getString(data);
            final String secTypeFilter = IdGenerator.EXCHANGE.getString(data);
            final String userListRef = IdGenerator.USER_LIST_REF.getString(data);
            final String timeframe = IdGenerator.TIMEFRAME.getString(data);
            final String userListName = IdGenerator.USER_LIST_NAME.getString(data);
            // Legs are parsed before branching because their presence decides which callback runs.
            LegContractsReply legsReply = new LegContractsReply(message);
            final String symbolToUse = IdGenerator.SYMBOL_TO_USE.getString(data);
            final String multiplierToUse = IdGenerator.MULTIPLIER_TO_USE.getString(data);

            // call appropriate method depending on the reply content
            if (!legsReply.getContracts().isEmpty()) {
                // The branches are exclusive and checked in order: leg contracts, then conidex,
                // then company name, then onChainReply. So a reply with both legs and a conidex
                // reaches only onLegContractsReply.
                listener.onLegContractsReply(symbol, expiry, conidex, opt, legsReply);
            } else if (StringUtils.isNotEmpty(conidex)) {
                // Any non-empty conidex without legs lands here, even if a company name is also
                // present.
                listener.onConidexReply(symbol, expiry, opt, conidex, months, exchange, symbolToUse, multiplierToUse);
            } else if (StringUtils.isNotEmpty(companyName)) {
                listener.onCompanyNameReply(symbol, multiplierToUse, companyName, multiplier, lastTradeDate, sub);
            } else {
                listener.onChainReply(symbol, expiry, secType, userListRef, strike, secTypeFilter, timeframe, userListName);
            }
        }
    }
}
