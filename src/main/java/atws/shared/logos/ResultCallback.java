package atws.shared.logos;

/**
 * Receives the result of a loading request (e.g. the logo bitmap); null when nothing was loaded.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
