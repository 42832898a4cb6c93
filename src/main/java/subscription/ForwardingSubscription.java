/*
 * Subclass that treats its model as a SessionContext and passes listener, selection, filter,
 * field, flag, item, refresh and update calls straight to it. Subscribing starts the context and
 * unsubscribing stops it. isReadOnly always reports false.
 */
package subscription;

import atws.shared.activity.base.BaseSubscription;

import data.SubscriptionFields;

import java.util.List;

import logic.DownloadSuccessCallback;
import logic.SessionContext;
import logic.SubscriptionListener;

public abstract class ForwardingSubscription extends CoreSubscription implements DownloadSuccessCallback {

    public SessionContext delegate;

    public ForwardingSubscription(BaseSubscription.SubscriptionKey key) {
        this(key, true);
    }

    public ForwardingSubscription(BaseSubscription.SubscriptionKey key, boolean applyLanguageContext) {
        super(key, applyLanguageContext);
        // The cast requires every subclass's createModel to return a SessionContext; any other
        // model fails here with ClassCastException during construction.
        delegate = (SessionContext) getModel();
    }

    @Override
    public void setListener(SubscriptionListener listener) {
        delegate.setListener(listener);
    }

    public void setSelectedId(Long id) {
        delegate.setSelectedId(id);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public SubscriptionFields getFields() {
        return delegate.getFields();
    }

    @Override
    public boolean[] getFlags() {
        return delegate.getFlags();
    }

    public void setFilter(String filter) {
        delegate.setFilter(filter);
    }

    @Override
    public void onSubscribe() {
        delegate.start();
    }

    @Override
    public void onUnsubscribe() {
        delegate.stop();
    }

    @Override
    public SubscriptionFields getAppliedFields() {
        return delegate.getAppliedFields();
    }

    @Override
    public void refresh() {
        delegate.refresh();
    }

    /**
     * All five arguments, including the callback, are handed unchanged to the context's update.
     */
    public void updateWithCallback(boolean applyFilter, SubscriptionFields fields, boolean updateList, Boolean refreshList, Runnable callback) {
        delegate.update(applyFilter, fields, updateList, refreshList, callback);
    }

    @Override
    public List getItems() {
        return delegate.getItems();
    }
}
