package atws.shared.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;

import atws.app.TestSession;
import atws.shared.app.BaseTwsPlatform;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device-wide store the start sets keeps a web-app file and its version across a restart. */
@RunWith(RobolectricTestRunner.class)
public class SharedPersistentStorageTest {

    @Test
    public void webAppFileAndVersionSurviveRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(BaseTwsPlatform::isReady, 20000));
        SharedPersistentStorage store = SharedPersistentStorage.getInstance();
        assertTrue(store instanceof TwsSharedPersistentStorage);

        store.saveWebAppFile("descriptors.json", "v7", "{\"apps\":[\"home\"]}");

        // The platform starts once per process: the store lives on the context it was started with.
        SharedPersistentStorage restarted = new TwsSharedPersistentStorage(store.context);
        assertEquals("v7", restarted.getWebAppFileVersion("descriptors.json"));
        assertEquals("{\"apps\":[\"home\"]}", restarted.readWebAppFile("descriptors.json"));
    }
}
