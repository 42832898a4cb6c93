/*
 * Shows a bottom-sheet dialog of page configuration entries for a ConfigMenuSupport page. The init
 * block inflates the layout into contentContainer and renders at once. Every render goes through
 * populateItems, which takes configItemsList(), may append debug, report-problem and feedback
 * entries, and passes the list to renderItems. renderItems rebuilds the container with one view
 * per entry from PageConfigMenuDataHolder, skipping entries hidden through propertyValues.
 * applyProperties and onItemsChanged both re-render, and cancelling the sheet asks the page to
 * dismiss its configuration dialog.
 */
package app.configmenu

import android.app.Activity
import android.content.DialogInterface
import android.util.Pair
import android.view.ViewGroup
import atws.activity.base.DebugMenuController
import atws.activity.base.IFeedbackProvider
import atws.app.R
import atws.shared.activity.configmenu.ConfigMenuSupport
import atws.shared.activity.configmenu.PageConfigContext
import atws.shared.activity.configmenu.PageConfigContext.PageConfigType
import atws.shared.activity.configmenu.PageConfigDialogListener
import atws.shared.log.Uploader
import atws.shared.persistent.PersistentSettings2
import atws.shared.ui.OrderEntryContainer
import atws.shared.util.BaseUIUtil
import atws.shared.util.ThemeUtils
import control.ControlState
import l8.StringUtils
import utils.AppSettings
import utils.Logger2
import resources.StringResources
import java.util.HashMap

/**
 * The dark style is used only when the activity theme is dark and isDark is true; otherwise the
 * regular style applies.
 */
class PageConfigBottomSheet(activity: Activity, pageConfigurable: ConfigMenuSupport, isDark: Boolean) :
    OrderEntryContainer(
        activity,
        if (ThemeUtils.isDarkTheme(activity) && isDark) R.style.TwsBottomSheetConfigDialogDark else R.style.TwsBottomSheetConfigDialog
    ),
    PageConfigDialogListener {
    val pageConfigurable: ConfigMenuSupport

    /**
     * Visibility by item title, filled by applyProperties; a title with no entry counts as
     * visible.
     */
    val propertyValues: MutableMap<String, Boolean> = HashMap()
    val activity: Activity
    /**
     * Set in init before the first populateItems call, which reads it; any earlier read would
     * throw.
     */
    lateinit var contentContainer: ViewGroup

    private fun onCancelDialog(sheet: PageConfigBottomSheet, di: DialogInterface) {
        sheet.pageConfigurable.dismissPageConfigurationDialog()
    }

    /**
     * Adds a 'Feedback' entry unless the list already holds an item of type FEEDBACK, so repeated
     * renders do not add it twice.
     */
    private fun addFeedbackItem(items: MutableList<PageConfigContext>) {
        for (item in items) {
            if (item.type() == PageConfigType.FEEDBACK) {
                return
            }
        }
        items.add(
            PageConfigContext(
                null,
                PageConfigType.FEEDBACK,
                null,
                null,
                true,
                "Feedback",
                null,
                0
            )
        )
    }

    /**
     * Clears the container first, so each call replaces the views rather than appending to them.
     * Example: once propertyValues maps "Sort" to false, an item titled "Sort" is skipped, while
     * an item with an empty title is never looked up and is shown.
     */
    private fun renderItems(container: ViewGroup, items: MutableList<PageConfigContext>) {
        val itemsContainer = container.findViewById<ViewGroup>(R.id.page_items_container)
        itemsContainer.removeAllViews()

        if (Logger2.isEmpty(items)) return

        // Used as the left and right margin of separator lines.
        val backgroundStroke = StringResources.getDimensionPixelSize(R.dimen.page_config_dialog_background_stroke_width)

        var isFeedBackAllowed = activity is IFeedbackProvider && (activity ).allowFeedback()

        for (item in items) {
            val title = item.title()
                var visible = if (StringUtils.isNotEmpty(title)) propertyValues[title]  else null
            if (visible == null) visible = true

            if ((!isFeedBackAllowed && item.type() == PageConfigType.FEEDBACK) || !visible) {
                continue  // Skip this item. The 'Feedback' item is shown only when feedback is allowed.
            }

            val view = PageConfigMenuDataHolder(
                item, layoutInflater, itemsContainer,
                pageConfigurable, activity, true
            ).view
            // Separators are full width and 1 dp high, with an nav_s top or bottom margin only
            // where the item asks for one.
            if (PageConfigType.SEPARATOR == item.type()) {
                val lp = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, BaseUIUtil.dpToPx(1)
                )
                lp.setMargins(
                    backgroundStroke,
                    if (item.hasTopMargin()) StringResources.getDimensionPixelSize(R.dimen.nav_s) else 0,
                    backgroundStroke,
                    if (item.hasBottomMargin()) StringResources.getDimensionPixelSize(R.dimen.nav_s) else 0
                )
                itemsContainer.addView(view, lp)
            } else {
                itemsContainer.addView(view)
            }
        }
    }

    private fun populateItems() {
        val items = pageConfigurable.configItemsList()
        if (ControlState.isDebugBuild()) {
            addReportProblemAction(activity, items)
        }
        if (ControlState.isInternalMode() && AppSettings.getInstance().isDebugEnabled() && ControlState.isDebugBuild()) {
            items.add(PageConfigContext(StringResources.getString(R.string.INVOKE_DEBUG_KEY),
            PageConfigType.ACTION, Runnable {
                openHotKeyManager( this)
            }, null, "InvokeDebugHotKey"))
        }
            // Feedback is added only outside internal mode; renderItems checks allowFeedback again
            // before showing it.
            if (!ControlState.isInternalMode() && activity is IFeedbackProvider && activity.allowFeedback()) {
        addFeedbackItem(items)
    }
        val container = contentContainer
        renderItems(container, items)
    }
    /**
     * Once an attempt throws, hotKeyAccessFailed stays set and later calls do nothing; the
     * exception is logged.
     */
    private fun openHotKeyManager( sheet: PageConfigBottomSheet) {
        if (!BaseUIUtil.hotKeyAccessFailed) {
            try {
                DebugMenuController.openDebugMenu(sheet.activity)
            } catch (e: Exception) {
                BaseUIUtil.hotKeyAccessFailed = true
                Logger2.logException("PrivateHotKeyManager access error: " + e, e)
            }
        }
    }

    override fun onItemsChanged() {
        populateItems()
    }

    /**
     * Entries accumulate across calls, a repeated title overwrites the earlier value, and nothing
     * is removed. A null list only triggers a re-render.
     */
    override fun applyProperties(propertyValues: MutableList<Any?>?) {
        // Only the Pair class is checked at runtime; the String and Boolean types are enforced by
        // the assignments below.
        for (pair in propertyValues.orEmpty().filterIsInstance<Pair<String, Boolean>>()) {
            val title: String = pair.first
            val visible: Boolean = pair.second
            if (StringUtils.isNotEmpty(title)) {
                this.propertyValues[title ] = visible
            } else {
                Logger2.logError("PageConfigurationDialog: property 'title' is mandatory .")
            }
        }
        populateItems()
    }
    companion object {
        /**
         * Appends a 'report problem' action that uploads diagnostics for the activity, unless an
         * item with that exact title is already present.
         */
        fun addReportProblemAction(activity: Activity, items: MutableList<PageConfigContext>) {
            for (item in items) {
                if (item.title() == StringResources.getString(R.string.REPORT_PROBLEM)) {
                    return
                }
            }
            items.add(
                PageConfigContext(
                    StringResources.getString(R.string.REPORT_PROBLEM),
                    PageConfigType.ACTION,
                    Runnable{ uploadDiagnostics( activity )
                    },
                    null,
                    "UploadDiagnostics"
                )
            )
        }
        fun uploadDiagnostics(activity: Activity) {
            Uploader.upload(activity, true, null, Uploader.LogType.USER)
        }
    }

    /**
     * Fields are assigned before populateItems runs, since rendering reads activity,
     * pageConfigurable and contentContainer.
     */
    init {
        this.pageConfigurable = pageConfigurable
        this.activity = activity
        setOwnerActivity(activity)
        val bottomSheetLayout = layoutInflater.inflate(R.layout.page_config_menu_bottom_sheet, null)
        contentContainer = bottomSheetLayout as ViewGroup
        setContentView(contentContainer)
        this.setOnCancelListener(DialogInterface.OnCancelListener { di -> onCancelDialog(this@PageConfigBottomSheet, di) })
        populateItems()
    }
}
