/*
 * Hands each reply of one request to the callback as a new FyiMessage without checking it for
 * errors, and each failure as its reason. A null callback ignores both.
 */
package fyi;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its FyiCallback.
 */
public class FyiCommand extends BaseCommand {
    private final FyiCallback m_listener;

    public FyiCommand(FyiCallback listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (m_listener != null) {
            m_listener.onFyi(new FyiMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
