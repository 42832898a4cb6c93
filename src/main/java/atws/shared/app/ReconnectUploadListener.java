/*
 * When a crash is reported and automatic crash reporting is enabled, schedules an upload of the
 * crash log with its description string on the current activity's window. With no current activity
 * or decor view nothing is uploaded.
 */
package atws.shared.app;

import android.app.Activity;
import android.view.View;

import atws.shared.log.Uploader;
import atws.shared.persistent.PersistentSettings2;

import messaging.CrashDetector;

import atws.shared.dialogs.ActivityDialogs;

import res.ResourceIds;

import resources.StringResources;

/**
 * Uploads the crash log when notified, if automatic crash reporting is enabled.
 */
public class ReconnectUploadListener implements CrashDetector.CrashListener {

    @Override public void onCrashDetected() {
        final boolean autoCrashReporting = PersistentSettings2.AUTO_CRASH_REPORTING.isEnabled();
        if (autoCrashReporting) {
            final Activity activity = ActivityDialogs.getCurrentActivity();
            if (activity != null) {
                final View view = activity.getWindow().getDecorView();
                if (view != null) {
                    // postDelayed runs the upload on the view's thread about 200 ms later, using
                    // the activity captured here even if another activity is current by then.
                    view.postDelayed(new Runnable() {
                        public void run() {
                            Uploader.upload(activity, true, StringResources.getString(ResourceIds.crash_log_description),
                                    Uploader.LogType.CRASH);
                        }
                    }, 200);
                }
            }
        }
    }
}
