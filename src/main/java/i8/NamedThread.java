package i8;

/**
 * A daemon thread with a name.
 */
public class NamedThread extends Thread {

    public NamedThread(Runnable r, String name) {
        super(r, name);
        setDaemon(true);
    }
}
