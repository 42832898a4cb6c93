package atws.shared.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import atws.app.TwsApp;

import utils.Logger2;

/**
 * Restarts the app from its launcher screen on a fresh task. With killProcess the process ends and
 * the launcher is started again shortly after, so every static state is rebuilt.
 */
public final class AppRestarter {
    private AppRestarter() {
    }

    public static void restart(boolean killProcess) {
        Context context = TwsApp.instance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            Logger2.err("AppRestarter: no launcher activity");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Logger2.logInfo("AppRestarter: restart, killProcess=" + killProcess, true);
        if (killProcess) {
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 200L, pending);
            BaseTwsPlatform.killProcess();
        } else {
            context.startActivity(intent);
        }
    }
}
