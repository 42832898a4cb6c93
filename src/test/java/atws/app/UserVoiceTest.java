/*
 * Opens the user voice screen from the nav menu after registering an SSO handler and a
 * CES_and_RATING link. It checks that the web view's URL carries the user's token and client
 * version. It then posts a native_header message through the page's JavaScript bridge and checks
 * that the toolbar switches to a close button.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import atws.activity.melneno.restapiwebapp.uservoice.UserVoiceActivity;
import atws.shared.ui.TwsToolbar;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * The feedback forum from the nav menu (user voice): its page under the CES_and_RATING link,
 * signed in with the user's token and told the client version; the page's native header sets the
 * toolbar's navigation button.
 */
@RunWith(RobolectricTestRunner.class)
public class UserVoiceTest {

    @Test
    public void loadsTheForumAndFollowsItsHeader() throws Exception {
        StandInServer server = TestSession.server();
        SsoHandler sso = new SsoHandler();
        server.register(SsoHandler.TYPE, sso);
        // The page base points at the test server's own host and port.
        String base = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/ces";
        server.addLink("CES_and_RATING", "ces1", base, "Feedback");

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_user_voice);
        UserVoiceActivity forum = (UserVoiceActivity) screen;
        WebView webView = forum.fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        // The client appends /userVoice to the link's address, then adds the token and
        // clientVersion as query parameters.
        assertEquals(base + "/userVoice?token=" + sso.tokenOf(TestSession.USER, "REUTERS2")
                + "&clientVersion=Android/Prod/1.0", shadowOf(webView).getLastLoadedUrl());

        // The object the web view exposes to page script under the name $app.
        Object bridge = shadowOf(webView).getJavascriptInterface("$app");
        // Reflection reaches sendJSON without referencing the bridge's class; setAccessible allows
        // the call even if that class is not public.
        Method send = bridge.getClass().getMethod("sendJSON", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"action\":\"native_header\",\"name\":\"Ideas\",\"reference\":\"close\"}");
        // The subscription's flag is awaited first, since the toolbar's navigation type is checked
        // only once it is set.
        assertTrue(TestSession.await(() -> forum.fragment().getSubscription().isCloseIcon(), 5000));
        assertEquals(TwsToolbar.NavDefaultDrawable.CLOSE, forum.getTwsToolbar().getNavigationType());
    }
}
