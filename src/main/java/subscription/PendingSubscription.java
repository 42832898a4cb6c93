/*
 * ForwardingSubscription whose model is a QuoteInfoPermissionBarLogic, with a completion Runnable
 * that callers can store and read.
 */
package subscription;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;

import logic.QuoteInfoPermissionBarLogic;
import logic.RequestSender;
import logic.SubscriptionModel;

public class PendingSubscription extends ForwardingSubscription implements RequestSender {

    /**
     * Null until setCompletion is called; nothing in this class runs it.
     */
    public Runnable completion;

    public PendingSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    @Override
    public SubscriptionModel createModel(ActivityHolder context) {
        // The parent constructor casts this model to SessionContext, so the returned object must
        // be one.
        return new QuoteInfoPermissionBarLogic(context);
    }

    public Runnable getCompletion() {
        return completion;
    }

    public void setCompletion(Runnable completion) {
        this.completion = completion;
    }
}
