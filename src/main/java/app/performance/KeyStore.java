package app.performance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages the app sends to the performance web app of a contract section.
 */
public final class KeyStore {
    private KeyStore() {
    }

    /** The order quantity the performance is shown for: {"action":"quantity","QTY":quantity}. */
    public static String forQuantity(int quantity) {
        try {
            return new JSONObject().put("action", "quantity").put("QTY", quantity).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view mode of the details web app: {"action":"viewMode","MODE":mode}. */
    public static String viewModeChange(int mode) {
        try {
            return new JSONObject().put("action", "viewMode").put("MODE", mode).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
