/*
 * Checks PermissionsManager for notifications. With the rationale flag reset, a request on the
 * login screen asks for POST_NOTIFICATIONS and returns true. After the grant, the manager sees the
 * permission and a further request returns false. The second test checks that the grant-result
 * check pairs each result with its permission by position.
 */
package atws.shared.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import atws.activity.login.LoginActivity;

/** The notification permission is asked once on a screen, and counts as given once granted. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    @Test
    public void notificationPermissionIsRequestedUntilGranted() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The flag is static, so it is reset here to stop an earlier run from changing this one.
        PermissionsManager.notificationRationaleShown = false;

        // True means a request was made, and the shadow activity records what was asked for.
        assertTrue(PermissionsManager.requestNotificationPermissionsIfNeeded(activity));
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(PermissionsManager.hasNotificationPermissions(activity));
        // Once the permission is granted, no request is made and false is returned.
        assertFalse(PermissionsManager.requestPermissionsIfNeeded(activity, PermissionsManager.notificationRequestCode,
                PermissionsManager.notificationPermissions, 204, o -> true));
    }

    @Test
    public void grantResultsMustGrantEveryRequiredPermission() {
        // Results line up with permissions by index, so only the second result decides
        // POST_NOTIFICATIONS.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS};
        // The denied camera result does not matter, because only the notification result counts.
        assertTrue(PermissionsManager.areNotificationPermissionsGranted(asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}));
        assertFalse(PermissionsManager.areNotificationPermissionsGranted(asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // A granted result does not count when the notification permission was not among those
        // asked for.
        assertFalse(PermissionsManager.areNotificationPermissionsGranted(new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED}));
    }
}
