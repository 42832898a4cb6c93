package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.activity.melneno.restapiwebapp.tradeworldwide.TradeWorldwideActivity;
import atws.activity.melneno.restapiwebapp.tradeworldwide.TradeWorldwideFragment;
import standin.SsoHandler;

/**
 * A web app whose link the server does not give (error path): the web view loads nothing and
 * the screen says that there is no link for the web app.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppNoLinkTest {

    @Test
    public void withoutTheLinkThePageSaysWhy() throws Exception {
        TestSession.server().register(SsoHandler.TYPE, new SsoHandler());

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_trade_worldwide);
        TradeWorldwideFragment fragment = ((TradeWorldwideActivity) screen).fragment();
        assertTrue(TestSession.await(() -> fragment.loadingText() != null && fragment.loadingText().getText().length() > 0, 10000));
        assertEquals(screen.getString(R.string.NO_LINK_FOR_WEBAPP_ERROR), fragment.loadingText().getText().toString());
        assertEquals(null, shadowOf(fragment.webView()).getLastLoadedUrl());
    }
}
