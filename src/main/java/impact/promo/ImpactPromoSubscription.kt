/*
 * Loads a promo web page through a REST web app subscription and closes the bottom sheet that
 * hosts it, either when the page sends a "close_promo" action or once a newly opened URL has been
 * shown. openUrl raises a pending-dismiss flag, and the page listener's shown event clears it and
 * dismisses the sheet. While that flag is up, "close_promo" leaves the sheet open and relies on
 * the shown event instead. The inner URL logic appends the web app type's path to the base URL, so
 * setWebAppType must be called before init data is applied.
 */
package impact.promo

import atws.activity.melneno.WebAppHost
import atws.activity.melneno.WebDrivenSubscription
import atws.activity.melneno.restapiwebapp.RestWebAppLoader
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.impact.promo.ImpactPromoWebAppType
import atws.shared.activity.base.BaseSubscription.SubscriptionKey
import atws.shared.activity.login.LocaleProvider
import atws.shared.web.WebAppParams
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.concurrent.atomic.AtomicBoolean
import l8.StringUtils
import org.json.JSONObject
import melneno.RestWebAppType

/**
 * Rest web app based subscription for IMPACT Promo page loading.
 */
class ImpactPromoSubscription(key: SubscriptionKey, webAppParams: WebAppParams?) : RestWebAppSubscription(key, webAppParams) {

    /**
     * Raised by openUrl and consumed by dismissIfPending, so each opened URL causes at most one
     * dismissal, on the next shown event.
     */
    private val pendingDismiss: AtomicBoolean = AtomicBoolean(false)
    /**
     * Read only inside ImpactPromoUrlLogic.applyWebAppInitData; reading it before setWebAppType
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var webAppType: ImpactPromoWebAppType

    override fun createPageListener(): WebDrivenSubscription.PageListener {
        return super.createPageListener().onShown {
            dismissIfPending()
        }
    }

    override fun openUrl(urlData: String?, use2Mode: String?) {
        pendingDismiss.set(true)
        super.openUrl(urlData, use2Mode)
    }

    override fun createUrlLogic(): RestWebAppUrlLogic {
        return ImpactPromoUrlLogic(this)
    }

    private fun dismissIfPending() {
        // getAndSet tests and clears the flag in one step, so a repeated shown event does not
        // dismiss a second time.
        if (pendingDismiss.getAndSet(false)) {
            dismissPromoSheet()
        }
    }

    fun dismissPromoSheet() {
        // Acts only when the bound fragment's parent is a BottomSheetDialogFragment; with no bound
        // fragment, no parent or another parent type, nothing happens.
        boundFragment()?.getFragment()?.parentFragment?.let { parent ->
            if (parent is BottomSheetDialogFragment) {
                parent.dismiss()
            }
        }
    }

    fun setWebAppType(type: ImpactPromoWebAppType) {
        this.webAppType = type
    }

    override fun processAction(rawMessage: JSONObject, action: String?): String? {
        val result: String?
        if ("close_promo" == action) {
            // with a pending URL the sheet is dismissed once the page is shown
            if (!pendingDismiss.get()) {
                dismissPromoSheet()
            }
            result = null
        } else {
            result = super.processAction(rawMessage, action)
        }
        return result
    }

    inner class ImpactPromoUrlLogic(webAppHost: WebAppHost) : RestWebAppLoader(webAppHost, RestWebAppType.IMPACT_LENS) {

        override fun applyWebAppInitData(initData: WebAppParams): WebAppParams {
            val result = super.applyWebAppInitData(initData)
            // Throws if the parent loader left no base URL.
            val baseUrl = result.getBaseUrl()!!
            // The contains check keeps the path from being appended twice when init data is
            // applied again to an already extended base URL.
            if (!baseUrl.contains(this@ImpactPromoSubscription.webAppType.getUrlPath())) {
                result.setBaseUrl(baseUrl + this@ImpactPromoSubscription.webAppType.getUrlPath())
            }
            return result
        }

        override fun localeString(): String {
            val localeInfo = LocaleProvider.currentLocale()
            val country = localeInfo.second
            val language = localeInfo.first
            // Identical country and language collapse to just the language; otherwise the string
            // is "language,country", for example "en,US".
            return if (StringUtils.areEqual(country, language)) {
                language!!
            } else "$language,$country"
        }
    }

    companion object
}
