/*
 * Web section backed by ImpactSubscription, whose URL logic reports itself as account independent.
 * An account change still asks the existing subscription to resubscribe, and a missing
 * subscription is only logged.
 */
package atws.impact.contractdetails3.sections.web;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import account.Account;

public class ContractDetailsImpactWebappFragment extends ContractDetailsWebappFragment<ImpactSubscription> {

    @Override
    public ImpactSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        return new ImpactSubscription(key, initData);
    }

    @Override
    public String loggerName() {
        return "ContractDetailsImpactWebappFragment";
    }

    @Override
    public void onAccountChanged(Account newAccount) {
        ImpactSubscription subs = getSubscription();
        if (subs != null) {
            subs.resubscribe();
        } else {
            logger().err(".onAccountChanged can't resubscribe. Subscription was not found");
        }
    }

}
