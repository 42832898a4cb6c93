package aa;

import cb.MessageProxy;
import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Handles a reply as a MessageProxy; an error reply or a failed request goes to onFailure.
 */
public abstract class MessageResponseHandler extends BaseCommand {

    public abstract void onFailure(String error);

    public abstract void onMessage(MessageProxy messageProxy);

    @Override
    public void onMessage(ResponseMessage message) {
        if (message.isError()) {
            onFailure(message.error());
        } else {
            onMessage(new MessageProxy(message));
        }
    }

    @Override
    public void onFail(String reason) {
        onFailure(reason);
    }
}
