/*
 * Runs the feedback web app and turns its "upload_logs" action into a log upload. The request's
 * screenshot flag, category and description feed Uploader on the UI thread. The resulting file
 * name is scheduled as a LogUploadCallback, which sends it back to the web app and shows a
 * confirmation snackbar. The URL logic requires SSO, keeps the session alive, and adds client
 * version, type and source process. It leaves out timestamp, device, theme, account, locale and
 * paper parameters.
 */
package feedback

import android.app.Activity
import atws.activity.base.BaseActivity
import atws.activity.melneno.WebDrivenFragment
import atws.activity.melneno.restapiwebapp.RestWebAppInitLogic
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.app.R
import atws.shared.activity.base.ActivityTaskManager
import atws.shared.activity.base.BaseSubscription
import appinfo.AppInfo
import atws.shared.log.Uploader
import atws.shared.web.WebAppParams
import resources.StringResources
import org.json.JSONException
import org.json.JSONObject
import ssoserver.RestWebAppSsoParamsMgr
import utils.AppSettings
import l8.StringUtils
import utils.UrlBuilder
import melneno.RestWebAppType

class FeedbackWebAppSubscription(key: BaseSubscription.SubscriptionKey, webAppInitData: WebAppParams) : RestWebAppSubscription(key, webAppInitData) {
    private fun dismissBottomSheet() {
        val fragment = webFragment()
        if (fragment is WebDrivenFragment.WebAppBottomSheetHost) {
            fragment.dismissWebAppBottomSheet()
        }
    }

    /**
     * Closes the web app's bottom sheet only when the web fragment can host one; other fragments
     * are left as they are.
     */
    override fun onUnbind(activity: Activity) {
        dismissBottomSheet()
    }

    /**
     * Runs as an ActivityTaskManager task so that it gets an activity; the cast in execute expects
     * a BaseActivity.
     */
    inner class LogUploadCallback(val fileName: String) : ActivityTaskManager.ActivityTaskState() {

        override fun execute(activity: Activity) {
            onLogUploaded(activity as BaseActivity<*>)
        }

        fun onLogUploaded(activity: BaseActivity<*>) {
            // The file name is sent back as {"action":"upload_logs","data":{"file_name":...}} only
            // while a consumer is attached, but the snackbar is shown either way.
            if (this@FeedbackWebAppSubscription.consumer() != null) {
                try {
                    val sendData = JSONObject().put("file_name", fileName)
                    val json = JSONObject()
                            .put("action", "upload_logs")
                            .put("data", sendData)
                    this@FeedbackWebAppSubscription.sendToWebApp(json.toString())
                } catch (e: JSONException) {
                    this@FeedbackWebAppSubscription.logger().err(".onLogUploaded error occurred.", e)
                }
            }
            activity.showSnackBar(StringResources.getString(R.string.RESPONSE_SUBMITTED), null, null)
        }
    }

    inner class FeedbackUrlLogic(webAppInitData: WebAppParams) : RestWebAppInitLogic(this@FeedbackWebAppSubscription, RestWebAppType.CES_and_RATING2, webAppInitData) {
        override fun composeURL(holder: RestWebAppSsoParamsMgr.SsoParamsHolder): StringBuilder {
            val url = super.composeURL(holder)
            UrlBuilder.appendParam(
                    url,
                    "clientVersion",
                    "Android/" + (if (AppInfo.isNightly()) "Nightly" else "Prod") + "/" + AppSettings.getInstance().versionName())
            UrlBuilder.appendParam(url, "type", "general")
            UrlBuilder.appendParam(url, "srcProcess", this@FeedbackWebAppSubscription.getOrCreateWebAppConfig().srcProcess)
            return url
        }

        override fun requiresSso(): Boolean {
            return true
        }

        override fun addClientParams(): Boolean {
            return true
        }

        override fun keepSessionAlive(): Boolean {
            return true
        }

        override fun addTimestampParam(): Boolean {
            return false
        }

        override fun addDeviceParams(): Boolean {
            return false
        }

        override fun passThemeParams(): Boolean {
            return false
        }

        override fun passAccountParams(): Boolean {
            return false
        }

        override fun passLocaleParams(): Boolean {
            return false
        }

        override fun addPaperParam(): Boolean {
            return false
        }
    }

    fun uploadLogs(json: JSONObject) {
        // Missing keys fall back to false and empty strings, so a bare request uploads without a
        // screenshot and with the description ": ".
        var addScreenshot = false
        var category: String? = ""
        var desc: String? = ""
        addScreenshot = json.optBoolean("add_screenshot", addScreenshot)
        category = json.optString("category", category)
        desc = json.optString("desc", desc)
        val finalAddScreenshot = addScreenshot
        val finalCategory = category
        val finalDesc = desc
        runOnUi(Runnable { uploadFeedbackLog(finalAddScreenshot, finalCategory, finalDesc) })
    }

    private fun uploadFeedbackLog(addScreenshot: Boolean, category: String?, desc: String?) {
        // Nothing is uploaded when no activity is attached.
        val activity = activity() as BaseActivity<*>? ?: return
        Uploader.upload(activity,
                false,
                addScreenshot, "$category: $desc",
                Uploader.LogType.FEEDBACK,
                { fileName: String? -> startLogUpload(fileName) }, null)
    }

    private fun startLogUpload(fileName: String?) {
        // A null file name from Uploader throws at the !!.
        LogUploadCallback(fileName!!).schedule()
    }

    override fun processAction(rawMessage: JSONObject, action: String): String? {
        // default handling
        if (processCommonAction(action)) {
            return null
        }
        if (StringUtils.isEqual("upload_logs", action)) {
            uploadLogs(rawMessage)
        }
        return null
    }

    override fun createUrlLogic(): RestWebAppUrlLogic {
        var webAppInitData = this@FeedbackWebAppSubscription.webAppConfig
        // Without a config, a fresh WebAppParams is used so that the URL logic can still be built.
        if (webAppInitData == null) {
            logger().warning(".newLogicInstance no webapp init data. New one created")
            webAppInitData = WebAppParams()
        }
        return FeedbackUrlLogic(webAppInitData)
    }

    override fun loggerName(): String {
        return "FeedbackWebAppSubscription"
    }

    companion object
}
