/*
 * Base for fundamentals webapp sections that the user can customize. The URL sent to the webapp
 * carries allowCustomize=1, and the webapp's customize request is routed to an editor that each
 * subclass chooses. Subclasses supply the subscription instance and openCustomizeMenu, while URL
 * building and message dispatch are shared here.
 */
package atws.activity.contractdetails4.section

import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.shared.activity.base.BaseSubscription
import control.Record
import org.json.JSONObject
import ssoserver.RestWebAppSsoParamsMgr
import utils.UrlBuilder

/**
 * The covariant SubsT lets each subclass return its own subscription type from
 * createSubscriptionInstance.
 */
abstract class ContractDetails4FundamentalsCustWebappFragment<out SubsT : ContractDetails4FundamentalsCustWebappFragment.CustSubscription> : ContractDetails4FundamentalsWebappFragment() {

    abstract override fun createSubscriptionInstance(
        key: BaseSubscription.SubscriptionKey,
        fragLogic: ContractDetails4SectionFragLogic,
        sectionDescriptor: ContractDetails4SectionDescriptor,
        record: Record,
        flagsEnabled: Boolean
    ): SubsT

    abstract class CustSubscription(
        key: BaseSubscription.SubscriptionKey,
        sectionDescriptor: ContractDetails4SectionDescriptor,
        record: Record,
        fragLogic: ContractDetails4SectionFragLogic,
        flagsEnabled: Boolean
    ) : ContractDetails4FundamentalsWebappFragment.FundamentalsWebappSubscription(key, sectionDescriptor, record, fragLogic, flagsEnabled) {

        abstract fun openCustomizeMenu()

        override fun createUrlLogic(): RestWebAppUrlLogic = CustomizeUrlLogic()

        /**
         * Order matters: messages the URL logic handles are consumed first and return null. Only
         * then is "open_customize_menu" checked, which calls openCustomizeMenu and also returns
         * null. Any other type goes to the fundamentals handling in the superclass.
         */
        override fun processAction(rawMessage: JSONObject, messageType: String?): String? = when {
            isHandledByUrlLogic(messageType)     -> null
            messageType == "open_customize_menu" -> {
                openCustomizeMenu()
                null
            }
            else                                 -> super.processAction(rawMessage, messageType)
        }

        /**
         * Adds allowCustomize=1 to the parameters FundamentalsUrlLogic already builds, so every
         * customizable section asks the webapp for its customize option.
         */
        inner class CustomizeUrlLogic : FundamentalsUrlLogic() {
            override fun appendUrlParams(paramsHolder: RestWebAppSsoParamsMgr.SsoParamsHolder): StringBuilder =
                UrlBuilder.appendParam(super.appendUrlParams(paramsHolder), "allowCustomize", "1")
        }
    }
}
