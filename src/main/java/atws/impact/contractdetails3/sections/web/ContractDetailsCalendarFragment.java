/*
 * Calendar section that reuses the generic web-app section but swaps in CalendarUrlLogic through
 * its own subscription type. On an account change it asks the existing subscription to
 * resubscribe, and only logs an error when there is none.
 */
package atws.impact.contractdetails3.sections.web;

import atws.activity.contractdetails.CalendarUrlLogic;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import account.Account;

/**
 * Web-driven calendar section for ContractDetails v3.
 */
public class ContractDetailsCalendarFragment extends ContractDetailsWebappFragment<ContractDetailsCalendarFragment.CalendarSubscription> {

    @Override
    public CalendarSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        return new CalendarSubscription(key, initData);
    }

    @Override
    public String loggerName() {
        return "ContractDetailsCalendarFragment";
    }

    /**
     * Uses getSubscription rather than creating one, so a section whose subscription does not
     * exist yet is not reloaded.
     */
    @Override
    public void onAccountChanged(Account newAccount) {
        CalendarSubscription subs = getSubscription();
        if (subs != null) {
            subs.resubscribe();
        } else {
            logger().err(".onAccountChanged can't resubscribe. Subscription was not found");
        }
    }

    public static class CalendarSubscription extends ContractDetailsSubscription {

        public CalendarSubscription(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
            super(key, initData);
        }

        /**
         * The only change from the parent subscription: URLs come from CalendarUrlLogic instead of
         * ContractDetailsUrlLogic.
         */
        @Override
        public RestWebAppUrlLogic createUrlLogic() {
            return new CalendarUrlLogic(webAppConfig, this);
        }

        @Override
        public String loggerName() {
            return "ContractDetails3CalendarSubscription";
        }
    }
}
