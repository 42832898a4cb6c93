package logic;

import data.SubscriptionFields;

import java.util.List;

/**
 * The logic of a list subscription that a ForwardingSubscription hands its calls to: it keeps the
 * selected item, the filter, the fields asked for and applied, and the items; start and stop begin
 * and end its data.
 */
public interface SessionContext {
    void setListener(SubscriptionListener listener);

    void setSelectedId(Long id);

    SubscriptionFields getFields();

    boolean[] getFlags();

    void setFilter(String filter);

    void start();

    void stop();

    SubscriptionFields getAppliedFields();

    void refresh();

    /**
     * Changes the fields (and the filter when applyFilter); updateList asks the items again,
     * refreshList (null: as the model decides) redraws them; the callback runs when done.
     */
    void update(boolean applyFilter, SubscriptionFields fields, boolean updateList, Boolean refreshList, Runnable callback);

    List getItems();
}
