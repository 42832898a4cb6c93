package fyi;

/**
 * Told of notifications (FYIs) as they arrive: a screen that shows them implements it.
 */
public interface FyiListener {
    /**
     * The count of the "in a nutshell" (welcome) notifications changed.
     */
    void onInNutshellFyiCountUpdated();

    /**
     * The list of notifications changed.
     */
    void onFyisUpdated();
}
