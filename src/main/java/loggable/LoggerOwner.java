package loggable;

/**
 * Something that logs under a name of its own (by default its class name).
 */
public interface LoggerOwner {
    default String loggerName() {
        return getClass().getSimpleName();
    }
}
