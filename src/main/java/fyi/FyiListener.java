package fyi;

/**
 * Told of notifications (FYIs) as they arrive.
 */
public interface FyiListener {
}
