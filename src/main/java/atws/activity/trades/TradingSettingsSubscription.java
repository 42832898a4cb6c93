/*
 * Drives a web-rendered trading settings page of command type PRESETS, loaded from settings.html
 * and built with the subscription's version and its preset name and flag. Outgoing requests gain
 * the version under "V", and binding an activity first refreshes the current account if one
 * exists. Incoming messages are filtered by type: "BT" messages may update the order manager's
 * decision maker before their payload is passed on, and "HS" messages yield no payload.
 */
package atws.activity.trades;

import atws.activity.base.BaseActivity;
import atws.activity.melneno.WebDrivenSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.AccountProvider;

import java.util.Arrays;
import java.util.List;

import l8.StringUtils;

import orders.OrderManager;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger2;

import melneno.WebDrivenCommand;
import melneno.WebDrivenPage;

public class TradingSettingsSubscription extends WebDrivenSubscription {

    /**
     * presetName and presetFlag are read only when createPage builds the page, so set them before
     * that.
     */
    public String presetName;
    public boolean presetFlag;

    @Override
    public WebDrivenPage createPage() {
        return new TradingSettingsPage(getVersion(), presetName, presetFlag);
    }

    @Override
    public List getNativeCommands() {
        return Arrays.asList("NATIVE_BACK");
    }

    public TradingSettingsSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    @Override
    public WebDrivenCommand.Type getCommandType() {
        return WebDrivenCommand.Type.PRESETS;
    }

    @Override
    public void fillRequest(JSONObject req, JSONObject data) throws JSONException {
        super.fillRequest(req, data);
        // The version is put after the base fields, so it replaces any "V" the base may have set.
        req.put("V", getVersion());
    }

    @Override
    public void onBindActivity(BaseActivity activity) {
        AccountProvider.current().ifPresent(AccountProvider::refresh);
        super.onBindActivity(activity);
    }

    @Override
    public String getHtmlPage() {
        return "settings.html";
    }

    @Override
    public String preProcessReceivedData(JSONObject responsePayload) {
        try {
            // Both "P" and "T" are required; a missing key or wrong type throws JSONException,
            // which is logged and yields null.
            JSONObject payloadData = responsePayload.getJSONObject("P");
            final String msgTp = responsePayload.getString("T");
            if (Logger2.isDebugEnabled()) {
                Logger2.logDebug(String.format("TradingSettingsSubscription.preProcessReceivedData: %s)", responsePayload));
            }

            if (Logger2.stringsEqual(msgTp, "BT")) {
                handleDecisionMakerResponse(payloadData);
            } else if (StringUtils.areEqual(msgTp, "HS")) {
                payloadData = null;
            }
            // Returns null for "HS" messages; every other type, including "BT", returns the
            // payload as JSON text.
            return payloadData != null ? payloadData.toString() : null;
        } catch (JSONException e) {
            Logger2.logError(e.getMessage(), true);
            return null;
        }
    }

    /**
     * The decision maker changes only when the payload has a "data" object, "action" equals
     * "response" and "new_decision_maker" is non-empty; optString gives an empty string for a
     * missing key, so an absent value is ignored.
     */
    public final void handleDecisionMakerResponse(JSONObject payloadData) {
        JSONObject data = payloadData.optJSONObject("data");
        String action = payloadData.optString("action");
        if (data != null && StringUtils.areEqual(action, "response")) {
            String newDecisionMaker = data.optString("new_decision_maker");
            if (StringUtils.isNotEmpty(newDecisionMaker)) {
                OrderManager.instance.setDecisionMaker(newDecisionMaker);
            }
        }
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public void setPresetFlag(boolean presetFlag) {
        this.presetFlag = presetFlag;
    }
}
