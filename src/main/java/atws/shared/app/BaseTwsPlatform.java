package atws.shared.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import atws.app.TwsApp;
import atws.shared.persistent.PersistentSettings2;
import utils.Logger2;

import messaging.CrashDetector;

/**
 * Base of the process-wide platform: the UI/main-thread helpers, the upgrade state computed at
 * start and the "init complete" gate that runWhenReady waits on.
 */
public abstract class BaseTwsPlatform {

    /**
     * Who created the platform: the application itself or the push service.
     */
    public enum PlatformContext { TwsApp, IBPush }

    /**
     * How this launch relates to the previous one.
     */
    public enum UpgradeState {
        NEW_USER("new_user"), NORMAL("normal"), UPGRADE("upgrade");

        private final String m_codeName;

        UpgradeState(String codeName) {
            m_codeName = codeName;
        }

        public String codeName() {
            return m_codeName;
        }

        public static boolean isNewUser() {
            return getUpgradeState() == NEW_USER;
        }
    }

    private static final Handler s_uiHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService s_async = Executors.newSingleThreadExecutor();
    private static final List<Runnable> s_whenReady = new ArrayList<>();
    private static volatile UpgradeState s_cachedUpgradeState;
    private static volatile boolean s_ready;

    private volatile PlatformContext m_context;
    private volatile boolean m_inBackground;

    private static volatile BaseTwsPlatform s_instance;

    protected BaseTwsPlatform(PlatformContext context) {
        m_context = context;
        s_instance = this;
    }

    /**
     * The platform created in this process, or null before one exists.
     */
    public static BaseTwsPlatform instance() {
        return s_instance;
    }

    public void setContext(PlatformContext context) {
        m_context = context;
    }

    public AppLifecycle getLifecycle() {
        return AppLifecycle.INSTANCE;
    }

    public abstract void destroyApp(boolean unconditional, boolean killVM, boolean sendClientLogout);

    public abstract boolean isRunning();

    /**
     * Exits the application: logs out (sending the logout message) and tears the platform down,
     * ending the process too when killVM is set.
     */
    public void exit(boolean killVM) {
        destroyApp(true, killVM, true);
    }

    /**
     * Start-up steps common to every platform; subclasses call super first.
     */
    public void onPlatformStart() {
        s_ready = false;
        m_inBackground = false;
        if (m_context != PlatformContext.IBPush) {
            CrashDetector.install(TwsApp.instance());
            CrashDetector.addListener(s_crashUploader);
            CertificateCheckingConnection.register();
        }
    }

    /** Uploads the crash log of a crashed previous run once connected again. */
    private static final ReconnectUploadListener s_crashUploader = new ReconnectUploadListener();

    public void onEnterBackground() {
        m_inBackground = true;
        Logger2.logInfo("platform entered background", true);
    }

    public void onEnterForeground() {
        m_inBackground = false;
        Logger2.logInfo("platform entered foreground", true);
    }

    /**
     * True once onInitComplete has run.
     */
    public static boolean isReady() {
        return s_ready;
    }

    /**
     * Marks the platform ready and runs (on the UI thread) every task that waited for it.
     */
    public static void onInitComplete() {
        List<Runnable> pending;
        synchronized (s_whenReady) {
            s_ready = true;
            pending = new ArrayList<>(s_whenReady);
            s_whenReady.clear();
        }
        for (Runnable r : pending) {
            postToUi(r);
        }
    }

    /**
     * Runs the task on the UI thread now if the platform is ready, else once it becomes ready.
     */
    public static void runWhenReady(Runnable task) {
        synchronized (s_whenReady) {
            if (!s_ready) {
                s_whenReady.add(task);
                return;
            }
        }
        runOnUiThread(task);
    }

    /**
     * Queues the task on the UI thread (always asynchronously).
     */
    public static void post(Runnable task) {
        s_uiHandler.post(task);
    }

    public static void postToUi(Runnable task) {
        s_uiHandler.post(task);
    }

    /**
     * Runs the task inline when called on the UI thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            s_uiHandler.post(task);
        }
    }

    public static void runDelayed(Runnable task, long delayMs) {
        s_uiHandler.postDelayed(task, delayMs);
    }

    /**
     * Runs the task off the UI thread, one task after another.
     */
    public static void runAsync(Runnable task) {
        s_async.execute(task);
    }

    public static void killProcess() {
        Logger2.logInfo("killing process", true);
        Process.killProcess(Process.myPid());
    }

    public static UpgradeState getCachedUpgradeState() {
        return s_cachedUpgradeState;
    }

    public static void setCachedUpgradeState(UpgradeState state) {
        s_cachedUpgradeState = state;
    }

    /**
     * The upgrade state of this launch as computed at platform start (null before it).
     */
    public static UpgradeState getUpgradeState() {
        return s_cachedUpgradeState;
    }

    /**
     * True when the version that ran before this launch is at least the given version. Versions
     * are compared by their numeric parts ("830.a-928" is 830, 928); a new user has no previous
     * version and gets false.
     */
    public static boolean isVersionSupported(String minVersion) {
        String last = PersistentSettings2.registry.getLastVersion();
        if (last == null || last.isEmpty()) {
            return false;
        }
        long[] a = numericParts(last);
        long[] b = numericParts(minVersion);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? a[i] : 0;
            long y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x > y;
            }
        }
        return true;
    }

    private static long[] numericParts(String version) {
        String[] parts = version.split("[^0-9]+");
        List<Long> nums = new ArrayList<>();
        for (String p : parts) {
            if (!p.isEmpty()) {
                try {
                    nums.add(Long.parseLong(p));
                } catch (NumberFormatException e) {
                    nums.add(Long.MAX_VALUE);
                }
            }
        }
        long[] out = new long[nums.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = nums.get(i);
        }
        return out;
    }

    /** Drops the task if it still waits on the UI thread (runDelayed, post). */
    public static void removeCallbacks(Runnable task) {
        s_uiHandler.removeCallbacks(task);
    }
}
