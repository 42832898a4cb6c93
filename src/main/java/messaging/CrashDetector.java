package messaging;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.Logger2;

/**
 * Notices crashes: an uncaught exception leaves a marker file, and the next connect to the server
 * (normally in the next run of the app) finds it, drops it and tells the listeners.
 */
public final class CrashDetector {
    public interface CrashListener {
        void onCrashDetected();
    }

    private static final String MARKER = "crash.marker";
    private static final CopyOnWriteArrayList<CrashListener> s_listeners = new CopyOnWriteArrayList<>();
    private static volatile File s_marker;

    private CrashDetector() {
    }

    /**
     * Keeps the marker in the context's files and installs, once per process, the handler that
     * leaves it, in front of the handler there was.
     */
    public static synchronized void install(Context context) {
        boolean installed = s_marker != null;
        s_marker = new File(context.getFilesDir(), MARKER);
        if (installed) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                s_marker.createNewFile();
            } catch (IOException e) {
                // the crash goes on to the previous handler either way
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static void addListener(CrashListener listener) {
        s_listeners.addIfAbsent(listener);
    }

    public static void removeListener(CrashListener listener) {
        s_listeners.remove(listener);
    }

    /**
     * The app is connected: a crash marker is dropped and reported to the listeners, once.
     */
    public static void onConnected() {
        File marker = s_marker;
        if (marker == null || !marker.exists()) {
            return;
        }
        if (!marker.delete()) {
            Logger2.err("CrashDetector: could not delete " + marker);
            return;
        }
        for (CrashListener listener : s_listeners) {
            listener.onCrashDetected();
        }
    }
}
