package s2;

import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.web.WebAppParams;

import ssoserver.RestWebAppSsoParamsMgr;

import urllogic.BaseSectionUrlLogic;

/**
 * The URL logic of a web app shown for one contract: the section URL logic with the way the
 * contract goes into the URL, whether the account does, the tag of the screen the requests come
 * from and whether the page can't be shown without a contract.
 */
public class WebAppUrlLogic extends BaseSectionUrlLogic {

    public WebAppUrlLogic(WebAppHost host, WebAppParams initData) {
        super(initData, host);
    }

    /** How the contract id goes into the URL: in place of "{conid}" by default. */
    public RestWebAppUrlLogic.UrlParamInjectMethod urlParamInjectMethod() {
        return RestWebAppUrlLogic.UrlParamInjectMethod.REPLACE;
    }

    @Override
    public RestWebAppUrlLogic.UrlParamInjectMethod getUrlParamInjectMethod() {
        return urlParamInjectMethod();
    }

    /** True when the page is the same for every account: no account goes into the URL. */
    public boolean isAccountIndependent() {
        return false;
    }

    @Override
    public boolean passAccountParams() {
        return !isAccountIndependent();
    }

    /** The tag of the screen the requests come from, sent as "from"; none by default. */
    public String sourceId() {
        return null;
    }

    @Override
    public String sourceTag() {
        return sourceId();
    }

    @Override
    public boolean isSectionMode() {
        return sourceId() != null;
    }

    /** True when the page can't be shown without a contract. */
    public boolean isConidRequired() {
        return false;
    }

    @Override
    public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) throws URLComposeException {
        if (isConidRequired() && conid() == null) {
            throw new URLComposeException("no contract for web app");
        }
        return super.composeURL(ssoParams);
    }
}
