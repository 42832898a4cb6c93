/*
 * Builds the overflow menu for the contract details screen and holds the handlers its entries run.
 * createActionMenu reads the record and portfolio state once and returns an ordered list of
 * PageConfigContext entries. Each entry wraps a Runnable that calls one of the private handlers
 * below, and the handler runs only when that entry is picked. Several handlers only start another
 * activity through an Intent. The swap and option-chain switches flip flags in
 * PersistentSettings2, and the swap switch also sends a local broadcast.
 */
package atws.activity.contractdetails4

import android.app.Activity
import android.content.Intent
import android.view.Gravity

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import atws.activity.columnchooser.WebAppColumnsChooserActivity
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails.ContractDetailsUtils
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor
import atws.activity.quotes.edit.BasePageEditActivity2
import atws.app.R
import atws.app.TwsApp
import atws.shared.activity.configmenu.PageConfigContext
import atws.shared.chart.ChartUtils
import atws.shared.dialogs.NavigationHolder
import atws.shared.orderstrades.OrdersTradesIntentBuilder
import atws.shared.orderstrades.OrdersTradesPageType
import atws.shared.persistent.PersistentSettings2
import atws.shared.persistent.UserPersistentStorage
import atws.shared.recurringinvestment.RecurringInvestment
import atws.shared.recurringinvestment.RecurringInvestmentManager
import atws.shared.ui.table.TableLayouts
import atws.shared.util.OrderViewUtil
import app.ui.ActivityUiHelper
import condition.AlertCondition
import condition.AlertFieldType
import condition.AlertTriggerType
import alert.AlertConditionItem
import alert.AlertData
import alert.AlertUtils
import resources.StringResources
import activation.ActivationGuard
import column.WebAppColumnsDescriptorWrapper
import control.AppController
import control.Record
import portfolio.PortfolioPosition
import portfolio.PortfolioUtils
import atws.shared.sectype.SecurityType

object ContractDetails4Menu {

    @JvmStatic
    fun createActionMenu(cdData: ContractDetailsData, fragment: ContractDetailsFragment4, tabDescriptor: ContractDetails4TabDescriptor): List<PageConfigContext> {
        val activity = fragment.requireActivity()
        val record = cdData.getRecord()
        val secType = record.secType
        val configMenuList = ArrayList<PageConfigContext>()

        // No position is passed to getDataKey, so this checks whether the record's symbol is a
        // valid portfolio key. That result gates both the close and the exit-strategy entries.
        val hasPosition = PortfolioUtils.isValidKey(getDataKey(cdData))
        if (hasPosition) {
            val closeLabel = getClosePositionLabel(activity, record)
            val detailsEditor = Runnable { openDetailsEditor(fragment, record, cdData) }
            // The entry is read-only when the data did not come from the portfolio, or when the
            // session's auth state is read-only.
            val isReadOnly = !cdData.isPortfolioSource() || AppController.getInstance().getAuthStateInstance().isReadOnly
            val closeContext = PageConfigContext(closeLabel, PageConfigContext.PageConfigType.ACTION, detailsEditor, null, isReadOnly, "ClosePosition", R.drawable.ic_cd4_close_position, false)
            closeContext.setTextColorAttr(R.attr.fg_red_100)
            configMenuList.add(closeContext)
        }

        // Exit strategy needs a position and also PortfolioUtils' approval. Exercise, below, is
        // checked without any position check.
        if (hasPosition && PortfolioUtils.isExitStrategyAllowed(record)) {
            val exitStrategy = Runnable { openExitStrategy(fragment, record, cdData) }
            configMenuList.add(PageConfigContext(StringResources.getString(R.string.EXIT_STRATEGY), PageConfigContext.PageConfigType.ACTION, exitStrategy, null, "ExitStrategy", R.drawable.ic_cd4_exit_strategy))
        }
        if (PortfolioUtils.isExerciseAllowed(record)) {
            val exerciseLapse = Runnable { openExerciseLapse(fragment, record) }
            configMenuList.add(PageConfigContext(StringResources.getString(R.string.EXERCISE_ROLL), PageConfigContext.PageConfigType.ACTION, exerciseLapse, null, "ExerciseLapse", R.drawable.ic_exercise_lapse))
        }

        val transactionHistory = Runnable { launchTransactionHistory(cdData, record, activity) }
        configMenuList.add(PageConfigContext(StringResources.getString(R.string.NAVMENU_TRANSACTION_HISTORY), PageConfigContext.PageConfigType.ACTION, transactionHistory, null, "TransactionHistory", R.drawable.ic_transactions))

        // The manager is asked once here, when the menu is built. The label, the highlight and the
        // subtitle all follow that lookup: with an existing plan the entry reads RI_MANAGE and
        // shows the plan's info, and without one it reads RI_CREATE_V2.
        if (RecurringInvestmentManager.getInstance().isEnabled && record.isRecurringEligible) {
            val ri = RecurringInvestmentManager.getInstance().findRecurringInvestment(record.getConid())
            val recurringInvestmentEditor = Runnable { openRecurringInvestment(ri, activity, record) }
            val labelResId = if (ri != null) R.string.RI_MANAGE else R.string.RI_CREATE_V2
            val recurringContext = PageConfigContext(StringResources.getString(labelResId), PageConfigContext.PageConfigType.ACTION, recurringInvestmentEditor, null, "RecurringInvestment", R.drawable.ic_recurring_investments)
            if (ri != null) {
                recurringContext.setHighlighted(true)
                recurringContext.setSubtitle(RecurringInvestmentManager.getRecurringInfo(ri))
            }
            configMenuList.add(recurringContext)
        }

        val separator = PageConfigContext(PageConfigContext.PageConfigType.SEPARATOR)
        separator.setSeparatorVisible(true)
        separator.setDividerVisible(true)
        configMenuList.add(separator)

        // Chart settings are offered only when the tab lists a CHART section and the record is not
        // halted; see hasChartSection.
        if (hasChartSection(cdData, tabDescriptor)) {
            val chartSettings = Runnable { showChartSettings(activity) }
            configMenuList.add(PageConfigContext(StringResources.getString(R.string.CHART_SETTINGS_2), PageConfigContext.PageConfigType.ACTION, chartSettings, null, "ChartSettings", R.drawable.ic_cd4_chart_settings))
        }
        val lObjects = Runnable { openTabEditor(activity) }
        configMenuList.add(PageConfigContext(StringResources.getString(R.string.REARRANGE_TABS), PageConfigContext.PageConfigType.ACTION, lObjects, null, "Sections", R.drawable.ic_manage_tabs))
        // Quote customisation depends on whether FUNDAMENTALS_MAIN is allowed on the quote tab,
        // not on the tab passed in. Crypto types are excluded either way.
        if (ContractDetails4SectionDescriptor.FUNDAMENTALS_MAIN.sectionAllowed(cdData.record(), ContractDetails4TabDescriptor.quote) && !SecurityType.isCryptoType(secType)) {
            val customizeQuote = Runnable { openQuoteCustomizer(activity) }
            configMenuList.add(PageConfigContext(StringResources.getString(R.string.CUSTOMIZE_QUOTE), PageConfigContext.PageConfigType.ACTION, customizeQuote, null, "CustomizeQuotes", R.drawable.ic_customize_quote))
        }
        if (ContractDetails4TabDescriptor.company.canShowTab(cdData)) {
            val customizeCompany = Runnable { openCompanyCustomizer(activity) }
            configMenuList.add(PageConfigContext(StringResources.getString(R.string.CUSTOMIZE_COMPANY), PageConfigContext.PageConfigType.ACTION, customizeCompany, null, "CustomizeCompany", R.drawable.ic_customize_company))
        }
        if (WebAppColumnsDescriptorWrapper.hasWebAppColumns(secType)) {
            val customizeMetrics = Runnable { openMetricsCustomizer(activity, secType) }
            configMenuList.add(PageConfigContext(StringResources.getString(R.string.CUSTOMIZE_METRICS), PageConfigContext.PageConfigType.ACTION, customizeMetrics, null, "Sections", R.drawable.ic_settings))
        }
        val swapBuySell = Runnable { toggleBuySellButtons() }
        // The switch starts from the stored swap flag. Picking it runs toggleBuySellButtons, which
        // inverts that flag.
        configMenuList.add(PageConfigContext(StringResources.getString(R.string.SWAP_BUY_SELL_BUTTONS), PageConfigContext.PageConfigType.SWITCH, swapBuySell, PersistentSettings2.isBuySellSwapped, null))

        val separator2 = PageConfigContext(PageConfigContext.PageConfigType.SEPARATOR)
        separator2.setSeparatorVisible(true)
        configMenuList.add(separator2)

        if (OrderViewUtil.hasMatchingSymbol(record)) {
            // The switch stays visible while the legacy chain is on, even if it is no longer
            // available, so the user can turn it back off.
            if (PersistentSettings2.isLegacyOptionChain || PersistentSettings2.isLegacyOptionChainAvailable) {
                val legacyOptionChain = Runnable { toggleLegacyOptionChain() }
                configMenuList.add(PageConfigContext(StringResources.getString(R.string.LEGACY_OPTION_CHAIN), PageConfigContext.PageConfigType.SWITCH, legacyOptionChain, PersistentSettings2.isLegacyOptionChain, null))
                configMenuList.add(PageConfigContext(PageConfigContext.PageConfigType.SEPARATOR))
            }
        }

        val legacyReversion = Runnable { revertToLegacy(activity) }
        // This entry is aligned to the end of the row, unlike the others.
        val revertToLegacy = PageConfigContext(StringResources.getString(R.string.REVERT_TO_LEGACY_), PageConfigContext.PageConfigType.ACTION, legacyReversion, null, "RevertToLegacy", true, false)
        revertToLegacy.setGravity(Gravity.END)
        configMenuList.add(revertToLegacy)
        return configMenuList
    }

    fun showChartSettings(activity: FragmentActivity) {
        // Opens a managed dialog of the activity by its numeric id.
        activity.showDialog(40)
    }

    private fun openDetailsEditor(fragment: ContractDetailsFragment4, record: Record, cdData: ContractDetailsData) {
        // A short position is closed by a buy, a long one by a sell.
        ContractDetailsUtils.openOrderFromRecord(fragment, record, null, cdData.selectedContract, if (PortfolioUtils.isShortPosition(record)) 'B' else 'S', true)
    }

    /**
     * The quote and company customisers open the same section editor and differ only in title and
     * section.
     */
    private fun openQuoteCustomizer(activity: FragmentActivity) {
        openSectionEditor(activity, R.string.CUSTOMIZE_QUOTE, ContractDetails4SectionDescriptor.FUNDAMENTALS_MAIN)
    }

    private fun openCompanyCustomizer(activity: FragmentActivity) {
        openSectionEditor(activity, R.string.CUSTOMIZE_COMPANY, ContractDetails4SectionDescriptor.FUNDAMENTALS_COMPANY)
    }

    private fun openMetricsCustomizer(activity: FragmentActivity, secType: SecurityType) {
        // The security type's code selects both the table layout and the column set shown by the
        // chooser.
        val type = secType.code
        openColumnChooser(activity, type)
    }

    private fun toggleBuySellButtons() {
        // The flag is flipped before the broadcast, so receivers that read PersistentSettings2 on
        // the BUYSELL_BUTTONS_ORDER_CHANGES intent see the new order.
        PersistentSettings2.isBuySellSwapped = !PersistentSettings2.isBuySellSwapped
        LocalBroadcastManager.getInstance(TwsApp.instance().getApplicationContext()).sendBroadcast(Intent("BUYSELL_BUTTONS_ORDER_CHANGES"))
    }

    private fun toggleLegacyOptionChain() {
        PersistentSettings2.isLegacyOptionChain = !PersistentSettings2.isLegacyOptionChain
    }

    private fun revertToLegacy(activity: FragmentActivity) {
        switchToLegacyDetails(activity)
    }

    fun openTabEditor(activity: FragmentActivity) {
        // When there is no user storage, or no saved list, the editor starts without the
        // CODES_EXTRA extra.
        val intent = Intent(activity, ContractDetails4TabEditActivity::class.java)
        // The editor lists the tabs in the order last saved (the tabs' codes).
        UserPersistentStorage.getInstanceOrNull()?.xmlPath?.let { saved -> intent.putExtra(BasePageEditActivity2.CODES_EXTRA, saved.map { "$it" }.toTypedArray()) }
        activity.startActivity(intent)
    }

    @JvmStatic
    fun createAlert(cdData: ContractDetailsData, activity: Activity) {
        val builder = AlertCondition.Builder()
        builder.setFieldType(AlertFieldType.PRICE.code())
        builder.setConidExchange(cdData.selectedContract.quoteKey)
        builder.setContractDescription(AlertUtils.contractDescription(cdData.exchange, cdData.record().symbol(), cdData.record().currency()))
        builder.setOperator(">=")
        // The threshold falls back from the last price, to the close price, to the literal "0".
        // With no last price and a close of 12.5, the value is 12.5.
        val value = cdData.record().lastPrice ?: cdData.record().closePrice()
        builder.setValue(value ?: "0")
        builder.setTriggerMethod(AlertTriggerType.DEFAULT.code())
        val list = ArrayList<AlertConditionItem>()
        list.add(AlertConditionItem(builder))
        // The alert itself starts with empty name fields. Only the single condition is filled in.
        val alertData = AlertData("", "", list, false, null, false)
        // The alert activity class comes from the activation guard's router rather than being
        // named here.
        val intent = Intent(activity, ActivationGuard.getAlertRouter().getAlertActivity())
        intent.putExtra("atws.activity.alerts.AlertData", alertData)
        intent.putExtra("atws.activity.transparent", true)
        activity.startActivity(intent)
    }

    private fun openColumnChooser(activity: Activity, type: String) {
        WebAppColumnsChooserActivity.startActivityForResult(activity, TableLayouts.getLayoutFor(type), type, StringResources.getString(R.string.CUSTOMIZE_METRICS))
    }

    private fun openTradesPage(cdData: ContractDetailsData, record: Record, activity: Activity) {
        val intentBuilder = OrdersTradesIntentBuilder(OrdersTradesPageType.TRADES)
        // Transaction history is the TRADES page, limited to this contract and symbol, opened
        // transparently and not in the root.
        val intent = intentBuilder.setContractDetails(cdData.getSelectedContract()).setConidExchange(record.conidEx()).setSymbol(record.symbol()).setOpenInRoot(false).setTransparent(true).buildIntent(activity)
        activity.startActivity(intent)
    }

    /**
     * titleResId is the title string resource. The tab id passed is the section's iServerCodeName.
     */
    fun openSectionEditor(activity: Activity, titleResId: Int, sectionDescriptor: ContractDetails4SectionDescriptor) {
        // The conid/exchange is copied from the calling activity's own intent, so the editor gets
        // whatever that activity was started with. It gets null if that extra is missing.
        val intent = Intent(activity, ContractDetails4WebSectionEditActivity::class.java)
        intent.putExtra("atws.activity.title", titleResId)
        intent.putExtra("atws.contractdetails4.tabId", sectionDescriptor.iServerCodeName)
        intent.putExtra("atws.activity.conidExchange", activity.intent.getStringExtra("atws.activity.conidExchange"))
        activity.startActivity(intent)
    }

    /**
     * With a position, its key is used. Otherwise the record's symbol is used.
     */
    fun getDataKey(cdData: ContractDetailsData, position: PortfolioPosition? = null): String = if (position != null) position.key else cdData.record().symbol()

    /**
     * Both conditions must hold: the record is not halted, and the descriptor's sections for this
     * data include CHART.
     */
    fun hasChartSection(cdData: ContractDetailsData, descriptor: ContractDetails4TabDescriptor): Boolean = !ChartUtils.isRecordHalted(cdData.record()) && (descriptor.getSections(cdData).contains(ContractDetails4SectionDescriptor.CHART))

    fun switchToLegacyDetails(activity: Activity) {
        // The preference is stored and the auth state is marked before switching. The activity
        // must be a ContractDetailsActivity4, because the cast below throws for any other type.
        PersistentSettings2.setUseLegacyDetails(true)
        AppController.getInstance().getAuthStateInstance().setLegacyDetailsRequested(true)
        (activity as ContractDetailsActivity4).openLegacyContractDetails()
    }

    private fun getClosePositionLabel(activity: Activity, record: Record): String {
        // The label is CLOSE_POSITION followed by the short or long format string, filled with the
        // symbol. The symbol passes through maskTextIfPrivate first.
        return StringResources.getString(R.string.CLOSE_POSITION) + " " + StringResources.getString(if (PortfolioUtils.isShortPosition(record)) R.string.CLOSE_POSITION_SHORT else R.string.CLOSE_POSITION_LONG, ActivityUiHelper.maskTextIfPrivate(activity, record.symbol()))
    }

    private fun openExitStrategy(fragment: ContractDetailsFragment4, record: Record, cdData: ContractDetailsData) {
        val contract = cdData.selectedContract
        // The position is looked up by conid in the record's positions. When there is none, a null
        // display key is passed on.
        val position: PortfolioPosition? = record.positions()?.findPosition(record.conid())
        ContractDetailsUtils.openExitStrategy(fragment, record, contract, position?.displayKey)
    }

    private fun openExerciseLapse(fragment: ContractDetailsFragment4, record: Record) {
        // Nothing happens if the fragment is no longer attached to an activity.
        val fragmentActivity = fragment.activity
        if (fragmentActivity != null) {
            NavigationHolder.getAlertNavigation().run(fragmentActivity, record.symbol())
        }
    }

    private fun launchTransactionHistory(cdData: ContractDetailsData, record: Record, activity: FragmentActivity) {
        openTradesPage(cdData, record, activity)
    }

    private fun openRecurringInvestment(ri: RecurringInvestment?, activity: FragmentActivity, record: Record) {
        // The same choice as the menu label: edit by account and conid/exchange when a plan
        // exists, otherwise create one for the record's conid.
        if (ri != null) {
            RecurringInvestmentManager.openEdit(activity, ri.getAccountId(), ri.getConidExchange())
        } else {
            RecurringInvestmentManager.openCreate(activity, record.getConid())
        }
    }
}
