/*
 * News web app subscription that swaps in a searchable URL logic built from itself and its web app
 * config, and reports its own logger name.
 */
package app.news

import app.melneno.news.NewsWebAppSubscription
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.WebAppParams

class ImpactNewsSubscription(key: BaseSubscription.SubscriptionKey, initData: WebAppParams) :

    NewsWebAppSubscription(key, initData) {
    override fun createUrlLogic(): NewsWebAppSubscription.SearchableNewsSubscription {
        return NewsWebAppSubscription.SearchableNewsSubscription(this, getWebAppConfig())
    }

    override fun loggerName(): String {
        return "ImpactNewsSubscription"
    }
}
