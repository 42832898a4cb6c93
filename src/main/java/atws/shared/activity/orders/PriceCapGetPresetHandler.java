package atws.shared.activity.orders;

import org.json.JSONException;
import org.json.JSONObject;

import cb.ResponseMessage;

import commands.BaseCommand;

import control.AppController;

import utils.Logger2;
import utils.ResponseCallback;

/**
 * Reads the reply to a PriceCapGetPresetRequest: the preset (JSON in tag 9600, under "preset" or
 * as the whole object) goes to the callback's onSuccess; an error reply or bad JSON to its
 * onFailure.
 */
public class PriceCapGetPresetHandler extends BaseCommand {
    private final ResponseCallback m_callback;

    public PriceCapGetPresetHandler(ResponseCallback callback) {
        m_callback = callback;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        String text = message.getString(AppController.JSON_TAG);
        if (text == null || text.isEmpty()) {
            onFail("price cap preset reply without data");
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            JSONObject preset = json.optJSONObject("preset");
            m_callback.onSuccess(new PriceCapPreset(preset != null ? preset : json));
        } catch (JSONException e) {
            onFail("bad price cap preset reply: " + e.getMessage());
        }
    }

    @Override
    public void onFail(String reason) {
        Logger2.warning("PriceCapGetPreset failed: " + reason);
        m_callback.onFailure(reason);
    }
}
