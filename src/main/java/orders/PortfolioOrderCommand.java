/*
 * Wraps each reply as a PortfolioOrderMessage for the listener and forwards failure reasons to it.
 * A null listener drops both.
 */
package orders;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes portfolio order replies to the listener; convertPnL tells whether PnL came converted.
 */
public class PortfolioOrderCommand extends BaseCommand {
    private final PortfolioOrderListener m_listener;
    /**
     * The flag is only stored and exposed through convertPnL(); onMessage and onFail do not read
     * it.
     */
    private final boolean m_convertPnL;

    public PortfolioOrderCommand(PortfolioOrderListener listener, boolean convertPnL) {
        m_listener = listener;
        m_convertPnL = convertPnL;
    }

    public boolean convertPnL() {
        return m_convertPnL;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (m_listener != null) {
            m_listener.onPortfolioOrder(new PortfolioOrderMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
