/*
 * Base class that owns one SubscriptionModel, created in the constructor through the subclass's
 * createModel hook. It forwards data requests, filter changes, connection state and snapshots to
 * that model. The one-argument constructor applies the language context by default.
 */
package subscription;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;

import logic.SubscriptionModel;

public abstract class CoreSubscription extends ActivityHolder {

    public final SubscriptionModel model;

    public CoreSubscription(BaseSubscription.SubscriptionKey key) {
        this(key, true);
    }

    public CoreSubscription(BaseSubscription.SubscriptionKey key, boolean applyLanguageContext) {
        super(key, applyLanguageContext);
        // createModel runs during super construction, before subclass field initializers and
        // constructor bodies, so overrides must not depend on subclass fields.
        model = createModel(this);
    }

    public abstract SubscriptionModel createModel(ActivityHolder context);

    public SubscriptionModel getModel() {
        return model;
    }

    public void subscribe(Long id, boolean filterApplied, boolean showProgress) {
        model.requestData(id, filterApplied, showProgress);
    }

    public SubscriptionModel.ConnectionState getConnectionState() {
        return model.getConnectionState();
    }

    public void applyFilter(String value) {
        // Applies the filter with null as the second argument.
        model.applyFilter(value, null);
    }

    public ActivityHolder.SnapshotResult getSnapshot() {
        return model.getSnapshot();
    }
}
