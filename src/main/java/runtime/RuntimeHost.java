package runtime;

import android.app.Application;

/**
 * What the runtime asks of the platform host: the application, the threads to run on and the
 * host's modes.
 */
public interface RuntimeHost {
    Application getApplication();

    void runOnPlatform(Runnable runnable);

    void runOnUi(Runnable runnable);

    void resetState();

    boolean isTestMode();

    boolean isLargeScreen();

    void logWarning(String message);
}
