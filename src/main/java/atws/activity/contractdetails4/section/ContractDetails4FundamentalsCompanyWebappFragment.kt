/*
 * Company fundamentals section: a customizable fundamentals webapp whose customize request opens
 * the section editor for the company fundamentals section with its own title. Only the
 * subscription type, its logger name and the editor target are defined here.
 */
package atws.activity.contractdetails4.section

import atws.activity.contractdetails4.ContractDetails4Menu
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import control.Record

class ContractDetails4FundamentalsCompanyWebappFragment : ContractDetails4FundamentalsCustWebappFragment<ContractDetails4FundamentalsCompanyWebappFragment.CompanySubscription>() {

    override fun loggerName() = "ContractDetails4FundamentalsCompanyWebappFragment"

    /**
     * Narrows the base return type to CompanySubscription, so the base class works with this
     * concrete subscription.
     */
    override fun createSubscriptionInstance(
        key: BaseSubscription.SubscriptionKey,
        fragLogic: ContractDetails4SectionFragLogic,
        sectionDescriptor: ContractDetails4SectionDescriptor,
        record: Record,
        flagsEnabled: Boolean
    ) = CompanySubscription(key, sectionDescriptor, record, fragLogic, flagsEnabled)

    class CompanySubscription(
        key: BaseSubscription.SubscriptionKey,
        sectionDescriptor: ContractDetails4SectionDescriptor,
        record: Record,
        fragLogic: ContractDetails4SectionFragLogic,
        flagsEnabled: Boolean
    ) : ContractDetails4FundamentalsCustWebappFragment.CustSubscription(key, sectionDescriptor, record, fragLogic, flagsEnabled) {

        override fun loggerName() = "ContractDetails4FundamentalsCompanyWebappSubscription"

        override fun openCustomizeMenu() {
            // Called when the webapp sends the customize message. The editor needs an activity, so
            // when fragment() or its activityIfSafe is null, only an error is logged and nothing
            // opens.
            val activityIfSafe = fragment()?.activityIfSafe
            if (activityIfSafe != null) {
                ContractDetails4Menu.openSectionEditor(activityIfSafe, R.string.CUSTOMIZE_COMPANY, ContractDetails4SectionDescriptor.FUNDAMENTALS_COMPANY)
            } else {
                logger().err(".openCustomizeMenu can't open editor. Activity is null")
            }
        }
    }
}
