/*
 * Turns the reply to a ScanCodesMessage into a JSONObject for its listener; a transport failure
 * and an unparseable payload both reach the listener's onFail, the latter prefixed with its own
 * text.
 */
package requests;

import cb.ResponseMessage;

import commands.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the scanner parameters (a JSON object in the payload field) to its listener.
 */
public class ScanCodesCommand extends BaseCommand {

    /**
     * Receives the scanner parameters.
     */
    public interface Listener {
        void onParams(JSONObject params);

        void onFail(String reason);
    }

    private final Listener m_listener;

    public ScanCodesCommand(Listener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        String payload = message.getString(ScanCodesMessage.PAYLOAD_TAG);
        try {
            // A missing payload field becomes an empty object rather than a failure, so onParams
            // then gets {}.
            m_listener.onParams(new JSONObject(payload == null ? "{}" : payload));
        } catch (JSONException e) {
            m_listener.onFail("bad scanner parameters: " + e.getMessage());
        }
    }

    @Override
    public void onFail(String reason) {
        m_listener.onFail(reason);
    }
}
