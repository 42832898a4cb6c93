package atws.activity.mta;

import atws.shared.activity.base.ActivityHolder;

import mta.MtaSubscriptionLogic;

/**
 * The MTA alert screen's subscription: its logic loads the user's MTA alert when it starts.
 */
public class MtaSubscription extends ActivityHolder {
    public final MtaSubscriptionLogic logic = new MtaSubscriptionLogic(this);

    public MtaSubscription(SubscriptionKey key) {
        super(key);
    }

    @Override
    public void startSubscription() {
        logic.subscribeFyi();
    }
}
