package atws.shared.util;

/**
 * Receives the result of an action (e.g. the activity that a click runs with).
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
