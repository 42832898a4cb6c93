/*
 * Runs a JDK HttpServer on a free local port that records the X-Log-Type header of each request to
 * /log, points the LOG_UPLOAD URL at it, and turns automatic crash reporting on. It then writes a
 * log file, lets an uncaught exception end a background thread, logs in, and waits for an upload
 * marked CRASH. The server is stopped in finally so that a failed assertion does not leave the
 * port bound.
 */
package atws.shared.app;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import atws.app.TestSession;
import atws.shared.persistent.ClientMode;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.SharedPersistentStorage;

/** After a crash, the next connect uploads the logs as a crash report (automatic crash reporting on). */
@RunWith(RobolectricTestRunner.class)
public class ReconnectUploadListenerTest {

    @Test
    public void crashIsUploadedOnNextConnect() throws Exception {
        // A copy-on-write list is used because the handler adds entries on the server's thread
        // while the test thread polls them.
        List<String> uploads = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the actual port is read back from getAddress
        // when the URL is built.
        HttpServer logs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logs.createContext("/log", exchange -> {
            uploads.add(exchange.getRequestHeaders().getFirst("X-Log-Type"));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        logs.start();
        try {
            TestSession.server();
            assertTrue(TestSession.await(BaseTwsPlatform::isReady, 10000));
            Application app = RuntimeEnvironment.getApplication();
            SharedPersistentStorage.getInstance().miscUrls.setUrls(
                    Collections.singletonMap(ClientMode.LOG_UPLOAD, "http://127.0.0.1:" + logs.getAddress().getPort() + "/log"));
            PersistentSettings2.AUTO_CRASH_REPORTING.setEnabled(true);
            File dir = new File(app.getFilesDir(), "logs");
            dir.mkdirs();
            try (FileWriter w = new FileWriter(new File(dir, "app.log"))) {
                w.write("log line");
            }
            // The exception is left uncaught so that the thread's uncaught-exception handling
            // runs; join waits for it before login starts.
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("test crash");
            });
            crashing.start();
            crashing.join();

            TestSession.submit(TestSession.openLoginScreen(), TestSession.USER, TestSession.PASSWORD);
            assertTrue(TestSession.await(() -> uploads.contains("CRASH"), 15000));
        } finally {
            logs.stop(0);
        }
    }
}
