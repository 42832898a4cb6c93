/*
 * News subscription that sets the relative URL "news/{conid}" on its init params. Its NewsUrlLogic
 * fills the placeholder by REPLACE, taking the conid first from the explicitly set conId and then
 * from the params' conidEx. The logic requires a conid, depends on the account and uses "CD" as
 * source id.
 */
package atws.impact.contractdetails3.sections.web;

import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import atws.shared.sectype.ContractId;

import s2.WebAppUrlLogic;

public class NewsSubscription extends ContractDetailsSubscription {

    /**
     * Null until the fragment calls setConId from a record; it then takes priority over the init
     * params in conid().
     */
    public Integer conId;

    public NewsSubscription(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        // initData must be non-null because setRelUrl is called on it before the super call.
        super(key, initData.setRelUrl("news/{conid}"));
    }

    @Override
    public RestWebAppUrlLogic createUrlLogic() {
        return new NewsUrlLogic(this, webAppConfig);
    }

    public Integer getConId() {
        return conId;
    }

    public void setConId(int conId) {
        this.conId = conId;
    }

    @Override
    public String loggerName() {
        return "ContractDetailsNewsWebappSubscription";
    }


    /**
     * An inner, non-static class, so it reads the outer subscription's conId and webAppConfig
     * through NewsSubscription.this.
     */
    public class NewsUrlLogic extends WebAppUrlLogic {
        public NewsUrlLogic(WebAppHost loadingHost, WebAppParams initData) {
            super(loadingHost, initData);
        }

        @Override
        public RestWebAppUrlLogic.UrlParamInjectMethod urlParamInjectMethod() {
            return RestWebAppUrlLogic.UrlParamInjectMethod.REPLACE;
        }

        /**
         * An explicitly set conId wins; otherwise the id is parsed from the params' conidEx
         * string, and null is returned when there are no params.
         */
        @Override
        public Integer conid() {
            Integer conId = getConIdOf(NewsSubscription.this);
            if (conId != null) {
                return conId;
            }
            WebAppParams webAppParams = getInitDataOf(NewsSubscription.this);
            return webAppParams != null ? new ContractId(webAppParams.getConidExStr()).getConId() : null;
        }

        @Override
        public boolean isAccountIndependent() {
            return false;
        }

        @Override
        public String sourceId() {
            return "CD";
        }

        @Override
        public boolean isConidRequired() {
            return true;
        }
    }

    private static WebAppParams getInitDataOf(NewsSubscription self) {
        return self.webAppConfig;
    }
    private static Integer getConIdOf(NewsSubscription self) {
        return self.conId;
    }
}
