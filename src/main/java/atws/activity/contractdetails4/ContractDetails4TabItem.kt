/*
 * Wraps one tab descriptor as a keyed list row for the tab editor. The row's key is the
 * descriptor's code character as a string, and its title is the descriptor's title with a null
 * argument. The row can never be selected, and setSelectable has no effect.
 */
package atws.activity.contractdetails4

import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor

import model.BaseListItem
import table.keyed.KeyedRow

class ContractDetails4TabItem(private val descriptor: ContractDetails4TabDescriptor) : BaseListItem(), KeyedRow {
    val title: String
        get() = descriptor.title(null)

    fun getCode(): Char = descriptor.code()

    override fun getKey(): String = descriptor.code().toString()

    override fun isSelectable(): Boolean = false

    override fun setSelectable(selectable: Boolean) = Unit
}
