package account;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Hands the reply to a positions request to its listener.
 */
public class PositionCommand extends BaseCommand {
    private final PositionListener m_listener;

    public PositionCommand(PositionListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        m_listener.onPositions(message);
    }

    @Override
    public void onFail(String reason) {
        m_listener.onFail(reason);
    }
}
