package commands;

import cb.ResponseMessage;

/**
 * Receives the replies to one request. The dispatcher calls onMessage for each reply carrying the
 * request id, or onFail when the reply carries an error text (tag 58). A one-shot command is
 * dropped after its first reply; a subscription stays registered until it is removed.
 */
public abstract class BaseCommand {

    public abstract void onMessage(ResponseMessage message);

    public abstract void onFail(String reason);

    /**
     * True for commands that receive a stream of replies (market data, subscriptions).
     */
    public boolean isSubscription() {
        return false;
    }
}
