/*
 * Passes one request's replies and failures on to an AlertListener, each reply wrapped as an
 * AlertMessage; with a null listener, both are dropped.
 */
package alerts;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its AlertListener.
 */
public class AlertCommand extends BaseCommand {
    private final AlertListener m_listener;

    public AlertCommand(AlertListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (m_listener != null) {
            // The wrapper keeps only the first value of a repeated tag.
            m_listener.onAlert(new AlertMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
