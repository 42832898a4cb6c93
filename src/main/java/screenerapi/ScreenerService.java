/*
 * Sends screener requests to the server and turns their replies into result objects. Each public
 * method builds its request JSON with action and put, then hands it to send with a Parser that
 * picks its result out of the reply (ScannerResult, FactorsResult, InstrumentsResult,
 * ScreenersResponse or CustomScreenersMetadata). send owns the whole round trip: it checks the
 * reply for an error, runs the parser and posts exactly one callback per reply. The single
 * instance holds no state, so calls may overlap.
 */
package screenerapi;

import atws.shared.util.BaseUIUtil;

import cb.BaseMessage;

import commands.CommandState;

import control.AppController;

import db.IdGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.JsonCallback;

import screeners.CustomScreenersMetadata;
import screeners.FactorSnapshotRequest;
import screeners.ScannerRequest;

import utils.ResponseCallback;

/**
 * The screener API of the server: metadata (custom and predefined screeners), scans, predefined
 * factors and factor snapshots. Each request is a message of type "SCR" with the request JSON
 * ({"action": ..., parameters}) in the CONTENT field; the JSON reply is parsed and handed to the
 * callback on the UI thread (onSuccess with the result, onFail with the error text).
 */
public final class ScreenerService {
    /**
     * Message type of every screener request.
     */
    public static final String TYPE = "SCR";

    private static final ScreenerService INSTANCE = new ScreenerService();

    private ScreenerService() {
    }

    public static ScreenerService getInstance() {
        return INSTANCE;
    }

    public void requestCustomMetadata(ScreenerRequestOptions options, ResponseCallback callback) {
        // The whole reply is read by CustomScreenersMetadata.fromJson.
        send(metadataRequest("customMetadata", options), callback, CustomScreenersMetadata::fromJson);
    }

    public void requestPredefinedMetadata(ScreenerRequestOptions options, ResponseCallback callback) {
        // Only the reply's "screeners" array is read; a missing array gives an empty list.
        send(metadataRequest("predefinedMetadata", options), callback,
                json -> new ScreenersResponse(CustomScreenersMetadata.ScreenerInfo.listFromJson(json.optJSONArray("screeners"))));
    }

    public void requestScanner(ScannerRequest request, ResponseCallback callback) {
        JSONObject json = action("scanner");
        put(json, "assetClass", request.assetClass());
        put(json, "assetClassName", request.assetClassName());
        // With no screener the value is null, which org.json treats as removing the key, so
        // "screener" is left out.
        put(json, "screener", request.screener() != null ? request.screener().getId() : null);
        put(json, "filters", new JSONObject(request.filters()));
        // A reply with no "contracts" array gives an empty list, not a failure.
        send(json, callback, reply -> new ScannerResult(list(reply.optJSONArray("contracts"))));
    }

    public void requestPredefinedFactors(FactorsRequest request, ResponseCallback callback) {
        JSONObject json = action("factors");
        put(json, "assetClass", request.assetClass());
        send(json, callback, reply -> new FactorsResult(list(reply.optJSONArray("factors"))));
    }

    public void requestFactorSnapshot(FactorSnapshotRequest request, ResponseCallback callback) {
        JSONObject json = action("factorSnapshot");
        put(json, "assetClass", request.assetClass());
        put(json, "assetClassName", request.assetClassName());
        // Each filter key becomes a field of the "filters" object, with its value as text.
        Map<String, String> filters = request.filters().values();
        put(json, "filters", new JSONObject(filters));
        // Sort goes as a nested object, e.g. {"field":"...","direction":"..."}.
        JSONObject sort = new JSONObject();
        put(sort, "field", request.sort().field());
        put(sort, "direction", request.sort().direction());
        put(json, "sort", sort);
        send(json, callback, reply -> new InstrumentsResult(list(reply.optJSONArray("instruments"))));
    }

    /**
     * May throw; send turns that into onFail instead of onSuccess.
     */
    private interface Parser {
        Object parse(JSONObject reply) throws JSONException;
    }

    private static void send(JSONObject request, ResponseCallback callback, Parser parser) {
        BaseMessage message = new BaseMessage(TYPE);
        // The whole request JSON travels as text in the CONTENT field.
        message.addField(IdGenerator.CONTENT.id(), request.toString());
        AppController.getInstance().sendCommand(message, new JsonCallback() {
            @Override
            public void onJson(JSONObject json, CommandState state) {
                // A reply with an "error" key fails with its text, even when it also carries data.
                String error = json.optString("error", null);
                if (error != null) {
                    BaseUIUtil.runOnUiThread(() -> callback.onFail(error));
                    return;
                }
                Object result;
                try {
                    result = parser.parse(json);
                } catch (JSONException | RuntimeException e) {
                    // Example: a parse error "x" reaches the callback as "bad screener reply: x".
                    BaseUIUtil.runOnUiThread(() -> callback.onFail("bad screener reply: " + e.getMessage()));
                    return;
                }
                // Parsing runs on the reply's thread; only the callback is posted to the UI
                // thread.
                BaseUIUtil.runOnUiThread(() -> callback.onSuccess(result));
            }

            @Override
            public void onError(String err) {
                BaseUIUtil.runOnUiThread(() -> callback.onFail(err));
            }
        });
    }

    private static JSONObject metadataRequest(String action, ScreenerRequestOptions options) {
        JSONObject json = action(action);
        // Each option goes as a boolean field, e.g.
        // {"action":"customMetadata","assetClasses":true,"screeners":false,"filters":true}.
        put(json, "assetClasses", options.assetClasses());
        put(json, "screeners", options.screeners());
        put(json, "filters", options.filters());
        return json;
    }

    private static JSONObject action(String action) {
        JSONObject json = new JSONObject();
        put(json, "action", action);
        return json;
    }

    /**
     * Turns org.json's checked JSONException (raised, for example, for a NaN or infinite number)
     * into an unchecked exception, so the request builders need no try blocks.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A null array gives an empty list; entries are kept raw, including JSONObject.NULL for null
     * entries.
     */
    private static List<Object> list(JSONArray array) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.opt(i));
        }
        return items;
    }
}
