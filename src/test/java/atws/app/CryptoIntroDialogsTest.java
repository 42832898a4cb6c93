/*
 * Shows two crypto dialogs over the logged-in home screen and checks their text and buttons. Every
 * show and click is followed by idling the main looper, so the fragment transaction and the
 * click's effects run before the assertions.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import atws.activity.crypto.CryptoIntroDialogFragment;
import atws.activity.crypto.CryptoPlusIntroDialogFragment;
import res.ResourceIds2;
import ssoserver.SsoAction;

/**
 * The crypto intro dialogs on the logged-in home screen: the crypto-plus title is
 * coloured over its second part and its Learn more opens the Crypto Plus SSO link; the crypto intro's text names
 * the company, and its close dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoIntroDialogsTest {

    @Test
    public void cryptoPlusTitleColoursItsSecondPartAndCryptoIntroClosesOnClose() throws Exception {
        // Registers the SSO link that Learn more is expected to open; the URL asserted after the
        // click is this address.
        TestSession.server().addLink("sso", "crypto_plus", "http://127.0.0.1/crypto-plus", "Crypto Plus");
        FragmentActivity home = (FragmentActivity) TestSession.loginToHome();
        CryptoPlusIntroDialogFragment dialog = new CryptoPlusIntroDialogFragment();
        dialog.show(home.getSupportFragmentManager(), dialog.tag());
        ShadowLooper.idleMainLooper();

        TextView title = dialog.getView().findViewById(ResourceIds2.title);
        assertEquals("Crypto Plus", title.getText().toString());
        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The single colour span runs from index 7, after the first word and its space, to the end
        // of the title, so only the second word is coloured.
        assertEquals("Crypto ".length(), text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
        // Learn more opens the Crypto Plus SSO link that the login kept
        assertTrue(TestSession.await(() -> !SsoAction.getLinks().isEmpty(), 10000));
        dialog.getView().findViewById(ResourceIds2.learn_more_button).performClick();
        ShadowLooper.idleMainLooper();
        // The next started activity's data URI must be the registered link address.
        assertEquals("http://127.0.0.1/crypto-plus", String.valueOf(shadowOf(home).getNextStartedActivity().getData()));

        FragmentManager fm = home.getSupportFragmentManager();
        CryptoIntroDialogFragment intro = new CryptoIntroDialogFragment();
        intro.show(fm, intro.tag());
        ShadowLooper.idleMainLooper();
        assertEquals("Trade cryptocurrencies with the company.", ((TextView) intro.getView().findViewById(ResourceIds2.body_text)).getText().toString());
        intro.getView().findViewById(ResourceIds2.close_button).performClick();
        ShadowLooper.idleMainLooper();
        // After the close click and idling, no fragment remains under the dialog's tag, so it was
        // dismissed.
        assertTrue(fm.findFragmentByTag(intro.tag()) == null);
    }
}
