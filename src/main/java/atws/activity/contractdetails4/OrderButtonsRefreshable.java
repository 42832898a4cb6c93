package atws.activity.contractdetails4;

/**
 * Single callback for objects whose order buttons can be refreshed.
 */
public interface OrderButtonsRefreshable {
    void refreshOrderButtons();
}
