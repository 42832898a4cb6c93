package logic;

/**
 * Hears a stats value when it changes (label and value text).
 */
public interface Callback {
    void onStats(String label, String valueText);
}
