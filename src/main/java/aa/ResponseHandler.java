package aa;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * A command that handles a reply in onResponse. An error reply goes to onFailure(text, reply) when
 * the handler is an ErrorDetailsHandler, else to onError; a failed request goes to onError. A
 * timed-out request is told through onTimeout, a hook that does nothing by default.
 */
public abstract class ResponseHandler extends BaseCommand {

    public abstract void onResponse(ResponseMessage reply);

    public abstract void onError(String error);

    public void onTimeout() {
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (message.isError()) {
            if (this instanceof ErrorDetailsHandler) {
                ((ErrorDetailsHandler) this).onFailure(message.error(), message);
            } else {
                onError(message.error());
            }
        } else {
            onResponse(message);
        }
    }

    @Override
    public void onFail(String reason) {
        onError(reason);
    }
}
