package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): the scanner parameters, message type "SP". The
 * request JSON {"location": ..., "scanCodes": [...]} is in tag 9430; the reply JSON, in the same tag,
 * is {"instruments": [{"code", "name", "location"}], "scanTypes": [{"code", "name"}]}: every
 * instrument the test gives, and the scan types of the instrument at the asked location (all scan
 * types when no location is asked), only those of the asked scan codes when some are asked.
 */
public final class ScannerParamsHandler implements StandInServer.Handler {
    public static final String TYPE = "SP";
    public static final int PAYLOAD = 9430;

    private final Map<String, String[]> m_instruments = new LinkedHashMap<>();
    private final Map<String, String> m_scanTypes = new LinkedHashMap<>();
    private final Map<String, List<String>> m_typeInstruments = new LinkedHashMap<>();

    /** An instrument a scanner can scan (e.g. STK, "US Stocks", STK.US.MAJOR). */
    public synchronized ScannerParamsHandler addInstrument(String code, String name, String location) {
        m_instruments.put(code, new String[] {name, location});
        return this;
    }

    /** A scan type and the instruments it scans. */
    public synchronized ScannerParamsHandler addScanType(String code, String name, String... instruments) {
        m_scanTypes.put(code, name);
        m_typeInstruments.put(code, List.of(instruments));
        return this;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        try {
            StandInServer.send(session, in.reply().put(PAYLOAD, answer(new JSONObject(in.get(PAYLOAD))).toString()));
        } catch (JSONException | RuntimeException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "bad scanner parameters request: " + e.getMessage()));
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        String location = request.optString("location", "");
        JSONArray codes = request.optJSONArray("scanCodes");
        List<String> asked = new ArrayList<>();
        for (int i = 0; codes != null && i < codes.length(); i++) {
            asked.add(codes.getString(i));
        }
        String instrument = null;
        JSONArray instruments = new JSONArray();
        for (Map.Entry<String, String[]> e : m_instruments.entrySet()) {
            instruments.put(new JSONObject().put("code", e.getKey()).put("name", e.getValue()[0]).put("location", e.getValue()[1]));
            if (e.getValue()[1].equals(location)) {
                instrument = e.getKey();
            }
        }
        if (!location.isEmpty() && instrument == null) {
            throw new IllegalArgumentException("unknown location " + location);
        }
        JSONArray types = new JSONArray();
        for (Map.Entry<String, String> e : m_scanTypes.entrySet()) {
            if ((instrument == null || m_typeInstruments.get(e.getKey()).contains(instrument))
                    && (asked.isEmpty() || asked.contains(e.getKey()))) {
                types.put(new JSONObject().put("code", e.getKey()).put("name", e.getValue()));
            }
        }
        return new JSONObject().put("instruments", instruments).put("scanTypes", types);
    }
}
