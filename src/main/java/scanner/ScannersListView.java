package scanner;

/**
 * The screen that shows the scanners list.
 */
public interface ScannersListView {
    SubscriptionProvider subscription();

    void showDialog(int id);
}
