/*
 * Drives the web app's own keyboard through the "$app" script bridge. The test plays the page's
 * side by invoking sendJSON with user_input_on and user_input_off messages, and reads the app's
 * replies from the last script the shadow web view evaluated. Keys are pressed by clicking the
 * keyboard's children, found by their tag. The shadow web view loads no page and calls no client
 * by itself, so onPageFinished is called by hand after the load URL appears and before the bridge
 * is fetched.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import atws.activity.melneno.restapiwebapp.tradeworldwide.TradeWorldwideActivity;
import atws.shared.activity.orders.oe2.Oe2KeyboardView;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * The app's own keyboard for a web app (user_input): the page turns it on with its text and
 * options; each key sends the whole text back ("0" is empty, at most two decimals, delete down to
 * "0"); an option sends its key; the page turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppKeyboardTest {

    /**
     * Set once in the test before page or assertSent is called; both helpers read them.
     */
    private WebView webView;
    private Method send;
    private Object bridge;

    @Test
    public void keysSendTheTextByTheRules() throws Exception {
        StandInServer server = TestSession.server();
        server.register(SsoHandler.TYPE, new SsoHandler());
        server.addSsoLink("TRADE_WORLDWIDE", "tw1", "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/tw", "Trade Worldwide");
        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_trade_worldwide);
        webView = ((TradeWorldwideActivity) screen).fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        bridge = shadowOf(webView).getJavascriptInterface("$app");
        // sendJSON is looked up on the bridge's runtime class; setAccessible lets invoke reach it
        // even when that class is not public.
        send = bridge.getClass().getMethod("sendJSON", String.class);
        send.setAccessible(true);

        // The single option's value "All" becomes the button text found further down, and its key
        // "all" is what a click on it sends.
        page("{\"action\":\"user_input_on\",\"data\":{\"text\":\"0\",\"skin_class\":\"qty\",\"options\":[{\"key\":\"all\",\"value\":\"All\"}]}}");
        View root = ((TradeWorldwideActivity) screen).fragment().getView();
        // The keyboard view must both exist in the fragment's tree and be shown; the wait is up to
        // 5 s.
        assertTrue(TestSession.await(() -> find(root, Oe2KeyboardView.class) != null && find(root, Oe2KeyboardView.class).isShown(), 5000));
        Oe2KeyboardView keyboard = find(root, Oe2KeyboardView.class);

        press(keyboard, Oe2KeyboardView.KeyboardInput.KEY_0);
        // The condition is never true, so this only pauses about 100 ms. That gives a reply to the
        // 0 key time to arrive before the check that no script was run, because 0 on the text "0"
        // changes nothing.
        TestSession.await(() -> false, 100);
        assertEquals(null, shadowOf(webView).getLastEvaluatedJavascript());
        press(keyboard, Oe2KeyboardView.KeyboardInput.KEY_5);
        assertSent("{\"action\":\"user_input\",\"data\":{\"text\":\"5\"}}");
        // The keys 5 . 2 5 7 would give "5.257", but only two decimals are kept, so the 7 is
        // dropped and the last text sent stays "5.25".
        press(keyboard, Oe2KeyboardView.KeyboardInput.DOT);
        press(keyboard, Oe2KeyboardView.KeyboardInput.KEY_2);
        press(keyboard, Oe2KeyboardView.KeyboardInput.KEY_5);
        press(keyboard, Oe2KeyboardView.KeyboardInput.KEY_7);
        assertSent("{\"action\":\"user_input\",\"data\":{\"text\":\"5.25\"}}");
        // "5.25" has four characters, so five deletes go one past empty, and the text stops at
        // "0".
        for (int i = 0; i < 5; i++) {
            press(keyboard, Oe2KeyboardView.KeyboardInput.DELETE);
        }
        assertSent("{\"action\":\"user_input\",\"data\":{\"text\":\"0\"}}");

        Button option = find(root, Button.class, "All");
        assertNotNull(option);
        option.performClick();
        assertSent("{\"action\":\"user_input\",\"data\":{\"sel_option_key\":\"all\"}}");

        page("{\"action\":\"user_input_off\"}");
        assertTrue(TestSession.await(() -> !keyboard.isShown(), 5000));
    }

    /**
     * Plays a message from the page into the app through the bridge.
     */
    private void page(String json) throws Exception {
        send.invoke(bridge, json);
    }

    /**
     * Clicks every child whose tag is the same enum constant, so == is enough. A key that no child
     * carries clicks nothing and fails only at the next assertion.
     */
    private void press(Oe2KeyboardView keyboard, Oe2KeyboardView.KeyboardInput key) {
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            if (keyboard.getChildAt(i).getTag() == key) {
                keyboard.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Only the last evaluated script is compared, so earlier replies go unchecked.
     * JSONObject.quote turns the message into a quoted script string, as the app posts it.
     */
    private void assertSent(String message) {
        TestSession.await(() -> false, 100);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertEquals("window.postMessage(" + org.json.JSONObject.quote(message) + ", '*');", script);
    }

    /**
     * Finds the first view of the given type, with no text check.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        return find(view, type, null);
    }

    /**
     * Depth-first, pre-order search that returns the first match, or null when none matches. A
     * text match casts the view to Button, so pass text only for Button types.
     */
    private static <V extends View> V find(View view, Class<V> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((Button) view).getText())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
