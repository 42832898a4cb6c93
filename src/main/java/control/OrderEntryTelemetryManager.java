package control;

import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records what happens during one order entry (edits, touched inputs, previews, warnings) and
 * uploads the record through the session when the order is submitted.
 */
public class OrderEntryTelemetryManager {
    public static final OrderEntryTelemetryManager INSTANCE = new OrderEntryTelemetryManager();
    public static final String ACTION = "order_entry_telemetry";

    /**
     * Inputs whose use is recorded.
     */
    public enum InputId {
        Limit,
        Size
    }

    /**
     * How an input was changed.
     */
    public enum TouchedBy {
        User,
        Preset
    }

    private JSONObject m_record = new JSONObject();

    private synchronized void put(String key, Object value) {
        try {
            m_record.put(key, value);
        } catch (JSONException e) {
            // keys are fixed, values plain
        }
    }

    public void editStarted() {
        synchronized (this) {
            m_record = new JSONObject();
        }
        put("edit_start", System.currentTimeMillis());
    }

    public void editEnded() {
        put("edit_end", System.currentTimeMillis());
    }

    public void inputTouched(InputId input, TouchedBy touchedBy) {
        put("touched_" + input.name().toLowerCase(Locale.US), touchedBy.name());
    }

    public void costReportShown() {
        put("cost_report_shown", true);
    }

    public void previewToggled(boolean shown) {
        put("preview_shown", shown);
    }

    public void orderPreviewed(Object secType, boolean positiveQuantity, boolean withLimitPrice, Object side) {
        put("preview_sec_type", String.valueOf(secType));
        put("preview_pos_qty", positiveQuantity);
        put("preview_limit", withLimitPrice);
        put("preview_side", String.valueOf(side));
    }

    public void orderRequested(Object order) {
        put("order_requested", System.currentTimeMillis());
    }

    public void recordWarning(Object warning) {
        if (warning != null) {
            put("warning", String.valueOf(warning));
        }
    }

    /**
     * Uploads the record of this entry and starts a new one.
     */
    public void reportSubmit() {
        JSONObject record;
        synchronized (this) {
            record = m_record;
            m_record = new JSONObject();
        }
        try {
            record.put("submit", System.currentTimeMillis());
        } catch (JSONException e) {
            // fixed key
        }
        AppController.getInstance().getAuthStateInstance().upload(ACTION, null, record);
    }
}
