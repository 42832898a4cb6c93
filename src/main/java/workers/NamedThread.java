package workers;

/**
 * A named daemon worker thread; subclasses give the work in runTask.
 */
public abstract class NamedThread extends Thread {
    public NamedThread(String name) {
        super(name);
        setDaemon(true);
    }

    public abstract void runTask();

    @Override
    public final void run() {
        runTask();
    }
}
