/*
 * Checks that every screen class the web navigation registry names can be opened. Each public
 * no-argument method of ActivityClassRegistry that returns a Class is invoked by reflection on the
 * registry from NavigationHolder. Its result must be null, a Fragment subclass, or an Activity
 * subclass that the package manager resolves from the manifest. Failures are collected, so one run
 * reports all of them.
 */
package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.shared.dialogs.ActivityClassRegistry;
import atws.shared.dialogs.NavigationHolder;

/** The screen registry: every screen class it names is a fragment or an activity the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRegistryTest {

    @Test
    public void registryNamesOnlyOpenableScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityClassRegistry registry = NavigationHolder.getWebNavigation();
        List<String> bad = new ArrayList<>();
        int checked = 0;
        for (Method m : ActivityClassRegistry.class.getMethods()) {
            if (m.getReturnType() != Class.class || m.getParameterCount() != 0) {
                continue;
            }
            Class<?> screen = (Class<?>) m.invoke(registry);
            checked++;
            // Null entries and fragments are passed over but still counted in checked, since the
            // getter itself was examined.
            if (screen == null || Fragment.class.isAssignableFrom(screen)) {
                continue;
            }
            try {
                if (!Activity.class.isAssignableFrom(screen)) {
                    bad.add(m.getName() + " -> " + screen.getName());
                } else {
                    // getActivityInfo throws NameNotFoundException when the manifest does not
                    // declare the activity; the catch records that getter as bad.
                    app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                bad.add(m.getName() + " -> " + screen.getName() + " (not in the manifest)");
            }
        }
        // At least 11 getters must be examined, so a loop that matched almost nothing fails
        // instead of passing with an empty bad list.
        assertTrue(checked > 10);
        // The message lists every failure, such as "name -> class (not in the manifest)".
        assertTrue(bad.toString(), bad.isEmpty());
    }
}
