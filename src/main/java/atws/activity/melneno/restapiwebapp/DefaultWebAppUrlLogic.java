package atws.activity.melneno.restapiwebapp;

import atws.activity.melneno.WebAppHost;
import atws.shared.web.WebAppParams;

/**
 * The URL logic of a web app that needs nothing of its own: the address is composed from the init
 * data as RestWebAppUrlLogic does.
 */
public class DefaultWebAppUrlLogic extends RestWebAppUrlLogic {

    public DefaultWebAppUrlLogic(WebAppParams initData, WebAppHost host) {
        super(initData, host);
    }
}
