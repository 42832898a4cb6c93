/*
 * Web-app subscription whose base is built with the relative URL set to "disclosure", and whose
 * URL building is handed to QuoteInfoPermissionBarLogic.
 */
package app.disclosure

import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.shared.activity.base.BaseSubscription.SubscriptionKey
import atws.shared.web.WebAppParams
import weblogic.QuoteInfoPermissionBarLogic

class DisclosureSubscription(key: SubscriptionKey, initData: WebAppParams) :
    RestWebAppSubscription(key, initData.setRelUrl("disclosure")) {

    /**
     * Returns a new QuoteInfoPermissionBarLogic bound to this subscription and its webAppConfig.
     */
    override fun createUrlLogic(): RestWebAppUrlLogic {
        return QuoteInfoPermissionBarLogic(this, webAppConfig)
    }

    companion object
}
