package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN part (see StandInServer): a TLS front of the server. Listens on 127.0.0.1
 * at a free port of its own with a self-signed certificate that it makes with the JDK's keytool,
 * and relays each TLS connection to the server's plain port, so a client connecting over TLS
 * talks to the same server. No system trusts the certificate.
 */
public final class TlsFront {
    private static final char[] PASSWORD = "standin".toCharArray();

    private final ServerSocket m_socket;

    public TlsFront(StandInServer server) throws Exception {
        Path dir = Files.createTempDirectory("standin-tls");
        Path store = dir.resolve("front.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "front", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=standin.invalid", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        m_socket = context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName(StandInServer.HOST));
        Thread t = new Thread(() -> acceptLoop(server), "TlsFront:" + m_socket.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return m_socket.getLocalPort();
    }

    private void acceptLoop(StandInServer server) {
        while (!m_socket.isClosed()) {
            try {
                Socket client = m_socket.accept();
                Socket plain = new Socket(StandInServer.HOST, server.port());
                relay(client, plain);
                relay(plain, client);
            } catch (IOException e) {
                // a failed handshake or a closed front ends only that connection
            }
        }
    }

    private static void relay(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // the other side closed
            }
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // closing anyway
            }
        }, "TlsFront-relay");
        t.setDaemon(true);
        t.start();
    }
}
