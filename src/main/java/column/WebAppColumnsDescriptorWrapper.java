package column;

import atws.shared.sectype.SecurityType;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger;

/**
 * The web app column descriptors ("columns.json": an object of column sets), as loaded from the
 * stored file. The last valid content loaded is kept.
 */
public final class WebAppColumnsDescriptorWrapper {
    private static final Logger LOGGER = new Logger("WebAppColumnsDescriptorWrapper");
    private static final AtomicReference<JSONObject> DESCRIPTOR = new AtomicReference<>();

    private WebAppColumnsDescriptorWrapper() {
    }

    /**
     * Parses the descriptor content and keeps it; content that is not a JSON object is logged and
     * leaves the kept descriptor as it was.
     */
    public static void load(String json) {
        try {
            DESCRIPTOR.set(new JSONObject(json));
        } catch (JSONException e) {
            LOGGER.err(".load columns.json cannot be parsed: " + e.getMessage());
        }
    }
    /** Whether contracts of the security type show the market data grid: every known type. */
    public static boolean supportsMktDataGrid(SecurityType secType) {
        return secType != null && !SecurityType.isUnknownType(secType);
    }

    /** Whether the loaded descriptors hold a column set for the security type. */
    public static boolean hasWebAppColumns(SecurityType secType) {
        JSONObject descriptor = DESCRIPTOR.get();
        return descriptor != null && secType != null && descriptor.has(secType.getCode());
    }
}
