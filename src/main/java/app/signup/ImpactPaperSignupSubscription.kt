/*
 * Web-app subscription for a paper signup flow: URLs come from DefaultWebAppUrlLogic, incoming
 * web-app messages go to WebAppMessageHandler, and startSignup opens the signup web app through
 * WebAppLauncher.
 */
package app.signup

import atws.activity.melneno.restapiwebapp.DefaultWebAppUrlLogic
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.shared.activity.base.BaseSubscription.SubscriptionKey
import atws.shared.web.WebAppParams
import control.WebAppCommand
import org.json.JSONObject
import utils.WebAppLauncher
import webmessage.WebAppMessageHandler

class ImpactPaperSignupSubscription(key: SubscriptionKey, webAppParams: WebAppParams?) : RestWebAppSubscription(key, webAppParams) {

    override fun createUrlLogic(): RestWebAppUrlLogic {
        return DefaultWebAppUrlLogic(webAppConfig, this)
    }

    // the message is handed over to the shared handler; no reply is sent back
    override fun processAction(rawMessage: JSONObject, data: String?): String? {
        WebAppMessageHandler.handle(rawMessage, data, activity())
        return null
    }

    /**
     * Hard-wired to true; nothing here changes it.
     */
    fun customBehaviorEnabled(): Boolean {
        return true
    }

    fun startSignup() {
        showSignupWebApp()
    }

    fun showSignupWebApp() {
        // Launches the command named "ImpactPaperSignup" through the shared launcher instance,
        // with "Sign up WebApp" as the second argument.
        WebAppLauncher.instance().open(WebAppCommand.of("ImpactPaperSignup"), "Sign up WebApp")
    }
}
