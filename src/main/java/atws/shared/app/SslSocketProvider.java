package atws.shared.app;

import com.connection.connect.ConnectionParams;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * Makes the (not yet connected) socket of a connection: a TLS socket whose server certificate
 * HostnameVerifier checks for the params' host when the last SSL check asked for SSL
 * (SslChecker), else a plain one.
 */
final class SslSocketProvider {

    private SslSocketProvider() {
    }

    static Socket createSocket(ConnectionParams params) throws IOException {
        if (!SslChecker.isSslRequired()) {
            return new Socket();
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {new HostnameVerifier(params.host())}, null);
            SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket();
            SSLParameters sslParams = socket.getSSLParameters();
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            socket.setSSLParameters(sslParams);
            return socket;
        } catch (GeneralSecurityException e) {
            throw new IOException("no TLS: " + e.getMessage(), e);
        }
    }
}
