package atws.fragment.addtowatchlists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.userdata.WatchlistUtils
import atws.activity.quotes.QuotesSubscription
import atws.app.R
import atws.shared.dialogs.NavigationHolder
import atws.shared.ui.TwsBottomSheetDialogFragment
import atws.shared.util.BaseUIUtil
import kotlinx.coroutines.launch
import quote.QuoteItem

/**
 * The add-to-watchlists sheet for CheckScanParser: the user's watchlist pages as check rows for the
 * given quotes, a name field to create a new watchlist, and Done, which adds the quotes to the checked
 * pages and removes them from the pages the user unchecked; the changed pages are then stored (and
 * sent to the cloud with them).
 */
class AddToWatchlistsBottomSheet : TwsBottomSheetDialogFragment() {
    private val viewModel: CheckScanParser by viewModels()
    /** The check state the user gave, by page id. */
    private val userChecks = HashMap<String, Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.add_to_watchlists, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rows = view.requireViewById<LinearLayout>(R.id.watchlist_rows)
        val name = view.requireViewById<EditText>(R.id.new_watchlist_name)
        view.requireViewById<View>(R.id.create_watchlist).setOnClickListener {
            if (viewModel.nameValidator().isValid(name.text.toString().trim())) {
                name.text = null
            }
        }
        view.requireViewById<View>(R.id.done).setOnClickListener {
            val pages = viewModel.pageList.value
            viewModel.updateSelection(
                pages.filter { userChecks[it.id] ?: it.checked }.mapNotNull { viewModel.pageItem(it.id) },
                pages.filter { it.checked && userChecks[it.id] == false }.mapNotNull { viewModel.pageItem(it.id) })
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.pageList.collect { pages ->
                        rows.removeAllViews()
                        pages.forEach { page ->
                            rows.addView(CheckBox(requireContext()).apply {
                                text = page.name
                                isChecked = userChecks[page.id] ?: page.checked
                                isEnabled = page.enabled
                                setOnCheckedChangeListener { _, checked -> userChecks[page.id] = checked }
                            })
                        }
                    }
                }
                launch { viewModel.snackBars.collect { Toast.makeText(requireContext(), it.text, Toast.LENGTH_SHORT).show() } }
                launch {
                    viewModel.feedback.collect {
                        // Stores the changed pages; a changed watchlist goes to the cloud with them.
                        WatchlistUtils.getPersistentStorage().runOnLoad {
                            BaseUIUtil.runOnUiThread { (NavigationHolder.getSubscriptionNavigation().quotesSubscription() as? QuotesSubscription)?.reloadPages(false) }
                        }
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    companion object {
        /** Shows the sheet for the given quotes. */
        @JvmStatic
        fun show(activity: FragmentActivity, vararg quotes: QuoteItem) {
            AddToWatchlistsBottomSheet().apply {
                arguments = Bundle().apply { putStringArrayList("QUOTE_PERSISTENT_ITEM_STRING", ArrayList(quotes.map(QuoteItem::encode))) }
            }.showIfAbsent(activity.supportFragmentManager, "AddToWatchlists")
        }
    }
}
