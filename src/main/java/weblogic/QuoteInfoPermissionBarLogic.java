package weblogic;

import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.web.WebAppParams;

/**
 * The URL logic of the quote-info permission (market data disclosure) web app: the address is the
 * init data's base URL joined with its relative page, signed in with the user's SSO token.
 */
public class QuoteInfoPermissionBarLogic extends RestWebAppUrlLogic {

    public QuoteInfoPermissionBarLogic(WebAppHost host, WebAppParams initData) {
        super(initData, host);
    }
}
