/*
 * Loads the Trade Worldwide page through a REST web app subscription and decides who handles
 * finishing the web app, based on the bound fragment. A TradeWorldwideFragment that is the
 * navigation root finishes itself through onFinishWebApp, while a non-root one uses the base
 * finish. Actions the URL logic handles are swallowed and answered with null before the base
 * processing runs.
 */
package melneno.tradeworldwide

import atws.activity.base.BaseActivity
import atws.activity.melneno.restapiwebapp.RestWebAppLoader
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.tradeworldwide.TradeWorldwideFragment
import atws.shared.activity.base.BaseSubscription.SubscriptionKey
import atws.shared.web.WebAppParams
import org.json.JSONObject
import melneno.RestWebAppType

/**
 * [WebDrivenSubscription] for loading and displaying Trade Worldwide page.
 */
class TradeWorldwideSubscription(key: SubscriptionKey, webAppParams: WebAppParams?) : RestWebAppSubscription(key, webAppParams) {
    override fun createUrlLogic(): TradeWorldwideUrlLogic {
        return TradeWorldwideUrlLogic()
    }

    override fun finishWebApp(activity: BaseActivity<*>) {
        // With no bound fragment the base finish runs; a bound fragment of any other type makes
        // this method do nothing.
        val fragment = boundFragment()
        if (fragment is TradeWorldwideFragment) {
            if (!fragment.isNavigationRoot) {
                super.finishWebApp(activity)
            } else {
                fragment.onFinishWebApp()
            }
        } else if (fragment == null) {
            super.finishWebApp(activity)
        }
    }

    override fun processAction(rawMessage: JSONObject, action: String?): String? {
        if (isHandledByUrlLogic(action)) return null
        return super.processAction(rawMessage, action)
    }

    inner class TradeWorldwideUrlLogic : RestWebAppLoader(this@TradeWorldwideSubscription, RestWebAppType.TRADE_WORLDWIDE)
}
