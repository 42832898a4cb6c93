package options.chain;

/**
 * Handles option chain messages.
 */
public abstract class OptionChainListener {
    /**
     * Handles an error reply.
     *
     * @param errorMessage error text
     * @param errorCode error code
     */
    public abstract void onError(String errorMessage, int errorCode);

    /**
     * Handles a reply without leg contracts, conidex or company name.
     */
    public void onChainReply(String symbol, String expiry, String secType, String userListRef, String strike,
                             String secTypeFilter, String timeframe, String userListName) {
    }

    /**
     * Handles a reply that carries leg contracts.
     *
     * @param legContracts leg contracts of the reply
     */
    public void onLegContractsReply(String symbol, String expiry, String conidex, String opt, LegContractsReply legContracts) {
    }

    /**
     * Handles a reply that carries a conidex.
     */
    public void onConidexReply(String symbol, String expiry, String opt, String conidex, String months,
                               String exchange, String symbolToUse, String multiplierToUse) {
    }

    /**
     * Handles a reply that carries a company name.
     */
    public void onCompanyNameReply(String symbol, String multiplierToUse, String companyName, String multiplier,
                                   String lastTradeDate, String sub) {
    }
}
