package atws.shared.fyi;

/**
 * A subscription that hosts the FYI pager logic: the notification centre's pager.
 */
public interface FyiSubscriptionHost {
    boolean isAccountChooserAllowed();

    /** Asks the server again. */
    void refresh();

    FyiPagerLogic.Settings getSettings();
}
