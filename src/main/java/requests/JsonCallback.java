package requests;

import commands.CommandState;

import org.json.JSONObject;

/**
 * Receives a JSON reply, or the error of the request.
 */
public interface JsonCallback {
    void onJson(JSONObject json, CommandState state);

    void onError(String err);
}
