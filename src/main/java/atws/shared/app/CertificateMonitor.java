package atws.shared.app;

import java.security.cert.X509Certificate;

/**
 * Reports certificate problems of the connections (a server certificate that is not trusted) to
 * the one listener, which shows them to the user.
 */
public final class CertificateMonitor {

    /** Hears a certificate problem. */
    public interface Listener {
        void onCertificateProblem(String hostName, X509Certificate certificate, String errorMessage);
    }

    private static volatile Listener s_listener;

    private CertificateMonitor() {
    }

    public static void setListener(Listener listener) {
        s_listener = listener;
    }

    /** A connection met an untrusted certificate; false when nobody listens. */
    public static boolean reportProblem(String hostName, X509Certificate certificate, String errorMessage) {
        Listener l = s_listener;
        if (l == null) {
            return false;
        }
        l.onCertificateProblem(hostName, certificate, errorMessage);
        return true;
    }
}
