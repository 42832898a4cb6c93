/*
 * Turns each server reply into a LookupMessage and hands it to the listener, and passes failure
 * reasons on unchanged; with a null listener, replies and failures are dropped.
 */
package lookup;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its LookupListener.
 */
public class LookupCommand extends BaseCommand {
    private final LookupListener m_listener;

    public LookupCommand(LookupListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (m_listener != null) {
            // The copy keeps the reply's type and tags.
            m_listener.onLookup(new LookupMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
