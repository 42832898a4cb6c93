/*
 * Routes log messages to one of two sinks. When neither BaseTwsPlatform nor CoreContext has an
 * instance, messages go straight to android.util.Log under the tag "aTws". Otherwise they go to
 * Logger2.
 */
package atws.shared.util;

import android.util.Log;

import atws.shared.app.BaseTwsPlatform;

import settings.LogSettings;

import utils.CoreContext;
import utils.Logger2;

public abstract class LogUtil {

    public static void logError(String message, Throwable t) {
        if (BaseTwsPlatform.instance() == null && CoreContext.instance() == null) {
            if (t != null) {
                Log.e("aTws", message, t);
            } else {
                Log.e("aTws", message);
            }
        } else {
            if (t != null) {
                Logger2.err(message, t);
            } else {
                Logger2.err(message);
            }
        }
    }

    public static void logInfo(String message) {
        logInfoIf(message, false);
    }

    public static void logInfoIf(String message, boolean always) {
        if (BaseTwsPlatform.instance() == null && CoreContext.instance() == null) {
            Log.i("aTws", message);
        } else if (LogSettings.isLoggingEnabled() || always) {
            Logger2.log(message, true);
        }
    }
}
