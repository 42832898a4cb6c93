package atws.shared.fyi;

import android.os.Bundle;

import atws.shared.activity.base.BaseSubscription;

/**
 * The FYI list page of the notification screen: told of FYI updates, and owning the subscription
 * that the notification screen hands out while the page is there.
 */
public interface FyiScreen {
    void updateArrived(Bundle bundle);

    BaseSubscription getSubscription();
}
