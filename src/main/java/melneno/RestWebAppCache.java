package melneno;

import atws.shared.web.WebAppParams;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web apps known for the session, by type, each with its launch parameters. Listeners run
 * whenever entries are put.
 */
public final class RestWebAppCache {
    private static final Map<RestWebAppType, RestWebAppCache> CACHE = new ConcurrentHashMap<>();
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    private final WebAppParams m_webApp;

    public RestWebAppCache(WebAppParams webApp) {
        m_webApp = webApp;
    }

    public WebAppParams webApp() {
        return m_webApp;
    }

    public static RestWebAppCache get(RestWebAppType type) {
        return type == null ? null : CACHE.get(type);
    }

    public static void put(RestWebAppType type, WebAppParams params) {
        if (type == null || params == null) {
            return;
        }
        CACHE.put(type, new RestWebAppCache(params));
        notifyListeners();
    }

    /**
     * Reads the web app descriptors ("webapps.json": an object of type code name to an object with
     * "url") and caches every type it names.
     */
    public static void load(String json) {
        try {
            JSONObject o = new JSONObject(json);
            for (RestWebAppType type : RestWebAppType.values()) {
                JSONObject app = o.optJSONObject(type.codeName());
                String url = app != null ? app.optString("url", null) : null;
                if (url != null) {
                    CACHE.put(type, new RestWebAppCache(new WebAppParams().setBaseUrl(url)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("invalid web app descriptors", e);
        }
        notifyListeners();
    }

    /**
     * Drops the session's web apps (at a logoff) without telling the listeners: no web app of the
     * user has changed, and a home page told so would leave for the portfolio.
     */
    public static void clear() {
        CACHE.clear();
    }

    public static void addListener(Runnable listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(Runnable listener) {
        LISTENERS.remove(listener);
    }

    private static void notifyListeners() {
        for (Runnable r : LISTENERS) {
            r.run();
        }
    }
}
