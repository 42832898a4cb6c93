package sectype;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Security-type base data of the session: set once the server's security-type data has been
 * received.
 */
public final class BaseSecType {
    public static final AtomicBoolean s_initialized = new AtomicBoolean();

    private BaseSecType() {
    }
}
