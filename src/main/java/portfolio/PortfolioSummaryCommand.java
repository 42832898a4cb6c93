package portfolio;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a portfolio summary request to its listener. A null listener drops the reply.
 */
public class PortfolioSummaryCommand extends BaseCommand {

    public final PortfolioSummaryListener listener;

    public PortfolioSummaryCommand(PortfolioSummaryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (listener == null) {
            return;
        }
        if (message.isError()) {
            listener.onFail(message.error());
        } else {
            listener.onPortfolioSummary(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
