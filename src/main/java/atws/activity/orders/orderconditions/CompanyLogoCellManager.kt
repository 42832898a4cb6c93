/*
 * Keeps condition cells that show a company logo up to date as logos load. Cells are grouped by a
 * logo URL key built from the contract's conId, the logo type and the current logo style. One
 * shared loader callback is registered with the first cell and dropped when no cells remain or on
 * release. Each delivered URL is matched back to its cells, which are replaced and announced to
 * the listener.
 */
package atws.activity.orders.orderconditions

import app.AppHolder
import atws.shared.logos.CompanyLogoLoader
import atws.shared.util.AppUtil
import atws.shared.sectype.ContractId
import remotefileloader.RemoteFileLoader
import java.util.UUID

internal class CompanyLogoCellManager(private val listener: ConditionListener) : ConditionCellManager {
    /**
     * Several cells can show the same contract, so each key holds a set, and removeItem must build
     * the key exactly as addItem does or the cell stays in the map.
     */
    private val cellsByLogoKey = mutableMapOf<String?, MutableSet<ConditionCellRef>>()

    private val logoListener = RemoteFileLoader.LogoCallback { conId, logoUrl ->
        onLogoLoaded(logoUrl, conId)
    }

    override fun removeItem(cellItem: ConditionCellItem) {
        val contractIdEx = cellItem.contractIdEx?.key ?: return
        val cId = ContractId(contractIdEx).conId

        val logoKey = CompanyLogoLoader.buildLogoUrl(cId.toString(), logoType, AppUtil.logoStyle(AppHolder.get().instance()))
        cellsByLogoKey[logoKey]?.removeIf { itemCellRef ->
            itemCellRef.item.id == cellItem.id
        }?.also {
            // Dropping the key once its last cell is gone lets the emptiness check below
            // unregister the callback.
            if (cellsByLogoKey[logoKey]?.isEmpty() == true) {
                cellsByLogoKey.remove(logoKey)
            }
        }

        if (cellsByLogoKey.isEmpty()) {
            CompanyLogoLoader.getInstance().removeCallback(logoListener)
        }
    }

    override fun addItem(cellRef: ConditionCellRef) {
        val cellItem = cellRef.item as ConditionCellItem
        val contractIdEx = cellItem.contractIdEx?.key ?: return
        // Registering only when the map goes from empty to non-empty keeps a single registration,
        // which pairs with the removal once the map empties again.
        if (cellsByLogoKey.isEmpty()) {
            CompanyLogoLoader.getInstance().addCallback(logoListener)
        }
        val cId = ContractId(contractIdEx).conId
        val logoKey = CompanyLogoLoader.buildLogoUrl(cId.toString(), logoType, AppUtil.logoStyle(AppHolder.get().instance()))

        if (cellsByLogoKey.containsKey(logoKey)) {
            cellsByLogoKey[logoKey]?.add(cellRef)
        } else {
            cellsByLogoKey[logoKey] = mutableSetOf(cellRef)
        }

        // A null bitmap means no logo is available yet, so it is queued with the same type and
        // style that went into the key.
        CompanyLogoLoader.getInstance().requestLogoForConid(cId, logoType, cellItem.id.hashCode()) { logoBitmap ->
            if (logoBitmap == null) {
                CompanyLogoLoader.getInstance().queueLogo(cId, logoType, AppUtil.logoStyle(AppHolder.get().instance()))
            }
        }
    }

    override fun clear() {}

    override fun release() {
        CompanyLogoLoader.getInstance().removeCallback(logoListener)
        cellsByLogoKey.clear()
    }

    private fun onLogoLoaded(logoUrl: String, conId: String) {
        // The loader tells the URL as it was queued, the form the keys are stored in.
        cellsByLogoKey[logoUrl]?.let { cellRefs ->
            cellRefs.forEach { cellRef ->
                val cellItem = cellRef.item as ConditionCellItem
                // The copy carries a fresh randomId in orderInfo, so the new item differs from the
                // old one even though its contract data is unchanged.
                cellRef.setItem(
                    cellItem.copy(
                        orderInfo = cellItem.orderInfo.copy(randomId = UUID.randomUUID().toString())
                    )
                )
            }
            listener.notifyChanged()
        }
    }

    companion object {
        val logoType = CompanyLogoLoader.CompanyLogoType.MARK_SMALL
    }
}
