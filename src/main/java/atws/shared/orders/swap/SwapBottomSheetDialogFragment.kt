/*
 * Builds the swap sheet in code and keeps it in step with a SwapSubscription that holds both sides
 * of the swap. showContractDialog opens the sheet with the held contract's key and sec type as
 * arguments, and onCreate turns the sec type into the order type. onStart binds and starts the
 * subscription, then begins a 200 ms redraw loop that runs while the view exists; onStop undoes
 * this in reverse order. Picks come back through onActivityResult, which replaces one side's
 * controller. previewSwap hands both sides and the typed quantity to an OrderPreviewSubscription
 * and its preview sheet.
 */
package atws.shared.orders.swap

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import account.Account
import app.contract.select.ContractSelectedParcelable
import atws.activity.base.BaseFragment2
import atws.app.R
import atws.impact.search.ImpactQueryContractActivity
import app.orders.creation.OrderPreviewSubscription
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.orders.BaseOrderEntryDataHolder
import atws.shared.activity.orders.OrderDataParcelable
import atws.shared.orders.preview.OrderPreviewBottomSheetDialogFragment
import control.AppController
import atws.shared.dialogs.NavigationHolder
import atws.shared.sectype.SecurityType
import atws.shared.ui.TwsBottomSheetDialogFragment
import atws.shared.util.BaseUIUtil
import control.Record
import resources.StringResources

/**
 * The swap sheet of a position: the contract held (tap: pick another holding), the
 * quantity to swap (the position by default; - and + step it by the rules' size increment), and
 * the contract to swap into (tap: the contract search opened for the held one). A fund is swapped
 * into a fund, a stock into a stock. The state is held by SwapSubscription.
 */
class SwapBottomSheetDialogFragment : TwsBottomSheetDialogFragment(), BaseFragment2 {
    /**
     * The subscription lives as long as the fragment and outlives its views; onStart and onStop
     * attach and detach it.
     */
    private val subscription = SwapSubscription(BaseSubscription.SubscriptionKey("SWAP_SHEET"))
    /**
     * These three views are set in onCreateView; every use goes through ?. so calls that arrive
     * before the views exist do nothing.
     */
    private var primaryView: TextView? = null
    private var secondaryView: TextView? = null
    private var quantityView: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any code that isFundType accepts gives FUND and every other result gives STOCK, so the
        // order type is set before onStart lets the subscription load a side.
        subscription.orderType = if (SecurityType.isFundType(SecurityType.fromCode(arguments?.getString(SEC_TYPE)))) SecurityType.FUND else SecurityType.STOCK
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Converts 16 dp to pixels. For example, a density of 2.75 gives 16 × 2.75 = 44 px on each
        // side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(padding, padding, padding, padding) }
        primaryView = TextView(context).apply { id = R.id.swap_primary; setOnClickListener { pickPrimary() } }
        val quantityRow = LinearLayout(context)
        // The "-" button replaces the field with whatever text adjustQuantity returns.
        val down = Button(context).apply { id = R.id.swap_quantity_down; text = "-"; setOnClickListener { quantityView?.setText(subscription.adjustQuantity()) } }
        quantityView = EditText(context).apply {
            id = R.id.swap_quantity
            setSingleLine()
            // Only IME_ACTION_DONE is consumed: it returns true and replaces the text with what
            // onQuantityTyped makes of it. Other actions return false, so the keyboard's default
            // handling still runs.
            setOnEditorActionListener { v, actionId, _ ->
                (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) v.text = subscription.onQuantityTyped(v.text.toString()) }
            }
        }
        // The "+" button sets the field to the text maxQuantity returns.
        val up = Button(context).apply { id = R.id.swap_quantity_up; text = "+"; setOnClickListener { quantityView?.setText(subscription.maxQuantity()) } }
        quantityRow.addView(down)
        // A width of 0 with weight 1 lets the field take all the row's space left between the two
        // buttons.
        quantityRow.addView(quantityView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        quantityRow.addView(up)
        secondaryView = TextView(context).apply { id = R.id.swap_secondary; setOnClickListener { pickSecondary() } }
        list.addView(primaryView)
        list.addView(quantityRow)
        list.addView(secondaryView)
        list.addView(Button(context).apply { id = R.id.swap_preview; setText(R.string.swap_preview); setOnClickListener { previewSwap() } })
        return list
    }

    override fun onStart() {
        super.onStart()
        // The fragment is bound before the subscription starts, so callbacks raised by onStart can
        // reach it; the call to onDataModelChanged then starts the redraw loop.
        subscription.bindFragment(this)
        subscription.onStart()
        onDataModelChanged()
    }

    override fun onStop() {
        // Stopped before unbinding, the reverse of onStart, so late callbacks from stopping still
        // find the fragment.
        subscription.onStop()
        subscription.unbindFragment(this)
        super.onStop()
    }

    /** Shows the subscription's state (again while a side loads); may be called from any thread. */
    fun onDataModelChanged() {
        // Callers may be on any thread, so all view work is posted to the UI thread.
        BaseUIUtil.runOnUiThread {
            // Once the view is gone, returning here also ends the loop, because the postDelayed
            // below is not reached again.
            if (view == null) {
                return@runOnUiThread
            }
            primaryView?.text = if (subscription.primaryController == null) StringResources.getString(R.string.swap_choose_holding) else subscription.getPrimaryStatusText()
            secondaryView?.text = if (subscription.secondaryController == null) StringResources.getString(R.string.swap_choose_target) else subscription.getSecondaryStatusText()
            // The field is refreshed only while it lacks focus, so text the user is typing is not
            // overwritten every 200 ms.
            if (subscription.isPrimaryLoaded() && quantityView?.hasFocus() != true) {
                quantityView?.setText(subscription.getQuantityFormatted())
            }
            // the controllers tell only of failures, and a record's details may come after it loaded: followed while shown
            view?.postDelayed({ onDataModelChanged() }, 200)
        }
    }

    /** The account was switched for the swap: the held contract is loaded for it. */
    fun onAccountChanged(account: Account?) {
        // The account is stored first, so a held contract requested next is loaded for it. When
        // there is no held-contract argument, nothing is requested.
        subscription.account = account
        subscription.getConidExchangeArg()?.let { subscription.requestPrimaryContract(it) }
        onDataModelChanged()
    }

    fun showErrorDialog(message: String) {
        BaseUIUtil.runOnUiThread {
            // With no context (the fragment is detached), no dialog is shown.
            context?.let { AlertDialog.Builder(it).setMessage(message).setPositiveButton(android.R.string.ok, null).show() }
        }
    }

    private fun pickPrimary() {
        startActivityForResult(Intent(requireContext(), NavigationHolder.getWebNavigation().getSwapHoldingsActivityClass()), PICK_PRIMARY)
    }

    private fun pickSecondary() {
        // The search opens on the contract now held, or the sheet's argument when no held side
        // exists yet.
        val held = subscription.primaryController?.getConidExchange() ?: subscription.getConidExchangeArg()
        startActivityForResult(Intent(requireContext(), ImpactQueryContractActivity::class.java)
            .putExtra("atws.form.selectcontract.swap_contract_search", true)
            .putExtra("atws.form.selectcontract.returnToParent", true)
            .putExtra("atws.activity.conidExchange", held), PICK_SECONDARY)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result counts only when it is RESULT_OK and has data; a cancelled pick leaves both
        // sides as they were.
        val conidEx = if (resultCode == Activity.RESULT_OK && data != null) ContractSelectedParcelable.fromIntent(data)?.quoteKey else null
        if (conidEx != null && requestCode == PICK_PRIMARY) {
            // The old controller is closed before the new one is requested, so the side never
            // follows two contracts at once.
            subscription.closePrimaryController()
            subscription.requestPrimaryContract(conidEx)
        } else if (conidEx != null && requestCode == PICK_SECONDARY) {
            subscription.closeSecondaryController()
            subscription.requestSecondaryContract(conidEx)
        }
        // The view is redrawn even when nothing was picked.
        onDataModelChanged()
    }

    /** Preview: the headless order preview builds the SWAP order of the quantity into the picked contract, shows the server's preview and sends it. */
    private fun previewSwap() {
        // Both sides must exist; otherwise the button does nothing.
        val primary = subscription.primaryController ?: return
        val target = subscription.secondaryController ?: return
        // The preview is keyed "SWAP_PREVIEW", uses the held contract's record and sells ('S') it.
        val preview = OrderPreviewSubscription(BaseSubscription.SubscriptionKey("SWAP_PREVIEW"), AppController.getInstance().getRecord(primary.getConidExchange()), 'S')
        preview.conidEx = primary.getConidExchange()
        preview.targetConidEx = target.getConidExchange()
        preview.side = 'S'
        preview.accountId = subscription.account?.accountCode()
        // The quantity is passed as the field's raw text under the QUANTITY key.
        preview.orderData = OrderDataParcelable(mapOf(BaseOrderEntryDataHolder.QUANTITY.toString() to quantityView?.text.toString()))
        val sheet = OrderPreviewBottomSheetDialogFragment.newOrderPreviewInstance(Bundle())
        sheet.setPreviewSource { preview.orderPreviewData }
        sheet.setSender { AppController.getInstance().placeOrder(preview.createOrderRequest2(), preview.getPreviewHolder()) }
        // The sheet is attached to the preview before it is shown; onActivityAttached and onResume
        // then start the preview, which feeds the sheet through setPreviewSource.
        preview.setPreviewFragment(sheet)
        sheet.show(parentFragmentManager)
        preview.onActivityAttached(requireActivity())
        preview.onResume()
    }

    override fun getFragment(): Fragment = this

    /**
     * Returns false for every dialog id.
     */
    override fun onPrepareDialog(id: Int, dialog: Dialog?, args: Bundle?): Boolean = false

    companion object {
        /**
         * This argument key is read back in onCreate; the conidExchange key is also the extra
         * pickSecondary puts in the search intent.
         */
        private const val SEC_TYPE = "atws.activity.secType"
        private const val PICK_PRIMARY = 1
        private const val PICK_SECONDARY = 2
        /**
         * The tag under which showContractDialog adds the sheet to the fragment manager.
         */
        const val TAG = "SwapBottomSheet"

        /** Opens the sheet for the contract of the record (the position to swap). */
        @JvmStatic
        fun showContractDialog(record: Record, fragmentManager: FragmentManager) {
            // The arguments are set before show, so onCreate and the subscription can read them
            // when the sheet is created.
            SwapBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("atws.activity.conidExchange", record.conidEx())
                    putString(SEC_TYPE, record.getSecTypeCode())
                }
            }.show(fragmentManager, TAG)
        }
    }
}
