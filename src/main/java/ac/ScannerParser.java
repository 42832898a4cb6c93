package ac;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger2;

/**
 * Reads the locally stored scanners: a JSON array of {"name", "params"} objects.
 */
public final class ScannerParser {
    private ScannerParser() {
    }

    /**
     * The scanners of the stored text; empty for a null, empty or malformed text.
     */
    public static List<ScannerDefinition> parse(String stored) {
        List<ScannerDefinition> result = new ArrayList<>();
        if (stored == null || stored.trim().isEmpty()) {
            return result;
        }
        try {
            JSONArray arr = new JSONArray(stored);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                result.add(new ScannerDefinition(o.optString("name"), o.optJSONObject("params")));
            }
        } catch (JSONException e) {
            Logger2.error("ScannerParser: stored scanners are not valid JSON", e);
        }
        return result;
    }
}
