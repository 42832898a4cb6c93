package atws.activity.contractdetails4

import android.view.View
import android.view.ViewGroup
import atws.app.R
import atws.shared.util.BaseUIUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import common.LogSink
import utils.Logger

/**
 * Controls the anchored header used by a BottomSheetBehavior view.
 *
 * The controller owns two UI responsibilities:
 * - click-to-expand behavior for the header area
 * - peek height synchronization with the visible header container
 *
 * Concrete controllers supply the log tag and the optional peek height listener.
 */
abstract class BottomSheetHeaderController(bottomSheet: ViewGroup) {
    interface PeekHeightListener {
        /**
         * Applies the effective peek height to the sheet host when the header size or visibility changes.
         */
        fun onPeekHeight(heightPx: Int)
    }

    /**
     * UI contract for the header content displayed inside the bottom-sheet header container.
     */
    interface SheetHeader {
        /**
         * Creates the header view with the provided container.
         */
        fun createView(headerContainer: ViewGroup): View

        /**
         * Updates the header presentation for the current sheet state.
         */
        fun onState(state: Int)

        /**
         * Indicates whether the header can expand the sheet from peek to full height.
         */
        fun canExpand(): Boolean

        /**
         * Registers a callback invoked by the header, used to refresh the peek height.
         */
        fun setOnLayout(runnable: Runnable)
    }

    private var header: SheetHeader? = null

    val sheetView: ViewGroup
    private val headerContainer: ViewGroup
    val behavior: BottomSheetBehavior<ViewGroup>
    val logger: LogSink
    private var peekListener: PeekHeightListener?

    init {
        sheetView = bottomSheet
        headerContainer = bottomSheet.findViewById<ViewGroup>(R.id.bottom_sheet_header_container)!!
        behavior = BottomSheetBehavior.from(bottomSheet)
        // getLogTag() and createPeekListener() are called from this constructor, so overrides run
        // before the subclass's own properties are initialized and must not depend on them.
        logger = Logger(getLogTag() + "@" + hashCode())

        headerContainer.setOnClickListener { onHeaderClick() }

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(sheet: View, newState: Int) {
                header?.let {
                    // A header that can't expand must not stay expanded, for example after a drag,
                    // so the sheet is pushed back to collapsed.
                    if (!it.canExpand() && newState == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
                header?.onState(newState)
            }

            override fun onSlide(sheet: View, slideOffset: Float) = Unit
        })

        peekListener = createPeekListener()
    }

    /** Returns the logger tag prefix used for controller-specific diagnostics. */
    abstract fun getLogTag(): String

    /** Creates the optional listener notified of the reported peek height. */
    abstract fun createPeekListener(): PeekHeightListener?

    /** Returns the current bottom-sheet state. */
    fun getState(): Int = behavior.state

    /** Returns the currently measured header container height. */
    fun getHeaderHeight(): Int = headerContainer.height

    /** Re-applies the current sheet state to the header. */
    fun notifyHeaderState() {
        header?.onState(behavior.state)
    }

    /**
     * Installs a new header view and synchronizes peek height as the header changes size.
     */
    fun setHeader(header: SheetHeader) {
        // The header gets the current state and the layout callback before its view is created, so
        // layouts of the new view already refresh the peek height.
        header.onState(behavior.state)
        header.setOnLayout(Runnable(::refreshPeekHeight))

        headerContainer.removeAllViews()
        val headerView = header.createView(headerContainer)
        headerView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        headerContainer.addView(headerView)
        // Assigned last, so until here click and state callbacks still reach the previous header,
        // or none.
        this.header = header
    }

    /**
     * Shows or hides the sheet and updates the reported peek height accordingly.
     */
    fun setVisible(isVisible: Boolean) {
        BaseUIUtil.setVisible(sheetView, isVisible)
        // Posted so the container height is read after the visibility change has been laid out. A
        // hidden sheet reports a peek height of 0.
        sheetView.post { applyPeekHeight(isVisible) }
    }

    /**
     * Releases UI references owned by the controller.
     */
    open fun clear() {
        header = null
        peekListener = null
    }

    private fun onHeaderClick() {
        val visibleHeader = header ?: return
        if (!visibleHeader.canExpand()) {
            return
        }

        // Toggles the sheet. Any state other than expanded, such as dragging or settling, goes to
        // expanded.
        val targetState = when (behavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> BottomSheetBehavior.STATE_COLLAPSED
            else -> BottomSheetBehavior.STATE_EXPANDED
        }
        // The header switches to the target state before the behavior starts animating.
        header?.onState(targetState)
        sheetView.scrollTo(0, 0)
        behavior.state = targetState
    }

    private fun refreshPeekHeight() {
        // The behavior's peek height always follows the container, even when the sheet is hidden.
        // Only the listener gets 0 then.
        behavior.peekHeight = headerContainer.height
        peekListener?.onPeekHeight(if (sheetView.visibility == View.VISIBLE) headerContainer.height else 0)
    }

    /**
     * Uses the requested visibility rather than the view's current visibility.
     */
    private fun applyPeekHeight(isVisible: Boolean) {
        behavior.peekHeight = headerContainer.height
        peekListener?.onPeekHeight(if (isVisible) headerContainer.height else 0)
    }
}
