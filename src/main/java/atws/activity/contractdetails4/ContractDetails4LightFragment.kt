/*
 * Hosts a light contract-details screen whose section list comes from the
 * ContractDetails4LightDescriptor named by the cd4_light_key argument. onAttach resolves that
 * descriptor before the base creates the fragment logic, and onCreate copies its sections. Each
 * record update then adds one child fragment for every section that is not yet attached, each
 * given a bundle built from the record and the contract data. Sections are rebuilt only when the
 * record's allowed-sections string changes. The sections container also gets a divider style and a
 * bottom margin that matches the bottom sheet height.
 */
package atws.activity.contractdetails4

import account.Account
import account.AccountSelectionListener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.util.OrderViewUtil
import control.Record
import control.RecordUiCallback
import resources.StringResources
import l8.StringUtils
import app.ui.ActivityUiHelper
import utils.LayoutParamsHolder

/**
 * Light contract details screen whose sections are defined by a ContractDetails4LightDescriptor.
 */
open class ContractDetails4LightFragment : ContractDetails4BaseFragment<ContractDetails4Subscription>(), AccountSelectionListener {

    private var allSectionsContainer: ViewGroup? = null
    private var allowedSections: String? = null
    private var descriptor: ContractDetails4LightDescriptor? = null
    /**
     * Stays false until the first record update builds sections; onCreateGuarded resets it so a
     * recreated fragment builds them again.
     */
    private var sectionUpdated = false
    private var sections: List<ContractDetails4SectionDescriptor>? = null

    override fun createSubscriptionImpl(key: BaseSubscription.SubscriptionKey, fragLogic: ContractDetails4SectionFragLogic, contractDetailsData: ContractDetailsData, vararg extraData: Any?): ContractDetails4Subscription {
        return ContractDetails4Subscription(key, fragLogic, contractDetailsData)
    }

    override fun loggerName(): String {
        return "ContractDetails4LightFragment"
    }

    override fun onAttach(context: Context) {
        val key = requireArguments().getString("cd4_light_key")
                ?: throw IllegalArgumentException("Mandatory param cd4_light_key was not found")
        // Set before super.onAttach, so descriptor is already present for
        // createSubscriptionKeyImpl, which dereferences it with !!.
        descriptor = ContractDetails4LightDescriptor.valueOf(key)
        super.onAttach(context)
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        sections = descriptor?.sections
        sectionUpdated = false
    }

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val res: View = inflater.inflate(R.layout.contract_details_4_light, container, false)
        res.findViewById<LinearLayout>(R.id.sections_container).also {
            it.dividerDrawable = AppCompatResources.getDrawable(res.context, R.drawable.contract_details_4_sections_divider)
            it.dividerPadding = StringResources.getDimensionPixelSize(R.dimen.contract_details_4_divider_padding)
            it.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }
        return res
    }

    override fun onDestroyViewGuarded() {
        // Cleared so that updateBottomMargin looks the container up again in the next view.
        allSectionsContainer = null
        super.onDestroyViewGuarded()
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)
        updateBottomMargin(bottomSheetHeight())
    }

    override fun updateFromRecordUi(r: Record, callback: RecordUiCallback?) {
        val newSections = r.allowedSections()
        // Returns early once the fragment is destroyed, or when sections were already built and
        // the allowed-sections string is unchanged; e.g. a second record with the same string does
        // nothing, while a changed string runs the add loop again.
        if (isDestroyed || sectionUpdated && StringUtils.isEqual(newSections, allowedSections)) {
            return
        }
        sectionUpdated = true
        allowedSections = newSections
        with(childFragmentManager.beginTransaction()) {
            // Nothing is added while descriptor is null; the allowed-sections string is only
            // compared above and does not filter this list.
            sections?.takeIf { descriptor != null }?.forEach {
                val tag: String = it.fragmentTag()
                // The tag check keeps a repeated update from adding a second copy of a section
                // that is already hosted.
                if (childFragmentManager.findFragmentByTag(tag) == null) {
                    // A missing counter or carousel index argument defaults to Int.MAX_VALUE in
                    // the section bundle.
                    add(R.id.sections_container, it.createFragment().also { f ->
                        f.arguments = ContractDetails4SectionDescriptor.prepareFragmentBundle(
                                it,
                                r,
                                fragmentLogic().contractDetailsData(),
                                ContractDetails4SectionDescriptor.SectionPosition.MAIN,
                                requireArguments().getInt("atws.intent.counter", Int.MAX_VALUE),
                                requireArguments().getInt("atws.activity.contractdetails4.carousel_idx", Int.MAX_VALUE)
                        )
                    },
                            tag
                    )
                }
            }
            // commitNow runs synchronously, so the sections exist when this method returns; an
            // empty transaction is not committed.
            if (!isEmpty) commitNow()
        }
    }

    private fun updateBottomMargin(height: Int?) {
        // The container is looked up once per view and cached in allSectionsContainer.
        var container = allSectionsContainer
        if (container == null) {
            val view: View? = findViewById(R.id.sections_container)
            container = view as? ViewGroup
            allSectionsContainer = container
        }
        container?.apply {
            // The second holder carries the bottom sheet height, which may be null; requestLayout
            // runs only when applyMargins returns true.
            if (OrderViewUtil.applyMargins(this, LayoutParamsHolder(null, null), LayoutParamsHolder(null, height))) {
                requestLayout()
            }
        }
    }

    override fun accountSelected(account: Account) {
        // Forwards the chosen account to the child section fragments.
        ActivityUiHelper.notifyAccountSelected(childFragmentManager, account)
    }

    override fun createSubscriptionKeyImpl(className: String, key: BaseSubscription.SubscriptionKey?, index: Int): BaseSubscription.SubscriptionKey {
        // Works together with the base override: class name Foo, code name A and logic suffix X
        // give Foo_A_X. Needs descriptor, which onAttach sets.
        return super.createSubscriptionKeyImpl(className + "_" + descriptor!!.codeName(), key, index)
    }
}
