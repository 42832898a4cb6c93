package scannersubs;

import atws.shared.activity.base.BaseSubscription;

import scanner.ScannersListView;
import scanner.SubscriptionProvider;

/**
 * The subscription of the scanner list screen; it keeps the screen's view while it is attached.
 */
public class ScannersSubscription extends BaseSubscription implements SubscriptionProvider {
    private ScannersListView m_view;

    public ScannersSubscription(ScannersListView view, SubscriptionKey key) {
        super(key);
        m_view = view;
    }

    public ScannersListView view() {
        return m_view;
    }

    public void setView(ScannersListView view) {
        m_view = view;
    }
}
