/*
 * Runs the performance-details web app for one contract id string. Subscribing resets state and
 * registers a WebDrivenCommand with AppController, and unsubscribing removes it again. When
 * leaving is allowed, the URL gains canLeave=true and the page payload gets a slide-up view.
 * Incoming messages are reduced to their "P" object. Detail-mode changes are pushed to the web app
 * while subscribed. An exit back action that needs confirmation opens a dialog instead of the
 * default handling.
 */
package app.performance

import android.app.Activity
import android.os.Bundle
import atws.activity.melneno.restapiwebapp.RestWebAppLoader
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.WebAppParams
import backaction.BackActionUtils
import control.AppController
import org.json.JSONException
import org.json.JSONObject
import ssoserver.RestWebAppSsoParamsMgr
import utils.UrlBuilder
import melneno.RestWebAppType
import melneno.WebDrivenCommand
import melneno.WebDrivenPage

class PerformanceDetailsWebAppSubscription(key: BaseSubscription.SubscriptionKey, webAppParams: WebAppParams?,
                                           private val conidExStr: String,
                                           private val isCanLeave: Boolean) :
        RestWebAppSubscription(key, webAppParams) {
    private var webDrivenCommand: WebDrivenCommand? = null
    private var detailsMode = 1

    inner class PerformanceUrlLogic : RestWebAppLoader(this@PerformanceDetailsWebAppSubscription, RestWebAppType.PERFORMANCE_DETAILS) {
        override fun composeURL(holder: RestWebAppSsoParamsMgr.SsoParamsHolder): StringBuilder {
            val url = super.composeURL(holder)
            if (isCanLeave()) {
                UrlBuilder.appendParam(url, "canLeave", "true")
            }
            return url
        }
    }

    override fun createUrlLogic(): RestWebAppUrlLogic? {
        return PerformanceUrlLogic()
    }

    private fun isCanLeave(): Boolean {
        return isCanLeave
    }

    override fun loggerName(): String {
        return "PerformanceDetailsWebappSubscription"
    }

    /**
     * Returns the "P" object as text, or null when it is empty. Null is also returned when "P" is
     * missing, or "T" is missing while extended logging is on, because the getter's JSONException
     * is caught and logged.
     */
    override fun preProcessReceivedData(incomingData: JSONObject): String? {
        try {
            val message = incomingData.getJSONObject("P")
            if (logger().extLogEnabled()) {
                val type = incomingData.getString("T")
                logger().log(".preProcessReceivedData type: $type data: $incomingData")
            }
            if (message.length() > 0) {
                return message.toString()
            }
        } catch (e: JSONException) {
            logger().err(".preProcessReceivedData JSON processing error: " + e.message)
        }
        return null
    }

    public override fun onSubscribe() {
        super.onSubscribe()
        setDataReady(false)
        resetState()
        // The command is kept so that onUnsubscribe unsets exactly the instance registered here.
        val command = WebDrivenCommand(getSubscriptionId(), getCommandParams(), commandType().type())
        AppController.getInstance().setCommand(command)
        webDrivenCommand = command
    }

    override fun onUnsubscribe() {
        AppController.getInstance().unsetCommand(webDrivenCommand)
        resetState()
        super.onUnsubscribe()
    }

    override fun createPage(): WebDrivenPage {
        return object : PerformanceOrderCommand(conidExStr, detailsMode) {
            @Throws(JSONException::class)
            override fun addParams(payload: JSONObject) {
                super.addParams(payload)
                // optJSONObject yields null when the payload has no "PRF" object, so VIEW=SLIDEUP
                // is added only inside a PRF the base class already put there.
                if (isCanLeave) {
                    val prf = payload.optJSONObject("PRF")
                    prf?.put("VIEW", "SLIDEUP")
                }
            }
        }
    }

    fun setDetailsMode(newDetailsMode: Int) {
        // An equal value is ignored. A new value is stored even while unsubscribed, so the next
        // createPage uses it, but only a subscribed instance sends the change to the web app.
        if (newDetailsMode != detailsMode) {
            detailsMode = newDetailsMode
            if (isSubscribed()) {
                sendToWebApp(KeyStore.viewModeChange(detailsMode))
            }
        }
    }

    override fun commandType(): WebDrivenCommand.Type {
        return WebDrivenCommand.Type.PERF
    }

    @Throws(JSONException::class)
    override fun onBackAction(json: JSONObject?): String? {
        // json must be non-null and contain a "data" object; otherwise the !! or getJSONObject
        // throws.
        val actionJson = json!!.getJSONObject("data")
        // Only a confirmed exit is intercepted. The dialog receives the action JSON as text under
        // WEB_APP_BACK_ACTION_JSON and is shown on the UI thread. Nothing happens when no activity
        // is attached, and every path returns null.
        if (actionJson.optBoolean("exit") && BackActionUtils.isConfirmationRequired(actionJson)) {
            val activity = activity()
            if (activity != null) {
                val dialogArgs = Bundle()
                dialogArgs.putString("WEB_APP_BACK_ACTION_JSON", actionJson.toString())
                runOnUi(Runnable { showBackActionDialog(activity, dialogArgs) })
            }
        } else {
            super.onBackAction(json)
        }
        return null
    }

    private fun showBackActionDialog(activity: Activity, dialogArgs: Bundle) {
        activity.showDialog(196, dialogArgs)
    }

    override fun onReconnect() {
        resubscribe()
    }

    companion object
}
