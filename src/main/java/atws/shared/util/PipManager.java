/*
 * Finds and acts on the app's own tasks through ActivityManager.getAppTasks, but only when
 * picture-in-picture is supported. findAppTask walks the tasks in list order and returns the first
 * one a RowFilter accepts. finishTask, bringTaskToFront and bringMainTaskToFront wrap it with
 * filters that test each task's base activity by substring. All three do nothing when PIP is
 * unsupported or nothing matches. pipActive is a static flag that callers set and read through the
 * accessors.
 */
package atws.shared.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import atws.shared.ui.table.RowFilter;

import java.util.List;

import atws.shared.dialogs.NavigationHolder;

import utils.ReportType;

public abstract class PipManager {

    public static final ReportType log = new ReportType("Video PIP");

    public static boolean pipActive;

    public static boolean isPipSupported() {
        // Both conditions must hold: the device reports the picture-in-picture system feature, and
        // log.isEnabled(true) is true for the "Video PIP" report type.
        return  NavigationHolder.getAppServices().getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && log.isEnabled(true);
    }

    public static boolean isCurrentActivity(Context context) {
        // Compares exact class names, so an instance of a subclass of the main class does not
        // match.
        return NavigationHolder.getMainClass().getName().equals(context.getClass().getName());
    }

    public static boolean isPipActive() {
        return pipActive;
    }

    /**
     *  Finish the first task whose base activity is the given activity.
     */
    public static void finishTask(Class activityClass) {
        ActivityManager.AppTask task = findAppTask(
                new RowFilter() {
                    public boolean matches(ActivityManager.AppTask entry) {
                        ComponentName baseActivity = entry.getTaskInfo().baseActivity;
                        // A task without a base activity never matches. The test is containment in
                        // the short component string, so a class name that is a prefix of another,
                        // such as "Main" in "MainExtra", also matches.
                        return baseActivity != null && baseActivity.toShortString().contains(activityClass.getName());
                    }

                    @Override
                    public boolean accept(Object entry) {
                        return matches((ActivityManager.AppTask) entry);
                    }
                });
        if(task != null) {
            // Finishes every activity in the task and removes it from the recent-tasks list.
            task.finishAndRemoveTask();
        }
    }

    public static boolean isMainTask(ActivityManager.AppTask task) {
        ComponentName baseActivity = task.getTaskInfo().baseActivity;
        return baseActivity != null && baseActivity.toShortString().contains(NavigationHolder.getMainClass().getName());
    }

    /**
     * Iterate over all existing tasks and return the first one accepted by the filter if any.
     * If pip is not supported null is returned.
     */
    public static ActivityManager.AppTask findAppTask(RowFilter filter) {
        // Returns null whenever PIP is unsupported, even if a matching task exists.
        if (!PipManager.isPipSupported()) {
            return null;
        }

        ActivityManager activityManager = (ActivityManager) NavigationHolder.getAppServices().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        ActivityManager.AppTask foundTask = null;

        // The first accepted task in getAppTasks order wins, and the rest are not examined.
        for (int i = 0; i < appTasks.size(); i++) {
            ActivityManager.AppTask entry = appTasks.get(i);
            if (filter.accept(entry)) {
                foundTask = entry;
                break;
            }
        }

        return foundTask;
    }

    /**
     * Bring to front the first task whose base activity is not the given Activity.
     * If pip is not supported or if no such task exists nothing is performed.
     */
    public static void bringTaskToFront(Class activityClass) {

        ActivityManager.AppTask task = findAppTask(new RowFilter() {
            public boolean matches(ActivityManager.AppTask entry) {
                ComponentName baseActivity = entry.getTaskInfo().baseActivity;
                // This filter is the negation of the one in finishTask. It picks the first task
                // whose base activity does not contain the class name. Tasks without a base
                // activity are still skipped.
                return baseActivity != null && !baseActivity.toShortString().contains(activityClass.getName());
            }

            @Override
            public boolean accept(Object entry) {
                return matches((ActivityManager.AppTask) entry);
            }
        });

        if(task != null) {
            task.moveToFront();
        }
    }

    /**
     * Bring to front the first task based on the main activity.
     */
    public static void bringMainTaskToFront() {

        // The lambda passes each task to isMainTask, which uses the same substring rule with the
        // main class name.
        ActivityManager.AppTask task = findAppTask(entry -> isMainTask((ActivityManager.AppTask) entry));

        if(task != null) {
            task.moveToFront();
        }
    }

    public static void setPipActive(boolean pipActive) {
        PipManager.pipActive = pipActive;
    }
}
