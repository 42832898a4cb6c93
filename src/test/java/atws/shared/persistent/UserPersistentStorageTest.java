/*
 * Checks UserPersistentStorage per user. A second init for the same user rewrites a legacy
 * web-section list as name:flag pairs against the registered sections and keeps other settings. An
 * init for a different user starts from defaults.
 */
package atws.shared.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;

import atws.app.TestSession;
import atws.shared.app.BaseTwsPlatform;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melneno.WebSectionsRegistry;

/** A user's settings persist per user, and the next init migrates legacy web-section entries. */
@RunWith(RobolectricTestRunner.class)
public class UserPersistentStorageTest {

    @Test
    public void nextLoginMigratesLegacyWebSections() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(BaseTwsPlatform::isReady, 20000));
        UserPersistentStorage.init("alice", app);
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrThrow();
        // The legacy key is written straight into prefs, bypassing the setters, so only the
        // migration on the next init can convert it.
        storage.prefs.putString("CD4_WEB_SECTIONSfund", "a,c");
        storage.setScreenshotsAllowed(false);
        // The registry holds every section for fund: a section listed in the legacy value gets 1,
        // and one missing from it gets 0.
        WebSectionsRegistry.setSections("fund", Arrays.asList("a", "b", "c"));

        UserPersistentStorage.init("alice", app);
        UserPersistentStorage again = UserPersistentStorage.getInstanceOrThrow();
        // Example: legacy a,c against sections a,b,c gives a:1,b:0,c:1.
        assertEquals("a:1,b:0,c:1", again.getWebSections("fund"));
        // The raw legacy value is removed once it has been migrated.
        assertNull(again.getWebSectionsRaw("fund"));
        assertEquals(false, again.isScreenshotsAllowed());

        UserPersistentStorage.init("bob", app);
        // Bob never set the screenshot flag, so he gets the default of allowed.
        assertEquals(true, UserPersistentStorage.getInstanceOrThrow().isScreenshotsAllowed());
    }
}
