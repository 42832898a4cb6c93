/*
 * A trust manager for one host. It first accepts a leaf certificate the user accepted for that
 * host; otherwise it defers to the platform's default X509 trust manager. A failure there, or the
 * lack of such a manager, is thrown again as HostnameVerificationException with the leaf and the
 * original cause. The SSLEngine and two-argument server checks call the socket variant with no
 * socket. Every client certificate check fails.
 */
package atws.shared.app;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * Checks the server's certificate for the host the app connects to: the system must trust it for
 * that host, or the user must have accepted it for the host (UntrustedCertificates). Any other
 * certificate fails with a HostnameVerificationException that carries it.
 */
final class HostnameVerifier extends X509ExtendedTrustManager {

    /** The server's certificate is not trusted for the host. */
    static final class HostnameVerificationException extends CertificateException {
        /**
         * The rejected leaf certificate; null when the chain was null or empty.
         */
        private final X509Certificate m_certificate;

        HostnameVerificationException(X509Certificate certificate, String message, Throwable cause) {
            super(message, cause);
            m_certificate = certificate;
        }

        X509Certificate certificate() {
            return m_certificate;
        }
    }

    private final String m_host;
    private final X509ExtendedTrustManager m_system;

    HostnameVerifier(String host) throws GeneralSecurityException {
        m_host = host;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trust store.
        factory.init((KeyStore) null);
        X509ExtendedTrustManager system = null;
        // If several managers qualify, the last one wins. If none does, m_system stays null and
        // every check not covered by a user acceptance fails.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509ExtendedTrustManager) {
                system = (X509ExtendedTrustManager) tm;
            }
        }
        m_system = system;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        // Only the leaf is compared with the accepted one. A null leaf is never accepted, because
        // isAccepted compares the stored certificate with equals.
        X509Certificate certificate = chain != null && chain.length > 0 ? chain[0] : null;
        if (UntrustedCertificates.isAccepted(m_host, certificate)) {
            return;
        }
        try {
            if (m_system == null) {
                // This is thrown inside the try, so it also becomes a
                // HostnameVerificationException.
                throw new CertificateException("no system trust");
            }
            // the socket's endpoint identification checks the host name too
            m_system.checkServerTrusted(chain, authType, socket);
        } catch (CertificateException e) {
            throw new HostnameVerificationException(certificate, "certificate not trusted for " + m_host + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        checkServerTrusted(chain, authType, (Socket) null);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkServerTrusted(chain, authType, (Socket) null);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        // No client certificate is ever trusted.
        throw new CertificateException("no client certificates");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        throw new CertificateException("no client certificates");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("no client certificates");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, not null, when there is no system manager.
        return m_system != null ? m_system.getAcceptedIssuers() : new X509Certificate[0];
    }
}
