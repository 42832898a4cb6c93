package aa;

import cb.MessageProxy;
import cb.ResponseMessage;

import commands.BaseCommand;

import db.IdGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a cloud storage reply whose CONTENT field is a JSON object. A missing content gives an
 * empty object; content that is not JSON, an error reply or a failed request go to onRequestError.
 */
public abstract class JsonResponseHandler extends BaseCommand {

    public abstract void onRequestError(String error);

    public abstract void onJson(JSONObject data, MessageProxy messageProxy);

    @Override
    public void onMessage(ResponseMessage message) {
        if (message.isError()) {
            onRequestError(message.error());
            return;
        }
        String content = message.getString(IdGenerator.CONTENT.id());
        JSONObject data;
        try {
            data = content == null || content.trim().isEmpty() ? new JSONObject() : new JSONObject(content);
        } catch (JSONException e) {
            onRequestError("Malformed JSON content: " + e.getMessage());
            return;
        }
        onJson(data, new MessageProxy(message));
    }

    @Override
    public void onFail(String reason) {
        onRequestError(reason);
    }
}
