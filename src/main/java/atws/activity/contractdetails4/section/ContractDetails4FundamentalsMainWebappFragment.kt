/*
 * Shows the main fundamentals section as a web page inside contract details, reusing the
 * customizable fundamentals fragment and its subscription but with a wrap-content web view and no
 * focus. The nested subscription changes only where the customize action leads: it opens the
 * section editor for the main fundamentals descriptor under the customize-quote title.
 */
package atws.activity.contractdetails4.section

import atws.activity.contractdetails4.ContractDetails4Menu
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import control.Record

class ContractDetails4FundamentalsMainWebappFragment : ContractDetails4FundamentalsCustWebappFragment<ContractDetails4FundamentalsMainWebappFragment.MainWebappSubscription>() {

    override fun getWebDrivenLayout() = R.layout.web_driven_layout_webview_wrap_content

    override fun focusable() = false

    override fun loggerName(): String {
        return "ContractDetails4FundamentalsMainWebappFragment"
    }

    override fun createSubscriptionInstance(key: BaseSubscription.SubscriptionKey, fragLogic: ContractDetails4SectionFragLogic, sectionDescriptor: ContractDetails4SectionDescriptor, record: Record, isFlagsEnabled: Boolean): MainWebappSubscription {
        return MainWebappSubscription(key, sectionDescriptor, record, fragLogic, isFlagsEnabled)
    }

    class MainWebappSubscription(
        key: BaseSubscription.SubscriptionKey,
        sectionDescriptor: ContractDetails4SectionDescriptor,
        record: Record,
        fragLogic: ContractDetails4SectionFragLogic,
        isFlagsEnabled: Boolean
    ) : ContractDetails4FundamentalsCustWebappFragment.CustSubscription(key, sectionDescriptor, record, fragLogic, isFlagsEnabled) {

        override fun loggerName(): String {
            return "ContractDetails4FundamentalsMainWebappSubscription"
        }

        override fun openCustomizeMenu() {
            // This needs a live activity to host the editor. When the fragment is gone or its
            // activity is unavailable, no editor opens and only an error is logged.
            val activity = fragment()?.getActivityIfSafe()

            if (activity != null) {
                ContractDetails4Menu.openSectionEditor(activity, R.string.CUSTOMIZE_QUOTE, ContractDetails4SectionDescriptor.FUNDAMENTALS_MAIN)
            } else {
                logger().err(".openCustomizeMenu can't open editor. Activity is null")
            }
        }
    }
}
