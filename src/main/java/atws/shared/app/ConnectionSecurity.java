package atws.shared.app;

/**
 * How securely the app connects to a server: the SSL status that the connection manager reports
 * per domain (kept by SslStatusStore).
 */
public final class ConnectionSecurity {

    private ConnectionSecurity() {
    }

    /** The SSL status of a domain; stored with toString() and read back with fromString. */
    public enum SslStatus {
        UNKNOWN, SSL_REQUIRED, SSL_OPTIONAL, SSL_DISABLED;

        /** A status the connection manager reported (anything but UNKNOWN). */
        public boolean isOk() {
            return this != UNKNOWN;
        }

        /** The status with the name; UNKNOWN for null or an unknown name. */
        public static SslStatus fromString(String name) {
            if (name != null) {
                for (SslStatus s : values()) {
                    if (s.name().equalsIgnoreCase(name.trim())) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }
    }
}
