/*
 * Checks that CompanyLogoLoader fetches a contract's logo from a logo service started on the test
 * server, and that it answers null for a contract with no logo. The test encodes an 8 by 6 PNG,
 * registers it for conid 265598 and turns on the link base URL setting before login. It then
 * requests two logos and waits until both callbacks have answered.
 */
package atws.shared.logos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import atws.app.TestSession;
import atws.shared.persistent.PersistentSettings2;
import standin.LogoService;
import standin.StandInServer;

/** Company logos: the links descriptor link gives the logo service, which answers the contract's image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyLogoLoaderTest {

    @Test
    public void logoOfAContractIsLoadedThroughTheLinkedService() throws Exception {
        StandInServer server = TestSession.server();
        LogoService logos = LogoService.start(server);
        Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFFD93A3A);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Quality does not affect PNG output, which is lossless; these bytes are what the service
        // returns.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        logos.addLogo("265598", png.toByteArray());
        // the setting that points the logo search at the linked server instead of the built-in one
        PersistentSettings2.PersistentSettingsRegistry.USE_LINK_BASE_URL.setEnabled(true);
        TestSession.loginToHome();

        AtomicReference<Bitmap> found = new AtomicReference<>();
        // Holds whether the second callback got null, and stays null until that callback runs,
        // which is what the wait below checks for.
        AtomicReference<Boolean> missingAnswered = new AtomicReference<>();
        CompanyLogoLoader loader = CompanyLogoLoader.getInstance();
        loader.requestLogoForConid(265598, CompanyLogoLoader.CompanyLogoType.MARK_SMALL, 0, found::set);
        // No logo is registered for 272093, so this request tests the missing case.
        loader.requestLogoForConid(272093, CompanyLogoLoader.CompanyLogoType.MARK_SMALL, 0, b -> missingAnswered.set(b == null));
        assertTrue(TestSession.await(() -> found.get() != null && missingAnswered.get() != null, 10000));
        // Width 8 and height 6 match the source image, which shows that the decoded bitmap is the
        // registered PNG.
        assertEquals(8, found.get().getWidth());
        assertEquals(6, found.get().getHeight());
        assertTrue(missingAnswered.get());
    }
}
