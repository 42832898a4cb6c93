/*
 * Drives the rating web app and passes its rating request to Google Play in-app review. Messages
 * from the web app arrive in processAction: a rating request sets the infinite-message flag and
 * starts the review, while a dismissal stores the web app's own flag. The review chains two Play
 * tasks, fetching ReviewInfo then launching the flow, and the hosting bottom sheet is dismissed
 * when either fails or the flow completes.
 */
package rating

import android.app.Activity
import androidx.fragment.app.Fragment
import atws.activity.base.BaseFragment2
import atws.activity.rating2.RatingWebAppFragment
import atws.activity.melneno.WebAppHost
import atws.activity.melneno.WebDrivenFragment
import atws.activity.melneno.restapiwebapp.RestWebAppInitLogic
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.shared.activity.base.BaseSubscription
import atws.shared.persistent.PersistentSettings2
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import org.json.JSONObject
import ssoserver.RestWebAppSsoParamsMgr
import l8.StringUtils
import utils.Logger2
import utils.UrlBuilder
import melneno.RestWebAppType

/**
 * Subscription for Rating2 web_app.
 * When the web app asks for rating, in-app review (in Play) is requested.
 */
class RatingWebAppSubscription(
    key: BaseSubscription.SubscriptionKey,
) : RestWebAppSubscription(key) {
    /**
     * Trigger of the rating wizard, added to the web app URL when not empty.
     */
    var trigger: String? = null

    /**
     * Lets the user cancel the bottom sheet once the web app shows an error, then leaves error
     * handling to the base class.
     */
    override fun onWebAppError(errorPageState: Int, errorPageDescription: String?): Boolean {
        (webFragment() as? RatingWebAppFragment)?.let { it.setBottomSheetCancelable() }
        return super.onWebAppError(errorPageState, errorPageDescription)
    }

    override fun createUrlLogic(): RestWebAppUrlLogic? = RatingUrlLogic(this)

    /**
     * Attempt to dismiss a bottom sheet fragment hosting the web app.
     */
    fun dismissBottomSheet(fragment: Fragment?) {
        // Null and fragments that are not a WebAppBottomSheetHost are ignored.
        if (fragment is WebDrivenFragment.WebAppBottomSheetHost) fragment.dismissWebAppBottomSheet()
    }

    fun applyInfiniteFlag(json: JSONObject) {
        // Without a 'data' object nothing is stored; with one, getBoolean throws a JSONException
        // if 'infinite' is missing or not a boolean.
        val data = json.optJSONObject("data")

        if (data != null) {
            val isMessageInfinite = data.getBoolean("infinite")

            PersistentSettings2.registry.setMessageInfinite(isMessageInfinite)
        }
    }

    override fun onPause(fragment: BaseFragment2) {
        // Leaving the screen closes the bottom sheet hosting the web app.
        dismissBottomSheet(webFragment())
    }

    override fun processAction(rawMessage: JSONObject, messageName: String?): String? {
        // Example: 'request_rating_dismissed' with data {infinite: false} stores false and returns
        // null; any other name outside the two cases goes to the base class.
        when (messageName) {
            "request_rating" -> {
                requestReview()

                return null
            }

            "request_rating_dismissed" -> applyInfiniteFlag(rawMessage)

            else -> return super.processAction(rawMessage, messageName)
        }

        return null
    }

    fun requestReview() {
        // Set before anything else, so the flag stays true even when no fragment or activity
        // exists and nothing further happens.
        PersistentSettings2.registry.setMessageInfinite(true)

        webFragment()?.let {
            it.activity?.let { activity ->
                val manager = ReviewManagerFactory.create(activity)
                val request = manager.requestReviewFlow()

                request.addOnCompleteListener { request ->
                    onReviewInfoReceived(manager, activity, this, request)
                }
            }
        }
    }

    /**
     * Inner class, so composeURL reads the outer trigger when the URL is built; trigger must be
     * set before that.
     */
    inner class RatingUrlLogic(webappSubscription: WebAppHost) : RestWebAppInitLogic(webappSubscription, RestWebAppType.CES_and_RATING2) {
        override fun hasCustomUrlParams(): Boolean = true

        override fun composeURL(holder: RestWebAppSsoParamsMgr.SsoParamsHolder?): StringBuilder {
            // Starts from the base URL and appends type and srcProcess; e.g. trigger 'x' also adds
            // trigger=x, while null or empty adds nothing more.
            val sb = super.composeURL(holder)

            /**
             * Indicates rating web app.
             */
            UrlBuilder.appendParam(
                /*u =*/ sb,
                /*name =*/ "type",
                /*value =*/ "requestRating",
            )

            /**
             * Source process of the web app.
             */
            UrlBuilder.appendParam(
                /*u =*/ sb,
                /*name =*/ "srcProcess",
                /*value =*/ "Rating Wizard",
            )

            /**
             * Trigger of the rating wizard, if known.
             */
            if (StringUtils.isNotEmpty(trigger)) UrlBuilder.appendParam(
                /*u =*/ sb,
                /*name =*/ "trigger",
                /*value =*/ trigger,
            )

            return sb
        }
    }

    companion object {
        fun onReviewInfoReceived(
            manager: ReviewManager,
            activity: Activity,
            subscription: RatingWebAppSubscription,
            request: Task<ReviewInfo>,
        ) {
            // Either outcome ends with the bottom sheet dismissed: at once on failure, or after
            // the launched flow completes on success.
            if (request.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = request.result

                val flowInfo = manager.launchReviewFlow(activity, reviewInfo)

                flowInfo.addOnCompleteListener { flow ->
                    onReviewFlowCompleted(subscription, flow)
                }
            } else {
                // There was some problem
                Logger2.error("There was some problem while requesting in-app review from Play. Error = ${request.exception?.message}")

                subscription.dismissBottomSheet(subscription.webFragment())
            }
        }

        fun onReviewFlowCompleted(
            subscription: RatingWebAppSubscription,
            flow: Task<*>,
        ) {
            // Runs on completion whatever the flow's result, which is not inspected.
            Logger2.log("In-app review in Play is completed.", true)

            subscription.dismissBottomSheet(subscription.webFragment())
        }
    }
}
