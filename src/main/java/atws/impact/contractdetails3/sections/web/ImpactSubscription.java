/*
 * Subscription whose URL logic reuses ContractDetailsUrlLogic but reports itself as account
 * independent and sends "unsupported" as the account parameter.
 */
package atws.impact.contractdetails3.sections.web;

import atws.activity.contractdetails.ContractDetailsUrlLogic;
import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import account.Account;

public class ImpactSubscription extends ContractDetailsSubscription {

    public ImpactSubscription(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        super(key, initData);
    }

    @Override
    public RestWebAppUrlLogic createUrlLogic() {
        return new UnsupportedUrlLogic(webAppConfig, this);
    }

    public static class UnsupportedUrlLogic extends ContractDetailsUrlLogic {

        public UnsupportedUrlLogic(WebAppParams initData, WebAppHost loadingLogic) {
            super(initData, loadingLogic);
        }

        /**
         * The account argument is ignored; every account yields the same literal.
         */
        @Override
        public String accountParam(Account account) {
            return "unsupported";
        }

        @Override
        public boolean isAccountIndependent() {
            return true;
        }
    }
}
