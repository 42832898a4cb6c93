package atws.shared.app;

import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server certificates that the user chose to trust although they are not trusted by the system,
 * per host (for this run of the app).
 */
public final class UntrustedCertificates {
    private static final Map<String, X509Certificate> ACCEPTED = new ConcurrentHashMap<>();

    private UntrustedCertificates() {
    }

    public static void accept(String host, X509Certificate certificate) {
        if (host != null && certificate != null) {
            ACCEPTED.put(host, certificate);
        }
    }

    /** True when the user accepted exactly this certificate for the host. */
    public static boolean isAccepted(String host, X509Certificate certificate) {
        X509Certificate accepted = host == null ? null : ACCEPTED.get(host);
        return accepted != null && accepted.equals(certificate);
    }

    /**
     * A connection met a certificate the system does not trust for the host: one the user
     * accepted is no problem (false); any other goes to CertificateMonitor, which asks the user
     * (true when someone was told).
     */
    public static boolean reportProblem(String host, X509Certificate certificate, String message) {
        if (isAccepted(host, certificate)) {
            return false;
        }
        return CertificateMonitor.reportProblem(host, certificate, message);
    }

    public static void clear() {
        ACCEPTED.clear();
    }
}
