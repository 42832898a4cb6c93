package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import atws.activity.login.LoginErrorDialog;
import atws.activity.melneno.restapiwebapp.feedback.FeedbackWebAppActivity;
import standin.SsoHandler;
import standin.StandInServer;
import utils.AppSettings;

/**
 * Feedback from the nav menu: the feedback web app under the CES_and_RATING link, told the
 * client version and where it was opened; its "upload_logs" uploads the logs with the user's
 * category and text to the server's log upload link (a zip with the app's log file, the named loggers' lines with
 * Logger2's), and the page is told the uploaded bundle's name.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackWebAppTest {

    @Test
    public void feedbackUploadsTheLogs() throws Exception {
        List<String> uploads = new CopyOnWriteArrayList<>();
        List<String> logLines = new CopyOnWriteArrayList<>();
        HttpServer logs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logs.createContext("/log", exchange -> {
            ZipInputStream zip = new ZipInputStream(exchange.getRequestBody());
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                String name = entry.getName();
                new String(zip.readAllBytes(), StandardCharsets.UTF_8).lines().forEach(line -> logLines.add(name + " " + line));
            }
            // told once the bundle is read, so the test reads its lines only after that
            uploads.add(exchange.getRequestHeaders().getFirst("X-Log-Type") + " " + exchange.getRequestHeaders().getFirst("X-Log-Description")
                    + " " + exchange.getRequestHeaders().getFirst("X-File-Name"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        logs.start();
        try {
            StandInServer server = TestSession.server();
            SsoHandler sso = new SsoHandler();
            server.register(SsoHandler.TYPE, sso);
            String base = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/ces";
            server.addLink("CES_and_RATING", "ces1", base, "Feedback");
            server.addLink("log_upload", "lu1", "http://127.0.0.1:" + logs.getAddress().getPort() + "/log", "Log upload");

            // a refused login first: LoginCommandHandler's Logger logs it
            Activity login = TestSession.openLoginScreen();
            TestSession.submit(login, TestSession.USER, "wrong");
            assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof LoginErrorDialog, 10000));
            TestSession.await(() -> false, 2000);
            FeedbackWebAppActivity screen = (FeedbackWebAppActivity) TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_feedback);
            WebView webView = screen.fragment().webView();
            assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
            String url = shadowOf(webView).getLastLoadedUrl();
            assertEquals(base + "?token=" + sso.tokenOf(TestSession.USER, "REUTERS2") + "&clientVersion=Android/Prod/"
                    + AppSettings.getInstance().versionName() + "&type=general&srcProcess=Navigation Menu", url);

            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            Object bridge = shadowOf(webView).getJavascriptInterface("$app");
            Method send = bridge.getClass().getMethod("sendJSON", String.class);
            send.setAccessible(true);
            send.invoke(bridge, "{\"action\":\"upload_logs\",\"category\":\"Charts\",\"desc\":\"slow\"}");
            assertTrue(TestSession.await(() -> !uploads.isEmpty(), 10000));
            String upload = uploads.get(0);
            assertTrue(upload, upload.startsWith("FEEDBACK Charts: slow feedback_"));
            // the bundle holds the app's log file with what the program logged at its start
            assertTrue(logLines.toString(), logLines.stream().anyMatch(line -> line.startsWith("atws.log ") && line.endsWith(" I ******* PLATFORM DONE**********")));
            // and the named loggers' lines: LoginCommandHandler's Logger (the refused login), the connection's listener (its tag)
            assertTrue(logLines.toString(), logLines.stream().anyMatch(line -> line.endsWith(" E LoginCommandHandlerlogin failed: " + StandInServer.BAD_LOGIN)));
            assertTrue(logLines.toString(), logLines.stream().anyMatch(line -> line.contains(" I ConnectionListener: connected, session time ")));
            String fileName = upload.substring(upload.lastIndexOf(' ') + 1);
            assertTrue(TestSession.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains(fileName), 10000));
            assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("upload_logs"));
        } finally {
            logs.stop(0);
        }
    }
}
