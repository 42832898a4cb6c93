/*
 * Passes any successful reply to the listener's onSwitched without reading its content. A failure
 * only logs the reason, and the listener is not told.
 */
package login;

import cb.ResponseMessage;

import commands.BaseCommand;

import utils.Logger;

/**
 * Receives the server's read-write switch confirmation.
 */
public class RwSwitchCommand extends BaseCommand {
    private static final Logger LOG = new Logger("RwSwitchCommand");

    private final RwSwitchListener m_listener;

    public RwSwitchCommand(RwSwitchListener listener) {
        // The listener must be non-null, or onMessage throws.
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        m_listener.onSwitched();
    }

    @Override
    public void onFail(String reason) {
        LOG.err("RW switch failed: " + reason);
    }
}
