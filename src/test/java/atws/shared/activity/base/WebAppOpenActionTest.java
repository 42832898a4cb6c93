package atws.shared.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import atws.activity.login.LoginActivity;
import atws.app.TestSession;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.persistent.SharedPersistentStorage;

/** A web-app order step opens the stored page on the screen and is then done. */
@RunWith(RobolectricTestRunner.class)
public class WebAppOpenActionTest {

    @Test
    public void stepOpensStoredPageAndCompletes() throws Exception {
        // Waits up to 20 seconds for the platform to be ready before the storage directory is
        // looked up.
        assertTrue(TestSession.await(BaseTwsPlatform::isReady, 20000));
        File dir = SharedPersistentStorage.getStorageDir(RuntimeEnvironment.getApplication(), "atws.app.web_app_storage");
        try (FileWriter w = new FileWriter(new File(dir, "order_help.html"))) {
            w.write("<html><body>help</body></html>");
        }
        final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final String[] opened = new String[2];
        WebAppOpener opener = new WebAppOpener(new WebAppOpener.Host() {
            @Override
            public Activity activity() {
                return activity;
            }

            @Override
            public void openWebApp(String url, boolean localFile, String title, boolean closeOnBack, String data, Bundle extras, Runnable onClosed) {
                opened[0] = url;
                opened[1] = title;
            }
        });
        ActivityHolder holder = new ActivityHolder(activity);
        // The file name is resolved against the storage directory, and the last argument is passed
        // through as the title.
        WebAppOpenAction step = new WebAppOpenAction(opener, holder, false, "order_help.html", "Order help");
        step.start();
        assertEquals("file://" + new File(dir, "order_help.html").getAbsolutePath(), opened[0]);
        assertEquals("Order help", opened[1]);
        // start leaves nothing on the holder, so the step completed without waiting on the page.
        assertNull(holder.topState());
    }
}
