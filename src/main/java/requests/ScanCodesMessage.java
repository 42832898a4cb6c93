package requests;

import cb.BaseMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the scanner parameters of a location and scan codes (type "SP"); the request is a JSON
 * object {"location": ..., "scanCodes": [...]} in the payload field.
 */
public class ScanCodesMessage extends BaseMessage {
    public static final String TYPE = "SP";
    public static final int PAYLOAD_TAG = 9430;

    public ScanCodesMessage(String locationCode, String[] scanCodes) throws JSONException {
        super(TYPE);
        JSONObject json = new JSONObject();
        json.put("location", locationCode);
        JSONArray codes = new JSONArray();
        if (scanCodes != null) {
            for (String code : scanCodes) {
                codes.put(code);
            }
        }
        json.put("scanCodes", codes);
        addField(PAYLOAD_TAG, json.toString());
        assignRequestId();
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
