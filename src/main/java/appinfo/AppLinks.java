package appinfo;

/**
 * Host names shown for the trading servers.
 */
public final class AppLinks {
    private AppLinks() {
    }

    /**
     * The host part of a server name ("host:port" or a URL); null for an empty name.
     */
    public static String linkHost(String serverName) {
        if (serverName == null || serverName.trim().isEmpty()) {
            return null;
        }
        String s = serverName.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        int end = s.length();
        for (char c : new char[]{':', '/', '?'}) {
            int i = s.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return s.substring(0, end);
    }
}
