/*
 * Shows an editable list of contract-details tabs that the user can drag into a new order, and
 * saves that order. fillAdapter builds the rows either in the default tab order, which it records
 * as the original order, or in the order given by the supplied codes. TabEditAdapter keeps
 * position 0 as a header. On save the tab codes are joined in row order and stored in persistent
 * storage, then a TABS_EDITOR_CLOSED local broadcast is sent and the activity finishes.
 */
package atws.activity.contractdetails4

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor
import atws.activity.quotes.edit.BasePageEditActivity2
import atws.activity.quotes.edit.ItemMoveCallback
import atws.activity.quotes.edit.PageEditAdapter
import atws.app.R
import atws.shared.activity.configmenu.ConfigMenuSupport
import atws.shared.persistent.UserPersistentStorage
import atws.shared.ui.table.TableRowItem
import pages.PageEditListener

/**
 * "Rearrange Tabs" page.
 */
class ContractDetails4TabEditActivity : BasePageEditActivity2<ContractDetails4TabItem>(), PageEditListener, ConfigMenuSupport {

    private var m_adapter: TabEditAdapter? = null

    override fun adapter(): PageEditAdapter<ContractDetails4TabItem>? = m_adapter

    override fun contentRes(): Int {
        return R.layout.quote_page_edit
    }

    override fun customTitleLayoutId(): Int {
        return R.layout.window_title_nofyi_back
    }

    override fun dismissPageConfigurationDialog() {
        super.dismissPageConfigurationDialog()
    }

    override fun fillAdapter(bundle: Bundle?, pageId: String?, tickerCodes: Array<String?>?, underlyingPricings: BooleanArray?) {
        val rows = ArrayList<ContractDetails4TabItem>()

        // With no codes given, every tab is shown in getTabs order, and that order is recorded
        // through originalOrder.
        if (tickerCodes == null) {
            val tabs = loadAllItems()
            val codeList = ArrayList<String>()
            tabs.forEach {
                rows.add(makeRow(it))
                codeList.add("${it.code()}")
            }
            originalOrder(codeList.toTypedArray())
        } else {
            val tabMap = HashMap<String, ContractDetails4TabDescriptor>()
            val tabs = loadAllItems()

            tabs.forEach {
                tabMap["${it.code()}"] = it
            }
            // Rows follow the order of tickerCodes; null codes, codes matching no tab, and tabs
            // absent from the list produce no row, and a code listed twice yields two rows. E.g.
            // codes [B, X, A] against tabs A, B, C give rows B, A.
            tickerCodes.forEach {
                if (it != null && tabMap.containsKey(it)) {
                    val tab = tabMap[it]!!
                    rows.add(makeRow(tab))
                }
            }
        }

        m_adapter = TabEditAdapter(rows, this)
    }

    override fun itemMoveCallback(): ItemMoveCallback {
        return ItemMoveCallback(adapter())
    }

    override fun loggerName() = "ContractDetails4TabEditActivity"

    override fun navigateAway(runnable: Runnable?) {
        // needSaveConfirmation is false, so the navigation action runs at once with no
        // pending-change check.
        runnable?.run()
    }

    override fun needSaveConfirmation() = false

    override fun onSaveAndExit(intent: Intent?) {
        val chars = StringBuilder()
        // Codes are appended with no separator, in the row order left after dragging.
        val rows = m_adapter!!.rows() as ArrayList<ContractDetails4TabItem>
        for (item in rows) {
            chars.append(item.getCode())
        }

        UserPersistentStorage.getInstance()?.setXmlPath(chars.toString())

        // Sent only after the new order is stored, so receivers of this local broadcast can read
        // the saved order.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                Intent("TABS_EDITOR_CLOSED")
        )
        finish()
    }

    override fun supportsTheming() = true

    override fun titleResId() = R.string.REARRANGE_TABS

    private fun loadAllItems(): List<ContractDetails4TabDescriptor> {
        return ContractDetails4TabDescriptor.getTabs()
    }

    private fun makeRow(ordinal: ContractDetails4TabDescriptor): ContractDetails4TabItem {
        return ContractDetails4TabItem(ordinal)
    }

    class TabEditAdapter(rows: ArrayList<ContractDetails4TabItem>, listener: PageEditAdapter.Listener) : PageEditAdapter<ContractDetails4TabItem>(rows, listener) {

        fun bindRow(viewHolder: PageEditAdapter.PageEditViewHolder, pos: Int) {
            viewHolder.bind(item(pos))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageEditAdapter.PageEditViewHolder {
            // the first position holds the header
            val root = LayoutInflater.from(parent.context)
                    .inflate(if (viewType == 1) R.layout.cd_4_tab_edit_header else R.layout.cd_4_tab_edit_row, parent, false)

            // Header and ordinary rows both get a TabRowViewHolder tied to the adapter's listener.
            return TabRowViewHolder(root, listener())
        }

        override fun onItemMove(oldPos: Int, newPos: Int) {
            // A drop onto the header slot is redirected to position 1, so no tab can move above
            // the header; e.g. a drag to 0 lands at 1.
            return super.onItemMove(oldPos, if (newPos == 0) 1 else newPos)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
            bindRow(holder as PageEditAdapter.PageEditViewHolder, pos)
        }

        override fun onItemRecycled(pos: Int, holder: PageEditAdapter.PageEditViewHolder?) {

        }

        override fun getItemViewType(position: Int): Int {
            // Type 1 marks the header, which onCreateViewHolder inflates from the header layout.
            return if (position == 0) 1 else 0
        }

        inner class TabRowViewHolder(v: View, listener: PageEditAdapter.Listener?) : PageEditAdapter.PageEditViewHolder(v, listener) {

            val label: TextView = v.findViewById(R.id.row_text)

            override fun bind(row: TableRowItem?) {
                bindRowItem(row as ContractDetails4TabItem)
            }

            fun bindRowItem(row: ContractDetails4TabItem) {
                // The base holder binding runs before the tab title is written to the label.
                super.bind(row)
                label.text = row.title
            }
        }

        companion object
    }
}
