package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bridge.TwsPlatformBridge;
import atws.activity.exercise.OptionExerciseActivity;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * Option exercise (09.22): the exercise screen that the navigator opens for an option loads the
 * server's OPTION_EXERCISE web app with the option's name, signed in with the user's token; the web
 * app's close action closes it. Its caller (the option-exercise action sheet's Exercise) is left
 * out, so the test opens it as that caller does.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionExerciseTest {

    @Test
    public void loadsTheExerciseWebAppForTheOption() throws Exception {
        StandInServer server = TestSession.server();
        SsoHandler sso = new SsoHandler();
        server.register(SsoHandler.TYPE, sso);
        String base = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/exercise";
        server.addLink("OPTION_EXERCISE", "ox1", base, "Exercise");

        Activity home = TestSession.loginToHome();
        TwsPlatformBridge.startOptionExercise(home, "AAPL_C190");
        OptionExerciseActivity screen = (OptionExerciseActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        WebView webView = screen.fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertEquals(base + "?name=AAPL_C190&token=" + sso.tokenOf(TestSession.USER, "REUTERS2"), shadowOf(webView).getLastLoadedUrl());

        // Done, the web app closes the screen.
        Object bridge = shadowOf(webView).getJavascriptInterface("$app");
        Method send = bridge.getClass().getMethod("sendJSON", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"action\":\"close\"}");
        assertTrue(TestSession.await(screen::isFinishing, 5000));
    }
}
