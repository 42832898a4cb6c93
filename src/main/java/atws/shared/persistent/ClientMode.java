package atws.shared.persistent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import yb.Loadable;
import yb.Savable;

/**
 * The mode the client runs in (full access, shared client) and its miscellaneous server URLs
 * (primary, secondary, log upload ...) by key. The URLs are stored as "key=value" lines.
 */
public class ClientMode implements Loadable, Savable {
    public static final String PRIMARY = "primary";
    public static final String SECONDARY = "secondary";
    public static final String LOG_UPLOAD = "log_upload";
    public static final String MODE_FULL_ACCESS = "full";
    public static final String MODE_SHARED = "shared";

    private final Map<String, String> m_urls = new LinkedHashMap<>();

    /** The client runs with full access (setting CLIENT_MODE = "full"). */
    public static boolean isFullAccess() {
        return MODE_FULL_ACCESS.equals(mode());
    }

    /** The client is shared by several users (setting CLIENT_MODE = "shared"). */
    public static boolean isSharedClient() {
        return MODE_SHARED.equals(mode());
    }

    private static String mode() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings == null ? null : settings.getString("CLIENT_MODE", null);
    }

    /** The log upload URL when no storage is there (setting LOG_UPLOAD_URL, else null). */
    public static String getDefaultUrl() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings == null ? null : settings.getString("LOG_UPLOAD_URL", null);
    }

    public synchronized String getUrl(String key) {
        return m_urls.get(key);
    }

    public String getPrimaryUrl() {
        return getUrl(PRIMARY);
    }

    public String getSecondaryUrl() {
        return getUrl(SECONDARY);
    }

    public synchronized Map<String, String> getAll() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(m_urls));
    }

    /** Replaces all URLs. */
    public synchronized void setUrls(Map<String, String> urls) {
        m_urls.clear();
        if (urls != null) {
            m_urls.putAll(urls);
        }
    }

    @Override
    public synchronized void load(String text) {
        m_urls.clear();
        if (text == null) {
            return;
        }
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                m_urls.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
    }

    @Override
    public synchronized String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m_urls.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
