package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): live market scanners, message type "SCN". A
 * subscribe (9300 = subscribe) carries the scan in 9302 as JSON {"instrument": sec type, "scanCode",
 * "location": location code (optional), "filters": {"price": minimum last price} (optional)}. The scan
 * is computed from the server's contracts, the locations (code: exchanges) and the prices (last and
 * close per conid) the test gives: contracts of the instrument that have a price (and, for a known
 * location, trade on one of its exchanges), TOP_PERC_GAIN the rising ones by
 * change % (largest first), TOP_PERC_LOSE the falling ones (largest fall first). The reply (same
 * request id) has 8400 = "conid@exchange" keys ";"-separated in scan order, 8402 = their count.
 * Running scans are answered again whenever a price changes.
 */
public final class ScannerRunHandler implements StandInServer.Handler {
    public static final String TYPE = "SCN";

    private final StandInServer m_server;
    private final Map<String, double[]> m_prices = new ConcurrentHashMap<>();
    private final Map<String, List<String>> m_locations = new ConcurrentHashMap<>();
    private final List<Object[]> m_running = new CopyOnWriteArrayList<>();

    public ScannerRunHandler(StandInServer server) {
        m_server = server;
    }

    public ScannerRunHandler addLocation(String code, String... exchanges) {
        m_locations.put(code, List.of(exchanges));
        return this;
    }

    /** Sets the last and the previous close price of a contract and answers the running scans again. */
    public void setPrice(String conid, double last, double close) throws IOException {
        m_prices.put(conid, new double[] {last, close});
        for (Object[] run : m_running) {
            answer((StandInServer.Session) run[0], (WireMessage) run[1]);
        }
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        if ("subscribe".equals(in.get(9300))) {
            m_running.add(new Object[] {session, in});
            answer(session, in);
        }
    }

    private void answer(StandInServer.Session session, WireMessage in) throws IOException {
        List<String> keys;
        try {
            keys = scan(new JSONObject(in.get(9302)));
        } catch (JSONException | RuntimeException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "bad scanner request: " + e.getMessage()));
            return;
        }
        StandInServer.send(session, in.reply().put(8400, String.join(";", keys)).put(8402, Integer.toString(keys.size())));
    }

    private List<String> scan(JSONObject params) throws JSONException {
        String instrument = params.getString("instrument");
        String scanCode = params.getString("scanCode");
        List<String> exchanges = m_locations.get(params.optString("location", ""));
        JSONObject filters = params.optJSONObject("filters");
        double minPrice = filters == null ? 0 : filters.optDouble("price", 0);
        boolean gainers;
        if ("TOP_PERC_GAIN".equals(scanCode)) {
            gainers = true;
        } else if ("TOP_PERC_LOSE".equals(scanCode)) {
            gainers = false;
        } else {
            throw new IllegalArgumentException("unknown scan code " + scanCode);
        }
        List<StandInServer.Contract> found = new ArrayList<>();
        for (StandInServer.Contract c : m_server.contracts()) {
            double[] p = m_prices.get(c.conid);
            if (p == null || !c.secType.equals(instrument) || exchanges != null && !exchanges.contains(c.exchange) || p[0] < minPrice) {
                continue;
            }
            double change = change(p);
            if (gainers ? change > 0 : change < 0) {
                found.add(c);
            }
        }
        Comparator<StandInServer.Contract> byChange = Comparator.comparingDouble(c -> change(m_prices.get(c.conid)));
        found.sort(gainers ? byChange.reversed() : byChange);
        List<String> keys = new ArrayList<>();
        for (StandInServer.Contract c : found) {
            keys.add(c.conid + "@" + c.exchange);
        }
        return keys;
    }

    private static double change(double[] price) {
        return (price[0] - price[1]) / price[1] * 100;
    }
}
