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
 * STAND-IN part (see StandInServer): the cloud storage of watchlists and scanners, message type
 * "CCP". Kept per user in memory: the pages a test gives and those the client
 * saves, each with id, name, owner UID (negative: a system list), content (a watchlist's rows
 * {"I":[{"conid",...}]}, a scanner's parameters JSON) and a hash computed from name and content.
 * The action is in 6003; request items are a JSON array in 6006 ({"id","name","hash","content"});
 * single-item requests carry 6005 id and 6002 hash. The reply echoes 6003 and gives one row per
 * page: 6005 id, 6002 hash ("-": deleted), 6001 name, 6070 UID, 6006 content. Actions: WI initial
 * setup / SL load / SG, WG get (and subscribe) / WN snapshot: the pages; WL list: the pages whose
 * hash differs from the client's key (rows without content when equal) and deleted markers for keys
 * the cloud lacks; WS, WP, WU, SS, SP save (new ids from 100 up; an upgrade SP is answered as a save
 * SS); SU scanner keys: the changed or deleted ones; WR, SR remove; WX unsubscribe. A change made
 * through addWatchlist while a session subscribes to that id is sent to it under its subscription.
 */
public final class CcpStorageHandler implements StandInServer.Handler {
    public static final String TYPE = "CCP";
    public static final int SERVER_NAME = 6001;
    public static final int HASH = 6002;
    public static final int ACTION = 6003;
    public static final int WATCHLIST_ID = 6005;
    public static final int CONTENT = 6006;
    public static final int UID = 6070;
    public static final String DELETED = "-";

    /** One stored page. */
    public static final class Page {
        public final String id;
        public final String name;
        public final String content;
        public final long uid;

        Page(String id, String name, String content, long uid) {
            this.id = id;
            this.name = name;
            this.content = content;
            this.uid = uid;
        }

        public String hash() {
            return Integer.toHexString((name + "\u0000" + content).hashCode());
        }

        /** The conids of a watchlist's rows. */
        public List<String> conids() {
            List<String> result = new ArrayList<>();
            try {
                JSONArray rows = new JSONObject(content).optJSONArray("I");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    result.add(rows.getJSONObject(i).getString("conid"));
                }
            } catch (JSONException e) {
                // not a watchlist
            }
            return result;
        }
    }

    private final Map<String, Map<String, Page>> m_watchlists = new LinkedHashMap<>();
    private final Map<String, Map<String, Page>> m_scanners = new LinkedHashMap<>();
    /** user -> page id -> [session, request id] of a get-and-subscribe. */
    private final Map<String, Map<String, Object[]>> m_subscriptions = new LinkedHashMap<>();
    private int m_nextId = 100;

    /** A watchlist of the user with the given contract ids as rows; uid < 0 makes it a system list. */
    public synchronized Page addWatchlist(String user, String id, String name, long uid, String... conids) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String conid : conids) {
            rows.put(new JSONObject().put("conid", conid));
        }
        Page page = new Page(id, name, new JSONObject().put("I", rows).toString(), uid);
        store(m_watchlists, user).put(id, page);
        notifySubscriber(user, page, "WG");
        return page;
    }

    public synchronized Page addScanner(String user, String id, String name, JSONObject params) {
        Page page = new Page(id, name, params.toString(), 0);
        store(m_scanners, user).put(id, page);
        return page;
    }

    public synchronized Map<String, Page> watchlists(String user) {
        return new LinkedHashMap<>(store(m_watchlists, user));
    }

    public synchronized Map<String, Page> scanners(String user) {
        return new LinkedHashMap<>(store(m_scanners, user));
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        WireMessage reply;
        try {
            reply = answer(session, in);
        } catch (JSONException | RuntimeException e) {
            reply = in.reply().put(WireMessage.ERROR, "bad cloud storage request: " + e.getMessage());
        }
        StandInServer.send(session, reply);
    }

    private synchronized WireMessage answer(StandInServer.Session session, WireMessage in) throws JSONException {
        String user = session.userName();
        String action = in.get(ACTION);
        boolean scanner = action != null && action.startsWith("S");
        Map<String, Page> pages = store(scanner ? m_scanners : m_watchlists, user);
        WireMessage reply = in.reply().put(ACTION, action);
        JSONArray items = in.get(CONTENT) == null ? new JSONArray() : new JSONArray(in.get(CONTENT));
        switch (String.valueOf(action)) {
            case "WI":
                for (Page p : pages.values()) {
                    row(reply, p, true);
                }
                return reply;
            case "WG":
            case "SG":
                subscriptions(user).put(in.get(WATCHLIST_ID), new Object[] {session, in.get(WireMessage.REQUEST_ID)});
                // fall through
            case "WN":
            case "SL":
                Page page = pages.get(in.get(WATCHLIST_ID));
                if (page == null) {
                    return reply.add(WATCHLIST_ID, in.get(WATCHLIST_ID)).add(HASH, DELETED);
                }
                return row(reply, page, true);
            case "WX":
                subscriptions(user).remove(in.get(WATCHLIST_ID));
                return reply;
            case "WL":
            case "SU":
                for (int i = 0; i < items.length(); i++) {
                    JSONObject key = items.getJSONObject(i);
                    String id = key.optString("id");
                    if (!id.isEmpty() && !pages.containsKey(id)) {
                        reply.add(WATCHLIST_ID, id).add(HASH, DELETED);
                    }
                }
                for (Page p : pages.values()) {
                    String clientHash = clientHash(items, p.id);
                    if ("WL".equals(action) || clientHash != null && !clientHash.equals(p.hash())) {
                        row(reply, p, !p.hash().equals(clientHash));
                    }
                }
                return reply;
            case "WS":
            case "WP":
            case "WU":
            case "SS":
            case "SP":
                if ("SP".equals(action)) {
                    reply.put(ACTION, "SS");
                }
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String id = item.optString("id");
                    Page old = pages.get(id);
                    if (id.isEmpty() || old == null && !"WU".equals(action)) {
                        id = id.isEmpty() ? Integer.toString(m_nextId++) : id;
                    } else if (old == null) {
                        reply.add(WATCHLIST_ID, id).add(HASH, DELETED);
                        continue;
                    }
                    Page saved = new Page(id, item.optString("name", old != null ? old.name : ""),
                            item.optString("content", old != null ? old.content : "{}"), old != null ? old.uid : 0);
                    pages.put(id, saved);
                    row(reply, saved, true);
                }
                return reply;
            case "WR":
            case "SR":
                for (int i = 0; i < items.length(); i++) {
                    String id = items.getJSONObject(i).optString("id");
                    pages.remove(id);
                    subscriptions(user).remove(id);
                    reply.add(WATCHLIST_ID, id).add(HASH, DELETED);
                }
                return reply;
            default:
                return reply.put(WireMessage.ERROR, "unknown cloud storage action " + action);
        }
    }

    /** The hash the client gave for the id, or null when it gave none. */
    private static String clientHash(JSONArray keys, String id) {
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.optJSONObject(i);
            if (key != null && id.equals(key.optString("id"))) {
                return key.optString("hash", "");
            }
        }
        return null;
    }

    private static WireMessage row(WireMessage reply, Page p, boolean withContent) {
        reply.add(WATCHLIST_ID, p.id).add(HASH, p.hash()).add(SERVER_NAME, p.name).add(UID, Long.toString(p.uid));
        return withContent ? reply.add(CONTENT, p.content) : reply;
    }

    private void notifySubscriber(String user, Page page, String action) {
        Object[] sub = subscriptions(user).get(page.id);
        if (sub == null) {
            return;
        }
        try {
            StandInServer.send((StandInServer.Session) sub[0], row(new WireMessage(TYPE)
                    .put(WireMessage.REQUEST_ID, (String) sub[1]).put(ACTION, action), page, true));
        } catch (IOException e) {
            subscriptions(user).remove(page.id);
        }
    }

    private Map<String, Object[]> subscriptions(String user) {
        return m_subscriptions.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    private static Map<String, Page> store(Map<String, Map<String, Page>> all, String user) {
        return all.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }
}
