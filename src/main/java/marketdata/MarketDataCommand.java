/*
 * Wraps each reply of the stream in a new MarketDataMessage for its handler and forwards failure
 * reasons to the same handler.
 */
package marketdata;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * The market data stream: stays registered and hands each reply to its handler.
 */
public class MarketDataCommand extends BaseCommand {
    private final MarketDataHandler m_handler;

    /**
     * The handler must not be null, because replies and failures call it without a check.
     */
    public MarketDataCommand(MarketDataHandler handler) {
        m_handler = handler;
    }

    public MarketDataHandler handler() {
        return m_handler;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        m_handler.onData(new MarketDataMessage(message));
    }

    @Override
    public void onFail(String reason) {
        m_handler.onFail(reason);
    }

    @Override
    public boolean isSubscription() {
        return true;
    }
}
