package marketdata;

/**
 * Handles contract rollovers; the dispatcher keeps the one that is set.
 */
public interface RolloverProcessor {
}
