/*
 * Shows a contract's calendar as a webapp section of contract details, loaded as a REST SSO webapp
 * with its container hidden. The fragment only configures the base webapp fragment, making it
 * non-focusable with a wrap-content webview layout, and creates the nested subscription. The
 * subscription makes its content view visible whenever content is shown. It also supplies a
 * calendar URL logic whose conid is resolved from the record, the default conid and whether flags
 * are required.
 */
package atws.activity.contractdetails4.section

import atws.activity.contractdetails.CalendarUrlLogic
import atws.activity.contractdetails.ContractDetailsUtils
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.util.BaseUIUtil
import control.Record
import melneno.WebAppType

class ContractDetails4CalendarFragment : ContractDetails4BaseWebappFragment<ContractDetails4CalendarFragment.CalendarSubscription>() {

    override fun loggerName() = "ContractDetails4CalendarFragment"

    override fun webappType() = WebAppType.RestApi_SSO_HideContainer

    override fun focusable() = false

    override fun getWebDrivenLayout() = R.layout.web_driven_layout_webview_wrap_content

    override fun createSubscriptionInstance(
        key: BaseSubscription.SubscriptionKey, fragLogic: ContractDetails4SectionFragLogic,
        sectionDescriptor: ContractDetails4SectionDescriptor, record: Record, flagsEnabled: Boolean
    ): CalendarSubscription {
        return CalendarSubscription(key, sectionDescriptor, record, fragLogic, flagsEnabled)
    }

    class CalendarSubscription(
        key: BaseSubscription.SubscriptionKey,
        sectionDescriptor: ContractDetails4SectionDescriptor,
        record: Record,
        fragLogic: ContractDetails4SectionFragLogic,
        flagsEnabled: Boolean
    ) : ContractDetails4BaseWebappFragment.ContractDetails4Subscription(key, sectionDescriptor, record, fragLogic, flagsEnabled) {

        override fun loggerName() = "ContractDetails4CalendarSubscription"

        override fun showContentView() {
            super.showContentView()
            // The base call runs first, and then the webapp's content view is made visible; when
            // there is no webapp view, null is passed on to setVisible.
            BaseUIUtil.setVisible(webAppView()?.contentView(), true)
        }

        override fun createUrlLogic(): RestWebAppUrlLogic {
            return object : CalendarUrlLogic(webAppConfig, this@CalendarSubscription) {
                /**
                 * The conid from CalendarUrlLogic is used only as the fallback value given to
                 * resolveConidEx, together with the record and the flags requirement; the result
                 * can be null.
                 */
                override fun conid(): Int? = ContractDetailsUtils.resolveConidEx(
                    this@CalendarSubscription.logger(),
                    this@CalendarSubscription.record,
                    super.conid(),
                    this@CalendarSubscription.isFlagsRequired
                )
            }
        }
    }
}
