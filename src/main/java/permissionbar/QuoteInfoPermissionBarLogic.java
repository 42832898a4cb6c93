package permissionbar;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger;

/**
 * The crypto badge descriptors of the quote info permission bar ("crypto.json"), as loaded from
 * the stored file. The last valid content loaded is kept.
 */
public final class QuoteInfoPermissionBarLogic {
    private static final Logger LOGGER = new Logger("QuoteInfoPermissionBarLogic");
    private static final AtomicReference<JSONObject> DESCRIPTOR = new AtomicReference<>();

    private QuoteInfoPermissionBarLogic() {
    }

    /**
     * Parses the descriptor content and keeps it; content that is not a JSON object is logged and
     * leaves the kept descriptor as it was.
     */
    public static void load(String json) {
        try {
            DESCRIPTOR.set(new JSONObject(json));
        } catch (JSONException e) {
            LOGGER.err(".load crypto.json cannot be parsed: " + e.getMessage());
        }
    }
}
