/*
 * Base of the bottom-sheet dialogs that serve as a RecurringInvestmentFragment: it narrows the
 * safe activity to a FragmentActivity and hands itself out as the fragment.
 */
package atws.activity.portfolio

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import atws.shared.logos.CompanyLogoLoader
import atws.shared.ui.TwsBottomSheetDialogFragment

/**
 * The base of the trade launchpad sheets that a [RecurringInvestmentPortfolioSubscription] feeds.
 */
abstract class BaseTradeLaunchpadFragment : TwsBottomSheetDialogFragment(), RecurringInvestmentFragment {

    override fun getActivityIfSafe(): FragmentActivity? = super.getActivityIfSafe() as FragmentActivity?

    override fun getFragment(): Fragment = this

    /**
     * Prepares nothing for any dialog id and returns false.
     */
    override fun onPrepareDialog(id: Int, dialog: Dialog?, args: Bundle?): Boolean = false

    companion object {
        @JvmField
        val RECENT_COMPANY_LOGO_TYPE = CompanyLogoLoader.CompanyLogoType.MARK_SMALL
    }
}
