package atws.shared.activity.orders;

import org.json.JSONException;
import org.json.JSONObject;

import cb.BaseMessage;

import control.AppController;

/**
 * Stores the user's mid-price preset of a contract and side on the server (type "PCP", action
 * "save"; the JSON request in tag 9600).
 */
public class PriceCapSavePresetRequest extends BaseMessage {

    public PriceCapSavePresetRequest(PriceCapPreset preset, String conidEx, char side) throws JSONException {
        super(PriceCapGetPresetRequest.TYPE);
        JSONObject json = new JSONObject();
        json.put("action", "save");
        json.put("conidex", conidEx);
        json.put("side", String.valueOf(side));
        json.put("preset", toJson(preset));
        setField(AppController.JSON_TAG, json.toString());
        assignRequestId();
    }

    /**
     * The preset's fields as JSON (empty for no preset), as they go to the server.
     */
    public static JSONObject toJson(PriceCapPreset preset) throws JSONException {
        return preset != null ? preset.toJson() : new JSONObject();
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
