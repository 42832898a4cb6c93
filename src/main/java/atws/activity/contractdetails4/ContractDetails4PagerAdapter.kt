/*
 * Supplies the pages of the contract details pager, one fragment per page, each built with its own
 * argument bundle. The contract list comes from a cache keyed by the intent counter in the
 * launching extras. In multi-select mode with a cached list, there is one page per cached
 * contract. Otherwise there is a single page, built from the cached entry that matches the
 * launching contract or, with no cache, from that contract itself. A "cd4_light_key" extra
 * switches every page to the light fragment.
 */
package atws.activity.contractdetails4

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment

import atws.activity.contractdetails4.components.ContractDetails4PagerFullAdapter
import app.contract.select.ContractSelectedParcelable
import atws.shared.util.OrderViewUtil
import control.ControlState

internal class ContractDetails4PagerAdapter(activity: ContractDetailsActivity4, private val extras: Bundle) : ContractDetails4PagerFullAdapter(activity) {
    /**
     * This is read once, when the adapter is built. If the counter's cache holds nothing, every
     * page falls back to the contract in the extras.
     */
    private val contracts: Array<ContractSelectedParcelable?>? = OrderViewUtil.getCachedChartPeriods(extras.getInt("atws.intent.counter", Int.MIN_VALUE))

    private fun createFragmentArgs(position: Int): Bundle {
        return Bundle().apply {
            putInt("atws.intent.counter", extras.getInt("atws.intent.counter", Int.MAX_VALUE))
            val data = if (contracts != null) {
                // In multi-select mode the page position indexes the cache directly. Otherwise the
                // one page shows the cached entry matching the launching contract.
                val currentIdx = if (ControlState.isMultiSelect()) position else findCurrentIndex()
                contracts[currentIdx] as ContractSelectedParcelable
            } else {
                extras.getParcelable<Parcelable?>("atws.contractdetails.data") as ContractSelectedParcelable?
            }
            // When no contract is found, the bundle carries only the intent counter.
            data?.run {
                putParcelable("atws.contractdetails.data", this)
                putString("atws.activity.conidExchange", quoteKey)
                putInt("atws.activity.contractdetails4.carousel_idx", position)
            }
        }
    }

    /**
     * Finds the cache index whose quote key equals the launching contract's quote key. It returns
     * 0 when there is no launching contract, no cache, or no match. For a cache of [A, B, C]
     * launched from B, it returns 1.
     */
    private fun findCurrentIndex(): Int {
        val contract = extras.getParcelable<Parcelable?>("atws.contractdetails.data") as ContractSelectedParcelable?
        contract?.let {
            val qKey = it.quoteKey
            if (contracts != null) {
                for ((idx, item) in contracts.withIndex()) {
                    if ((item as ContractSelectedParcelable).quoteKey.equals(qKey)) {
                        return idx
                    }
                }
            }
        }
        return 0
    }

    override fun createFragment(position: Int): Fragment {
        // A light screen (its sections without tabs) when the extras name one.
        val light = extras.getString("cd4_light_key")
        val fr = if (light != null) ContractDetails4LightFragment() else ContractDetailsFragment4()
        fr.arguments = createFragmentArgs(position).apply { light?.let { putString("cd4_light_key", it) } }
        return fr
    }

    /**
     * With a cache of three contracts this is 3 in multi-select mode and 1 otherwise.
     */
    override fun getItemCount(): Int = if (ControlState.isMultiSelect() && contracts != null) contracts.size else 1
}
