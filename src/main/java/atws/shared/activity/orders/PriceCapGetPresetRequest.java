package atws.shared.activity.orders;

import org.json.JSONException;
import org.json.JSONObject;

import cb.BaseMessage;

import control.AppController;

/**
 * Asks the server for the user's mid-price preset of a contract and side (type "PCP", action
 * "get"; the JSON request in tag 9600). The reply carries the preset as JSON in the same tag.
 */
public class PriceCapGetPresetRequest extends BaseMessage {
    public static final String TYPE = "PCP";

    public PriceCapGetPresetRequest(String conidEx, char side) throws JSONException {
        super(TYPE);
        JSONObject json = new JSONObject();
        json.put("action", "get");
        json.put("conidex", conidEx);
        json.put("side", String.valueOf(side));
        setField(AppController.JSON_TAG, json.toString());
        assignRequestId();
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
