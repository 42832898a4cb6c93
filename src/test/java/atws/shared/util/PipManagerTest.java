/*
 * Checks PipManager against shadow app tasks. With the picture-in-picture feature on,
 * bringMainTaskToFront moves only the task whose base activity is NavigationHolder's main class,
 * and finishTask removes only the task based on the class it is given. With the feature off,
 * nothing moves. The task helper builds each AppTask with recent-task info naming its base
 * activity, and that is the only thing that tells the tasks apart.
 */
package atws.shared.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

import atws.activity.image.StartupActivity;
import atws.activity.login.LoginActivity;
import atws.shared.dialogs.NavigationHolder;

/**
 * With picture-in-picture, the task of the screen in front (the main class) is brought to front and another task
 * is finished by its activity class.
 */
@RunWith(RobolectricTestRunner.class)
public class PipManagerTest {

    /**
     * Builds a task whose only distinguishing data is the base activity component set in its
     * RecentTaskInfo.
     */
    private static ActivityManager.AppTask task(Application app, Class<?> base) {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseActivity = new ComponentName(app, base);
        shadowOf(task).setTaskInfo(info);
        return task;
    }

    @Test
    public void bringsMainTaskToFrontAndFinishesOtherTask() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        ActivityManager.AppTask video = task(app, StartupActivity.class);
        ActivityManager.AppTask main = task(app, NavigationHolder.getMainClass());
        // The video task is listed first, so finding the main task must depend on each task's base
        // activity, not on its position.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Arrays.asList(video, main));

        PipManager.bringMainTaskToFront();
        assertTrue(shadowOf(main).hasMovedToFront());
        // Only the task that matches moves to the front.
        assertFalse(shadowOf(video).hasMovedToFront());

        // Finishing by class selects the task whose base activity is StartupActivity.
        PipManager.finishTask(StartupActivity.class);
        assertTrue(shadowOf(video).isFinishedAndRemoved());
        assertFalse(shadowOf(main).isFinishedAndRemoved());
    }

    @Test
    public void nothingHappensWithoutPictureInPicture() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The setup is the same but with the feature off; the main task still exists, so only the
        // feature check keeps it from moving.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false);
        ActivityManager.AppTask main = task(app, NavigationHolder.getMainClass());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Arrays.asList(main));
        PipManager.bringMainTaskToFront();
        assertFalse(shadowOf(main).hasMovedToFront());
    }
}
