package atws.shared.activity.base;

/**
 * The screen that shows the market-data availability dialog: it gives the dialog's message and
 * takes the user's answer.
 */
public interface MktAvailabilityCallback {
    /**
     * The dialog was cancelled: the pending selection is dropped.
     */
    void clearStorage();

    /**
     * True for a data feed, false for on-demand data.
     */
    void onDataAvailabilitySelected(boolean feedOrOnDemand);

    String getMdDialogMessage();
}
