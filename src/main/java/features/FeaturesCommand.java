/*
 * Wraps every reply of a request in a FeaturesMessage and passes it on, error replies included,
 * since none is checked. Failures pass on as their reason, and a null listener drops both.
 */
package features;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its FeaturesListener.
 */
public class FeaturesCommand extends BaseCommand {
    private final FeaturesListener m_listener;

    public FeaturesCommand(FeaturesListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (m_listener != null) {
            m_listener.onFeatures(new FeaturesMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
