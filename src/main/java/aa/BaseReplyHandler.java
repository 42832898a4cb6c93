package aa;

import cb.Message;
import cb.ResponseMessage;

import commands.BaseCommand;

import org.json.JSONObject;

/**
 * A command whose reply goes to onReply together with the request it answers. An error reply or
 * a failed request goes to onError; a reply whose JSON content cannot be read goes to
 * onUnexpectedData.
 */
public abstract class BaseReplyHandler extends BaseCommand {
    private volatile JSONObject m_request;

    public abstract void onReply(JSONObject request, Message reply);

    public abstract void onError(String error);

    public abstract void onUnexpectedData();

    /**
     * The request this handler answers (handed back with the reply).
     */
    public void setRequest(JSONObject request) {
        m_request = request;
    }

    public JSONObject request() {
        return m_request;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (message.isError()) {
            onError(message.error());
            return;
        }
        Message reply = new Message(message);
        if (reply.json() == null) {
            onUnexpectedData();
            return;
        }
        onReply(m_request, reply);
    }

    @Override
    public void onFail(String reason) {
        onError(reason);
    }
}
