package atws.impact.search

import atws.activity.base.BaseFragment2
import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription

/**
 * The subscription of an Impact search list's container fragment: whether the list shows quotes
 * only, and its title. The container is the fragment created for this subscription.
 */
open class ImpactSearchSubscription(key: BaseSubscription.SubscriptionKey, val quotesOnly: Boolean, val title: String?) : ActivityHolder(key) {

    override fun onFragmentAttached(fragment: BaseFragment2) {
        super.onFragmentAttached(fragment)
        onAttachFragment(fragment)
    }

    /** Hook: the container fragment was created for this subscription; nothing by default. */
    open fun onAttachFragment(fragment: BaseFragment2) {
    }

    fun getContainerFragment(): BaseFragment2? = fragment()
}
