package atws.shared.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.Logger2;
import utils.WorkerThread;

/**
 * The process-wide application instance: owns the app worker thread (posted tasks run there in order)
 * and a small pool for background work. Created by initialize() when the platform starts and dropped
 * by reset() when it is torn down; instance() is null in between.
 */
public class AppInstance {

    private static volatile AppInstance s_instance;

    private final WorkerThread m_worker;
    private final ExecutorService m_executor;

    private AppInstance() {
        m_worker = new WorkerThread("AppInstance");
        m_executor = Executors.newCachedThreadPool();
    }

    public static AppInstance instance() {
        return s_instance;
    }

    /**
     * Creates the instance once; a second call keeps the running one.
     */
    public static synchronized void initialize() {
        if (s_instance == null) {
            s_instance = new AppInstance();
            Logger2.log("AppInstance initialized", true);
        }
    }

    /**
     * Stops the worker and the pool and drops the instance.
     */
    public static synchronized void reset() {
        AppInstance inst = s_instance;
        s_instance = null;
        if (inst != null) {
            inst.m_worker.quit();
            inst.m_executor.shutdown();
            Logger2.log("AppInstance reset", true);
        }
    }

    /**
     * The app worker thread, or null when there is no instance.
     */
    public static WorkerThread worker() {
        AppInstance inst = s_instance;
        return inst != null ? inst.m_worker : null;
    }

    /**
     * Queues the task on the worker thread. Without an instance the task runs on the UI thread.
     */
    public static void post(Runnable task) {
        AppInstance inst = s_instance;
        if (inst != null) {
            inst.m_worker.post(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * Runs the task on the background pool. Without an instance it runs on a new thread.
     */
    public static void execute(Runnable task) {
        AppInstance inst = s_instance;
        if (inst != null && !inst.m_executor.isShutdown()) {
            inst.m_executor.execute(task);
        } else {
            new Thread(task, "AppInstance.execute").start();
        }
    }

    public static boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
