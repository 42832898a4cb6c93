/*
 * Lists what a contract details section can ask of its host. It can start activities, with or
 * without a request code, and report child navigation. It can also get the context, the fragment
 * returned by roRwSwitchLogic, new subscription keys and the activity state mask.
 */
package atws.activity.contractdetails;

import android.content.Context;
import android.content.Intent;

import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.FeedbackAwareFragment;

/**
 * Host of contract details sections: context, navigation and subscription access.
 */
public interface ContractDetailsHost {

    void startActivity(Intent intent);

    void childNavigation(boolean add);

    Context getContext();

    FeedbackAwareFragment roRwSwitchLogic();

    void startActivityForResult(Intent startIntent, int requestCode);

    BaseSubscription.SubscriptionKey createSubscriptionKey();

    ActivityStateMask states();
}
