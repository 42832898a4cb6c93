package quoteinfo;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger;

/**
 * The quote info and market data permission descriptors ("quote_info.json"), as loaded from the
 * stored file. The last valid content loaded is kept.
 */
public final class QuoteInfoData {
    private static final Logger LOGGER = new Logger("QuoteInfoData");
    private static final AtomicReference<JSONObject> DESCRIPTOR = new AtomicReference<>();

    private QuoteInfoData() {
    }

    /**
     * Parses the descriptor content and keeps it; content that is not a JSON object is logged and
     * leaves the kept descriptor as it was.
     */
    public static void load(String json) {
        try {
            DESCRIPTOR.set(new JSONObject(json));
        } catch (JSONException e) {
            LOGGER.err(".load quote_info.json cannot be parsed: " + e.getMessage());
        }
    }

    /** The kept descriptor; null until a valid one was loaded. */
    public static JSONObject descriptor() {
        return DESCRIPTOR.get();
    }
}
