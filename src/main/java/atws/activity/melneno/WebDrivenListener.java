package atws.activity.melneno;

/**
 * Told when the web app of a section says it is ready, with the actions it offers.
 */
public interface WebDrivenListener {
    void onReady(Integer availableActions);
}
