/*
 * Plays a loaded web app's page against the screen by calling its WebChromeClient and its "$app"
 * bridge directly, since the shadow web view runs no page. Full load must inject the bridge
 * script, a custom view must cover the web app until back is pressed, and a "close" message must
 * finish the activity. All steps share one activity, so the order matters: back is checked to
 * leave full screen without finishing the screen, before close is sent.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import atws.activity.melneno.restapiwebapp.tradeworldwide.TradeWorldwideActivity;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * What a loaded web app's page does with the app: the page gets the script bridge
 * (sendToNativeApp, injected as it loads); its video goes full screen over the web app and back
 * leaves full screen first; its "close" message closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppPageBridgeTest {

    @Test
    public void pageScriptsVideoAndClose() throws Exception {
        StandInServer server = TestSession.server();
        server.register(SsoHandler.TYPE, new SsoHandler());
        server.addSsoLink("TRADE_WORLDWIDE", "tw1", "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/tw", "Trade Worldwide");
        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_trade_worldwide);
        WebView webView = ((TradeWorldwideActivity) screen).fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // Reaching 100 is what triggers the injection here; the check only looks for the
        // function's definition in the last evaluated script.
        chrome.onProgressChanged(webView, 100);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("function sendToNativeApp"));

        AtomicInteger hidden = new AtomicInteger();
        FrameLayout video = new FrameLayout(screen);
        // The method reference serves as the CustomViewCallback and counts each onCustomViewHidden
        // call the app makes.
        chrome.onShowCustomView(video, hidden::incrementAndGet);
        View fullScreen = screen.findViewById(R.id.web_app_full_screen);
        assertTrue(TestSession.await(() -> fullScreen.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, webView.getVisibility());
        // Back must leave full screen exactly once, with hidden going to 1, and must not finish
        // the screen.
        screen.onBackPressed();
        assertTrue(TestSession.await(() -> webView.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertEquals(1, hidden.get());
        assertFalse(screen.isFinishing());

        Object bridge = shadowOf(webView).getJavascriptInterface("$app");
        Method send = bridge.getClass().getMethod("sendJSON", String.class);
        send.setAccessible(true);
        // The close message goes in through the same path a page uses.
        send.invoke(bridge, "{\"action\":\"close\"}");
        assertTrue(TestSession.await(screen::isFinishing, 5000));
    }
}
