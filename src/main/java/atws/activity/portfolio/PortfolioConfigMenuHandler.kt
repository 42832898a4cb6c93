/*
 * Connects the portfolio page's configuration-menu buttons for deposit, withdraw, close positions
 * and convert to their actions. Deposit and withdraw are bound through ButtonLinker with a link
 * descriptor each. Close and convert get plain click listeners, and only if those views exist in
 * the layout. Every click goes through runWithActivity, so the action runs only while the fragment
 * is attached to an activity. Each action then opens a sheet or page, starts an activity or shows
 * a toast, and dismisses the configuration dialog.
 */
package atws.activity.portfolio

import android.app.Activity
import android.view.View
import android.widget.Toast
import atws.activity.base.BaseActivity
import atws.activity.closeallpositions.CloseAllPositionsActivity
import atws.activity.deposit.DepositBottomSheetFragment
import atws.activity.fxconversion.ConvertOrCloseCurrencyBottomSheetFragment
import atws.app.R
import atws.shared.activity.configmenu.ConfigMenuSupport
import atws.shared.activity.configmenu.PageConfigContext
import atws.shared.util.ResultCallback
import bb.ConstantsHolder
import links.LinksDescriptor
import m7.ChartNavigator
import q7.ButtonLinker
import utils.AccountUtils
import resources.StringResources

class PortfolioConfigMenuHandler(private val fragment: BasePortfolioFragment) : PageConfigContext.ButtonSetupListener {

    /**
     * Silently does nothing when the fragment has no activity, for example after it has been
     * detached, so none of the click actions can run without a context.
     */
    private fun runWithActivity(runner: ResultCallback<Activity>) {
        fragment.activity?.let { runner.onResult(it) }
    }

    /**
     * The findViewById results are nullable, so a layout without the close or convert button
     * simply gets no listener for it.
     */
    override fun setupButtons(view: View, configurable: ConfigMenuSupport) {
        with(ButtonLinker) {
            bind(view, R.id.depositButton, LinksDescriptor.TRANSFER_FUNDS_DEPOSIT) { onDepositClick(configurable) }
            bind(view, R.id.withdrawButton, LinksDescriptor.TRANSFER_FUNDS_WITHDRAWAL) { onWithdrawClick(configurable) }
        }
        view.findViewById<View?>(R.id.closePositionsButton)?.setOnClickListener { onClosePositionsClick(configurable) }
        view.findViewById<View?>(R.id.convertButton)?.setOnClickListener { onConvertClick(configurable) }
    }

    private fun onDepositClick(configMenuSupport: ConfigMenuSupport) {
        runWithActivity(ResultCallback { showDepositSheet(configMenuSupport, it) })
    }

    /**
     * The dialog is dismissed only after the deposit flow has been started, and only when an
     * activity was available.
     */
    private fun showDepositSheet(configMenuSupport: ConfigMenuSupport, activity: Activity) {
        DepositBottomSheetFragment.depositOrShowDialog(activity)
        configMenuSupport.dismissPageConfigurationDialog()
    }

    private fun onWithdrawClick(configMenuSupport: ConfigMenuSupport) {
        runWithActivity(ResultCallback { showWithdraw(it) })
        // Unlike the other handlers, this dismissal sits outside the callback, so the dialog
        // closes even when there is no activity and nothing is shown.
        configMenuSupport.dismissPageConfigurationDialog()
    }

    private fun showWithdraw(activity: Activity) {
        // If withdrawal is not available, a long toast names the feature instead of opening the
        // withdraw page.
        if (AccountUtils.isWithdrawAvailable()) {
            ChartNavigator.openChart(activity, ConstantsHolder.WITHDRAW_PAGE)
        } else {
            Toast.makeText(activity, StringResources.getString(R.string.FEATURE_IS_UNAVAILABLE_FOR_ACCOUNT, StringResources.getString(R.string.WITHDRAW)), Toast.LENGTH_LONG).show()
        }
    }

    private fun onClosePositionsClick(configMenuSupport: ConfigMenuSupport) {
        runWithActivity(ResultCallback { closePositions(configMenuSupport, it) })
    }

    private fun closePositions(configMenuSupport: ConfigMenuSupport, activity: Activity) {
        // Takes three outcomes in turn: the feature is unavailable, no account is selected, or the
        // close-all screen starts; the dialog is dismissed in every case.
        if (AccountUtils.isCloseAvailable()) {
            if (AccountUtils.hasSelectedAccount()) {
                // The host activity must be a BaseActivity, otherwise this cast throws.
                CloseAllPositionsActivity.startActivity(activity as BaseActivity<*>)
            } else {
                Toast.makeText(activity, R.string.CLOSE_POSITIONS_PLEASE_SELECT_ACCOUNT_WARNING, Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(activity, StringResources.getString(R.string.FEATURE_IS_UNAVAILABLE_FOR_ACCOUNT, StringResources.getString(R.string.CLOSE_POSITIONS)), Toast.LENGTH_LONG).show()
        }
        configMenuSupport.dismissPageConfigurationDialog()
    }

    private fun onConvertClick(configMenuSupport: ConfigMenuSupport) {
        runWithActivity(ResultCallback { showConvertSheet(configMenuSupport, it) })
    }

    private fun showConvertSheet(configMenuSupport: ConfigMenuSupport, activity: Activity) {
        // The sheet is shown through this fragment's child fragment manager rather than the
        // activity's.
        val childFragmentManager = fragment.childFragmentManager
        ConvertOrCloseCurrencyBottomSheetFragment.show(childFragmentManager, activity, "clspcsh")
        configMenuSupport.dismissPageConfigurationDialog()
    }

}
