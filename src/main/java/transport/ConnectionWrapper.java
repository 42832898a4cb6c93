package transport;

import com.connection.connect.BaseConnectLogic;
import com.connection.connect.ConnectionParams;

import control.AppController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * The socket of one connection to the server of its params: opens it (a plain socket unless a
 * subclass opens another), gives its streams and closes it. The factory set with setFactory
 * makes the wrapper of every later connection.
 */
public class ConnectionWrapper {

    /** Makes the wrapper of a connection. */
    public interface Factory {
        ConnectionWrapper create(ConnectionParams params);
    }

    private static volatile Factory s_factory;

    private final ConnectionParams m_params;
    private volatile Socket m_socket;

    public ConnectionWrapper(ConnectionParams params) {
        m_params = params;
    }

    public static void setFactory(Factory factory) {
        s_factory = factory;
    }

    /** The wrapper of a new connection: made by the factory when one is set. */
    public static ConnectionWrapper create(ConnectionParams params) {
        Factory factory = s_factory;
        return factory != null ? factory.create(params) : new ConnectionWrapper(params);
    }

    public ConnectionParams params() {
        return m_params;
    }

    public Socket socket() {
        return m_socket;
    }

    protected void setSocket(Socket socket) {
        m_socket = socket;
    }

    /** The connection carries a login: it is opened while the app is not logged in (as after a log off). */
    protected boolean isLoginConnection() {
        return !AppController.getInstance().isLoggedIn();
    }

    /** Opens the socket and returns the stream the server's messages come in on. */
    public InputStream open() throws IOException {
        openSocket();
        return inputStream();
    }

    protected void openSocket() throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(m_params.host(), m_params.port()), (int) BaseConnectLogic.getInstance().connectTimeout());
            socket.setTcpNoDelay(true);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        setSocket(socket);
    }

    /** The socket's input; a TLS socket completes its handshake first. */
    protected InputStream inputStream() throws IOException {
        Socket socket = m_socket;
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).startHandshake();
        }
        return socket.getInputStream();
    }

    public OutputStream outputStream() throws IOException {
        return m_socket.getOutputStream();
    }

    public void close() {
        Socket socket = m_socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }
}
