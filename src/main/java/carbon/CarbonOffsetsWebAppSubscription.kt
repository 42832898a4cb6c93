/*
 * Opens the carbon-offsets web app for the account given at construction. Its URL logic requires
 * SSO and opens links externally. It sends the fixed value "unsupported" as the account parameter.
 * It applies display rules only when the config's rules pass DisplayRulesHelper.isValid.
 */
package carbon

import account.Account
import atws.activity.melneno.restapiwebapp.RestWebAppInitLogic
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.WebAppParams
import display.DisplayRulesHelper
import melneno.RestWebAppType

class CarbonOffsetsWebAppSubscription(key: BaseSubscription.SubscriptionKey, webAppParams: WebAppParams?, account: Account?) :
        RestWebAppSubscription(key, webAppParams) {
    inner class CarbonOffsetsUrlLogic constructor(webAppParams: WebAppParams?) : RestWebAppInitLogic(this@CarbonOffsetsWebAppSubscription, RestWebAppType.CARBON_OFFSETS, webAppParams) {
        override fun accountParam(account: Account): String {
            return "unsupported"
        }

        override fun requiresSso(): Boolean {
            return true
        }

        override fun openLinksExternally(): Boolean {
            return true
        }

        override fun applyDisplayRules(): Boolean {
            // A null config or null rules reach isValid as null, so the outcome then rests on how
            // isValid treats null.
            return DisplayRulesHelper.isValid(this@CarbonOffsetsWebAppSubscription.webAppConfig?.displayRules)
        }
    }

    override fun createUrlLogic(): RestWebAppUrlLogic {
        return CarbonOffsetsUrlLogic(webAppConfig)
    }

    init {
        setAccount(account)
    }
}
