package app.news

import app.melneno.news.RestWebAppSubscription
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.WebAppParams

class ImpactNewsSubscription(key: BaseSubscription.SubscriptionKey, initData: WebAppParams) :

    RestWebAppSubscription(key, initData) {
    override fun createUrlLogic(): RestWebAppSubscription.SearchableNewsSubscription {
        // The URL logic is built from this subscription and its web app config.
        return RestWebAppSubscription.SearchableNewsSubscription(this, getWebAppConfig())
    }

    override fun loggerName(): String {
        // This fixed name marks this subscription's lines in log output.
        return "ImpactNewsSubscription"
    }
}
