package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/**
 * Job 20.2: the crypto intro dialogs on the logged-in home screen: the crypto-plus title is
 * coloured over its whole text, and the crypto intro's close dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoIntroDialogsTest {

    @Test
    public void cryptoPlusTitleIsColouredWholeAndCryptoIntroClosesOnClose() throws Exception {
        TestSession.server();
        FragmentActivity home = (FragmentActivity) TestSession.loginToHome();
        CryptoPlusIntroDialogFragment dialog = new CryptoPlusIntroDialogFragment();
        dialog.show(home.getSupportFragmentManager(), dialog.tag());
        ShadowLooper.idleMainLooper();

        TextView title = dialog.getView().findViewById(ResourceIds2.title);
        assertEquals("Crypto Plus", title.getText().toString());
        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
        dialog.dismiss();
        ShadowLooper.idleMainLooper();

        FragmentManager fm = home.getSupportFragmentManager();
        CryptoIntroDialogFragment intro = new CryptoIntroDialogFragment();
        intro.show(fm, intro.tag());
        ShadowLooper.idleMainLooper();
        intro.getView().findViewById(ResourceIds2.close_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fm.findFragmentByTag(intro.tag()) == null);
    }
}
