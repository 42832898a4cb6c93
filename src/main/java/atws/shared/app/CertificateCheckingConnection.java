/*
 * Opens and reads the client's connection socket, and routes hostname verification failures to
 * UntrustedCertificates. register installs a factory that builds this class from ConnectionParams.
 * openSocket creates the socket through SslSocketProvider, connects it with the shared connect
 * timeout, tunes it and only then stores it with setSocket. On a login connection, login telemetry
 * calls surround the connect. inputStream checks read failures for a certificate problem, and
 * getPeerCertificate reads the leaf certificate from the stored socket.
 */
package atws.shared.app;

import android.content.Context;
import android.os.PowerManager;

import atws.shared.persistent.PersistentSettings2;

import com.connection.connect.BaseConnectLogic;
import com.connection.connect.Connection;
import com.connection.connect.ConnectionParams;

import control.LoginTelemetryManager;

import atws.shared.dialogs.NavigationHolder;

import transport.ConnectionWrapper;

import utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Connection wrapper that hands hostname verification failures over to UntrustedCertificates.
 */
class CertificateCheckingConnection extends ConnectionWrapper {
    private boolean firstAttempt = true;

    CertificateCheckingConnection(ConnectionParams connectionParams) {
        super(connectionParams);
    }

    public static void register() {
        // The factory lambda builds a CertificateCheckingConnection for each ConnectionParams it
        // is given.
        ConnectionWrapper.setFactory(params -> new CertificateCheckingConnection(params));
    }

    @Override
    protected InputStream inputStream() throws IOException {
        try {
            return super.inputStream();
        } catch (IOException e) {
            // Only an SSLException that carries a cause is examined; any other IOException goes
            // straight to the rethrow below.
            if (e instanceof SSLException && e.getCause() != null) {
                Throwable cause = e.getCause();

                Logger2.logException("got SSLException, cause=" + cause.getClass() + "  " + cause.getMessage(), cause);
                if (cause instanceof HostnameVerifier.HostnameVerificationException) {
                    X509Certificate cert = ((HostnameVerifier.HostnameVerificationException) cause).certificate();
                    // When reportProblem returns true, the failure is wrapped in a
                    // FinishConnectionException instead of rethrowing the original SSLException.
                    if (UntrustedCertificates.reportProblem(params().host(), cert, cause.getMessage())) {
                        throw new Connection.FinishConnectionException(e);
                    }
                }
            }
            throw e;
        }
    }

    @Override
    protected void openSocket() throws IOException {
        Socket toSet = null;
        try {
            ConnectionParams connectionParams = params();

            if (Logger2.isDebugEnabled()) {
                Logger2.debug("AConnectionWrapper: opening socket for " + connectionParams);
            }
            // toSet is assigned first so the catch block can close a socket that was created but
            // failed later.
            toSet = SslSocketProvider.createSocket(connectionParams);

            int port = BaseConnectLogic.getPort(connectionParams);
            InetSocketAddress address = new InetSocketAddress(connectionParams.host(), port);

            // Power-save mode is read only for login connections, and failing to read it is just
            // logged, so the flag stays false rather than breaking the connect.
            if(isLoginConnection()) {
                boolean powerSaveMode = false;
                try {
                    Context context = NavigationHolder.appContext().application();
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (pm != null && pm.isPowerSaveMode()) {
                        powerSaveMode = true;
                    }
                } catch (Throwable t) {
                    Logger2.logException("Failed to get isPowerSaveMode", t);
                }

                // The remembered user name is sent only when remember-user is on; otherwise null
                // is passed.
                LoginTelemetryManager.instance().startLoginAsync(connectionParams.host(), connectionParams.connectionMode(), BaseConnectLogic.getInstance().environment(),
                        BaseClient.getInstance().getCurrentUserSession(),  PersistentSettings2.registry.isRememberUser() ? PersistentSettings2.registry.rememberedUserName() : null,
                        powerSaveMode);
            }
            // The connect timeout is cast to int because Socket.connect takes milliseconds as an
            // int.
            toSet.connect(address, (int) BaseConnectLogic.getInstance().connectTimeout());

            if(isLoginConnection()) {
                // onSocketEnd runs only after connect returns normally; a failed connect skips it
                // and goes to the catch block.
                LoginTelemetryManager.instance().onSocketEnd();
            }

            if (Logger2.isDebugEnabled()) {
                Logger2.debug("AConnectionWrapper: socket opened: " + toSet);
            }
            boolean tcpNoDelay = toSet.getTcpNoDelay();
            // The receive buffer is raised to at least 65535 bytes and never lowered; TCP_NODELAY
            // is switched on only when it is off.
            if (toSet.getReceiveBufferSize() < 65535) {
                toSet.setReceiveBufferSize(65535);
            }
            if (!tcpNoDelay) {
                toSet.setTcpNoDelay(true);
            }
            // The socket is published only after connect and tuning succeed, so a failed open
            // leaves no half-set socket behind.
            setSocket(toSet);
        } catch (IOException e) {
            if (toSet != null) {
                toSet.close();
            }
            throw e;
        }
    }

    /**
     * returns certificate from already open SSL socket, or null
     */
    public X509Certificate getPeerCertificate() {

        Socket socket = socket();
        if (socket instanceof SSLSocket) {
            // On an SSLSocket, getSession starts the handshake if none has run yet.
            SSLSession session = ((SSLSocket) socket).getSession();
            try {
                Certificate[] theCertificates = session.getPeerCertificates();
                if (theCertificates != null && theCertificates.length > 0) {
                    if (theCertificates[0] instanceof X509Certificate) {
                        // Index 0 is the peer's own certificate. The method returns null for a
                        // non-SSL socket, an empty chain, a non-X509 first entry, or an unverified
                        // peer.
                        return (X509Certificate) theCertificates[0];
                    }
                } else {
                    Logger2.logError("ERROR: no peer's Certificates");
                }
            } catch (SSLPeerUnverifiedException e) {
                Logger2.logException("ERROR: the peer's identity has not been verified: " + e, e);
            }
        }
        return null;
    }
}
