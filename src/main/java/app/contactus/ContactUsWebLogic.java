/*
 * Configures the contact-us web app subscription so it works both logged in and logged out.
 * Anonymous access, error handling and single sign-on all follow the login state read from the app
 * controller. createUrlLogic fills the config's URI query with a client label and an embedding
 * flag, then wraps the config in the nested action logic. That logic marks the page as a
 * standalone, action-mode web app and reads the dev-mode switch from persistent settings.
 */
package app.contactus;

import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.web.WebAppParams;

import bb.ConstantsHolder;

import control.AppController;
import control.ControlState;

import l8.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ContactUsWebLogic extends RestWebAppSubscription {

  public ContactUsWebLogic(BaseSubscription.SubscriptionKey key, WebAppParams webAppParams) {
    super(key, webAppParams);
  }

  @Override
  public boolean allowsAnonymousAccess() {
    // Anonymous access is allowed only while logged out.
    return !AppController.getInstance().isLoggedIn();
  }

  @Override
  public boolean onWebAppError(int errCode, String errorDescription) {
    // Errors reach the base handler only when connected and logged in; otherwise false is returned
    // without delegating.
    if (ControlState.isConnected() && AppController.getInstance().isLoggedIn()) {
      return super.onWebAppError(errCode, errorDescription);
    }
    return false;
  }

  @Override
  public RestWebAppUrlLogic createUrlLogic() {
    if (webAppConfig != null) {
      // SSO is skipped exactly when logged out, the inverse of requiresSso below.
      webAppConfig.setSkipSsoAuthentication(!AppController.getInstance().isLoggedIn());
      Map<String, String> uriQuery = webAppConfig.getUriQuery();
      // Any query already set on the config is kept and added to; it starts empty only if none
      // exists.
      if (uriQuery == null) {
        uriQuery = new HashMap<>();
      }
      String clientLabel = AppController.getInstance().getClientLabel();
      boolean isWhiteLabel = AppController.isWhiteLabeled();
      boolean isEmbedTitleBar = !isWhiteLabel;
      // the fallback label is sent without the embedded flag
      boolean isDefaultLabel = false;
      if (StringUtils.isNotEmpty(clientLabel)) {
        uriQuery.put("clientLabel", clientLabel);
      } else if (AppController.isCompiledDebug()) {
        uriQuery.put("clientLabel", isWhiteLabel ? "partnerbank" : "wb");
      } else {
        uriQuery.put("clientLabel", "ACME");
        isDefaultLabel = true;
      }
      // Example: a release build that is not white-labeled and has no client label sends the
      // fallback label without the embedded flag; white-labeled builds never send the flag.
      if (isEmbedTitleBar && !isDefaultLabel) {
        uriQuery.put("isEmbedded", "1");
      }

      webAppConfig.setUriQuery(uriQuery);
    }
    // The logic is built even when webAppConfig is null, in which case no query is set.
    return new WebAppActionLogic(webAppConfig, this);
  }

  public static class WebAppActionLogic extends RestWebAppUrlLogic {

    public WebAppActionLogic(WebAppParams webAppParams, WebAppHost webAppHost) {
      super(webAppParams, webAppHost);
    }

    @Override
    public String getActionType() {
      return "WEB_APP_ACTION";
    }

    @Override
    public boolean isStandalone() {
      return true;
    }

    @Override
    public boolean requiresSso() {
      return AppController.getInstance().isLoggedIn();
    }

    @Override
    public boolean isDevModeEnabled() {
      return PersistentSettings2.registry.getBoolean(ConstantsHolder.WEB_APP_DEV_MODE_KEY.key());
    }

    @Override
    public boolean isActionMode() {
      return true;
    }
  }
}
