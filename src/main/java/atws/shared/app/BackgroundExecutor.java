package atws.shared.app;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs storage writes and other background work one task after another, off the UI thread.
 */
public final class BackgroundExecutor implements Executor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService m_executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "background-executor");
        t.setDaemon(true);
        return t;
    });

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        m_executor.execute(task);
    }
}
