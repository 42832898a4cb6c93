/*
 * Runs runtime-permission flows for storage (below Android 11) and for notifications.
 * requestPermissionsIfNeeded is the shared path: when a permission is missing, it either shows a
 * rationale dialog (id 189 for storage, 204 for notifications) or asks the system directly. Both
 * buttons of those dialogs set a static dismissed flag and then call the request again. Because
 * the flag is now set, that second pass skips the rationale and opens the system prompt. Request
 * codes come from one shared counter, and grant results are checked with permissionsGranted.
 */
package atws.shared.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.LogSink;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import resources.StringResources;
import res.StringIds;
import session.SessionContext;

/**
 * Dynamic permissions management utility class.
 */
public abstract class PermissionsManager {

    public static final LogSink log = new utils.Logger("PermissionsManager");

    /**
     * Starts at 0, and each nextRequestCode call adds 10 to it.
     */
    public static final AtomicInteger requestCodeCounter = new AtomicInteger();

    public static final String[] storagePermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] notificationPermissions = new String[] {
            Manifest.permission.POST_NOTIFICATIONS,
    };

    /**
     * Request codes are spaced apart by 10 to avoid clashing with other request codes.
     */
    public static final int firstReservedRequestCode  = nextRequestCode();
    public static final int secondReservedRequestCode = nextRequestCode();
    /**
     * Static fields initialize in textual order after requestCodeCounter, so the four codes come
     * out as 10, 20, 30 and 40. Storage requests use 30 and notification requests 40. Reordering
     * these declarations changes the codes.
     */
    public static final int storageRequestCode        = nextRequestCode();
    public static final int notificationRequestCode   = nextRequestCode();

    public static void dismissStorageDialog(Activity activity) {
        // The flag must be set before the request call. Otherwise shouldRequestStorage would still
        // be true and the rationale dialog would show again. The dialog is then removed from the
        // activity's managed dialogs.
        setStorageDismissed(true);
        requestStoragePermissionsIfNeeded(activity);
        activity.removeDialog(189);
    }

    public static void dismissNotificationDialog(Activity activity) {
        // Same order as the storage path: set the flag, request, then remove managed dialog 204.
        setNotificationDismissed(true);
        requestNotificationPermissionsIfNeeded(activity);
        activity.removeDialog(204);
    }

    /**
     * While this is true, shouldRequestStorage returns false and storage requests go straight to
     * the system prompt.
     */
    public static boolean storageDismissed;
    public static void setStorageDismissed(boolean dismissed) {
        storageDismissed = dismissed;
    }

    public static boolean shouldRequestStorage(Object obj) {
        // The argument is ignored; only the dismissed flag decides. The signature lets the method
        // serve as a Predicate<Object>.
        return !storageDismissed;
    }
    /**
     * Once true, requestNotificationPermissionsIfNeeded no longer enters the request flow. It only
     * reports whether the permissions are held.
     */
    public static boolean notificationRationaleShown;

    public static boolean notificationDismissed;
    public static void setNotificationDismissed(boolean dismissed) {
        notificationDismissed = dismissed;
    }

    public static boolean shouldRequestNotification(Object obj) {
        return !notificationDismissed;
    }

    /**
     * Ask the user to grant access to external storage if needed.
     */
    public static boolean requestStoragePermissionsIfNeeded(Activity activity) {
        // Storage is requested only below API level 30 (Android 11).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Predicate<Object> shouldRequest = PermissionsManager::shouldRequestStorage;
            return requestPermissionsIfNeeded(activity, storageRequestCode, storagePermissions, 189, shouldRequest);
        }
        // storage permissions are not requested from Android 11 on
        return false;
    }

    public static boolean hasNotificationPermissions(Context context) {
        return hasPermissions(context, notificationPermissions);
    }

    /**
     * Ask the permission to show notifications if needed.
     */
    public static boolean requestNotificationPermissionsIfNeeded(Activity activity) {
        // The request flow runs only when the session requires notification permission and the
        // flag is still false.
        if (SessionContext.requiresNotificationPermission() && !notificationRationaleShown) {
            Predicate<Object> shouldRequest = PermissionsManager::shouldRequestNotification;
            // The flag is set once the user has dismissed the dialog, or when the system would not
            // show a rationale. That makes this call the last one to request. First call with a
            // rationale wanted: the flag stays false and dialog 204 opens. After dismissal, the
            // next call sets the flag and asks the system directly. Later calls only check
            // hasPermissions.
            if (!shouldRequest.test(null) || !shouldShowRationale(activity, notificationPermissions)) {
                notificationRationaleShown = true;
            }
            // Here true means a dialog or system prompt was started, and false means everything
            // was already granted.
            return requestPermissionsIfNeeded(activity, notificationRequestCode, notificationPermissions, 204, shouldRequest);
        }
        // In this branch the result means something else: true means the permissions are currently
        // held.
        return hasPermissions(activity, notificationPermissions);
    }

    public static boolean areNotificationPermissionsGranted(String[] permissions, int[] grantResults) {
        return permissionsGranted(notificationPermissions, permissions, grantResults);
    }


    public static void runOnNotificationCancel(Runnable runnable, DialogInterface dialog) {
        // The dialog argument is ignored; only the runnable runs.
        runnable.run();
    }

    public static void runOnNotificationPositive(Runnable runnable, DialogInterface dialog, int position) {
        // Dialog and position are ignored; only the runnable runs.
        runnable.run();
    }

    /**
     * Returns true when it started something, either the rationale dialog or the system prompt,
     * and false when all permissions are already granted. The dialog is used only when
     * shouldRequest passes and the system says a rationale should be shown. Otherwise the system
     * prompt is requested with requestCode, and its result returns through the activity's
     * permission callback under that code.
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, int requestCode, String[] permissions, int dialog, Predicate<Object> shouldRequest) {
        if (!hasPermissions(activity, permissions)) {
            if (shouldRequest.test(null) && shouldShowRationale(activity, permissions)) {
                // showDialog takes the managed-dialog id, 189 or 204, that createPermissionDialog
                // builds from.
                activity.showDialog(dialog);
                log.log(".requestStoragePermissionsIfNeeded permissions rationale dialog shown for permissions: " + joinPermissions(permissions));
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                log.log(".requestStoragePermissionsIfNeeded permissions " + joinPermissions(permissions) + "requested");
            }
            return true;
        }
        return false;
    }

    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        // True as soon as any single permission wants a rationale. An empty array gives false.
        for(String permission: permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Every permission must be granted. An empty array gives true.
        for(String permission: permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void runOnDialogCancel(Runnable runnable, DialogInterface dialog) {
        runnable.run();
    }

    public static void runOnDialogPositive(Runnable runnable, DialogInterface dialog, int position) {
        runnable.run();
    }

    public static Dialog createPermissionDialog(int dialog, Activity activity) {
        // Both the continue button and cancelling run the same dismiss runnable, so either choice
        // ends in the system request. Null is returned for any other id. It is also returned when
        // the API level does not fit: storage on API 30 and above, or notifications below API 33.
        switch(dialog) {
            case 189:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    Runnable runnable = () -> dismissStorageDialog(activity);
                    return BaseUIUtil.createDialogBuilder(activity)
                            .setTitle(StringResources.getString(StringIds.storagePermissionTitle))
                            .setMessage(StringResources.getStringWithPlaceholders(StringIds.storagePermissionMessage, "${mobileTws}"))
                            .setPositiveButton(StringIds.permissionContinue, (dialog1, position) -> runOnDialogPositive(runnable, dialog1, position))
                            .setOnCancelListener(cancelledDialog -> runOnDialogCancel(runnable, cancelledDialog))
                            .create();
                }
                break;
            case 204:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Runnable runnable = () -> dismissNotificationDialog(activity);
                    return BaseUIUtil.createDialogBuilder(activity)
                            .setTitle(StringResources.getString(StringIds.notificationPermissionTitle))
                            .setMessage(StringResources.getString(StringIds.notificationPermissionMessage))
                            .setPositiveButton(StringIds.permissionContinue, (dialog1, position) -> runOnNotificationPositive(runnable, dialog1, position))
                            .setOnCancelListener(cancelledDialog -> runOnNotificationCancel(runnable, cancelledDialog))
                            .create();
                }
                break;
        }
        return null;
    }

    public static String joinPermissions(String[] permissions) {
        StringBuilder sb = new StringBuilder();
        for(String p: permissions) {
            sb.append(p).append(",");
        }
        // Joins the array with commas and drops the trailing one, so {"a", "b"} gives "a,b" and an
        // empty array gives "".
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    public static int nextRequestCode() {
        // addAndGet returns the value after adding, so the first call yields 10.
        return requestCodeCounter.addAndGet(10);
    }

    public static boolean storagePermissionsGranted(String[] permissions, int[] grantResult) {
        // From API 30 on, storage is never requested, so it always counts as granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                permissionsGranted(storagePermissions, permissions, grantResult);
    }

    public static boolean permissionsGranted(String[] required, String[] permissions, int[] grantResult) {
        // Each required permission is looked up by position in the result arrays. If it is absent
        // from the result, or its matching grant entry is not PERMISSION_GRANTED, the answer is
        // false. Example: required {READ, WRITE}, permissions {WRITE, READ}, results {GRANTED,
        // DENIED} gives false, because READ sits at index 1 and is denied. An empty required array
        // gives true.
        List<String> permissionList = Arrays.asList(permissions);
        for(String permission: required) {
            int p = permissionList.indexOf(permission);
            if (p == -1 || grantResult[p] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
