package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first login makes the app's own file folders (those of its resource files' version). */
@RunWith(RobolectricTestRunner.class)
public class ResourceFoldersTest {

    @Test
    public void firstLoginMakesTheFileFolders() throws Exception {
        TestSession.server();
        TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "web_app_files").isDirectory());
    }
}
