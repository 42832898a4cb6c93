/*
 * Answers disclaimer requests from the FYI list by having the adapter open the disclaimer for the
 * origin and detail, without using the supplied text.
 */
package atws.activity.fyi

import atws.shared.activity.base.BaseSubscription
import atws.shared.fyi.BaseFyiTableModelAdapter

class FyiDisclaimerSubscription(key: BaseSubscription.SubscriptionKey) : FyiListSubscription(key) {
    override fun onDisclaimerRequested(adapter: BaseFyiTableModelAdapter, disclaimerText: String, origin: BaseFyiTableModelAdapter.Origin, detail: String?) {
        adapter.openDisclaimer(origin, detail)
    }
}
