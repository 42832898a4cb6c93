/*
 * Shows the ASX data section of contract details: the view is inflated hidden, and the first
 * record update that carries ASX data fills its rows and reveals it. The uiInitialized flag limits
 * that binding to once per view. Destroying the view drops the reference and clears the flag, so a
 * recreated view is bound again on its next update.
 */
package atws.activity.contractdetails4.section

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails2.AsxDataSection
import atws.activity.contractdetails4.ContractDetails4BaseFragment
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.util.BaseUIUtil
import app.contractdetails.section.ContractDetailsSectionSubscription
import control.Record
import control.RecordUiCallback
import java.util.concurrent.atomic.AtomicBoolean

class ContractDetails4AsxFragment : ContractDetails4BaseFragment<ContractDetailsSectionSubscription>() {
    val uiInitialized = AtomicBoolean(false)
    var contentView: View? = null

    override fun loggerName(): String = "ContractDetails4AsxFragment"

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.contract_details_4_asx_section, container, false)
        // Hidden until rows are bound, so the section stays invisible for as long as no record
        // brings ASX data.
        BaseUIUtil.setVisible(view, false)
        contentView = view
        return view
    }

    override fun onDestroyViewGuarded() {
        contentView = null
        uiInitialized.set(false)
        super.onDestroyViewGuarded()
    }

    override fun updateFromRecordUi(record: Record, callback: RecordUiCallback?) {
        val container = contentView
        // Short-circuit order matters: getAndSet runs only once the view and ASX data are present,
        // so an update without data leaves the flag false and a later one can still bind. The
        // atomic flip stops a second update from adding the rows twice.
        if (container != null && record.asxData() != null && !uiInitialized.getAndSet(true)) {
            val containerLayout = container.findViewById<ViewGroup>(R.id.container)
            AsxDataSection.bindAsxFields(layoutInflater, containerLayout, R.layout.contract_details_4_asx_data_row, record)
            BaseUIUtil.setVisible(container, true)
        }
    }

    /**
     * Extra data is ignored; the descriptor comes from the fragment logic.
     */
    override fun createSubscriptionImpl(
        key: BaseSubscription.SubscriptionKey,
        fragLogic: ContractDetails4SectionFragLogic,
        contractDetailsData: ContractDetailsData,
        vararg extraData: Any?,
    ): ContractDetailsSectionSubscription =
        ContractDetailsSectionSubscription(key, fragLogic, contractDetailsData, fragLogic.sectionDescriptor())
}
