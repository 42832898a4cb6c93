/*
 * Extends the REST web app subscription with an SSO-link mode and with handling of navigation
 * events sent by the web page. When the config carries an SSO action, login is not required and
 * data may be requested only with a bound fragment and a live connection. Subscribing then first
 * fetches an SSO URL, waiting for a connection-restored broadcast if offline, and afterwards runs
 * the base subscribe with the new base URL. Otherwise the base subscribe runs directly, gated by
 * the web app login setting. processAction routes named events to login, paper trading, home and
 * sign-up flows, and CQE-type configs use CqeUrlLogic.
 */
package atws.activity.melneno.restapiwebapp.am

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import atws.activity.base.BaseActivity
import atws.activity.base.CollapseManager
import atws.activity.main.RootContainerActivity
import atws.activity.melneno.WebAppHost
import atws.activity.melneno.WebDrivenFragment
import atws.activity.melneno.WebDrivenFragmentActivity
import atws.activity.melneno.restapiwebapp.DefaultWebAppUrlLogic
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.app.TwsApp
import atws.shared.activity.base.BaseSubscription
import atws.shared.app.AppStartupParamsMgr
import atws.shared.app.BaseClient
import atws.shared.app.BaseTwsPlatform
import atws.shared.app.LogoutHelper
import atws.shared.web.WebAppParams
import m7.ChartNavigator
import control.AppController
import control.AuthErrorReason
import control.ControlState
import control.LogoffType
import app.bridge.LoginClient
import atws.shared.dialogs.NavigationHolder
import org.json.JSONException
import org.json.JSONObject
import ssoserver.RestWebAppSsoParamsMgr
import utils.AppSettings
import utils.UrlBuilder

open class Gen2WebViewSubscription(key: BaseSubscription.SubscriptionKey, webAppParams: WebAppParams?) :
    RestWebAppSubscription(key, webAppParams) {

    /**
     * Cleared only by openLiveTradingLoginScreen and never set back in this class; read through
     * isLoginEnabled.
     */
    private var loginEnabled = true

    /**
     * Read once at construction; a non-null value selects SSO-link mode in isLoginRequired,
     * canRequestData and onSubscribeImpl.
     */
    private val ssoParams = webAppConfig?.ssoAction

    override fun isLoginRequired(): Boolean {
        return ssoParams == null && AppSettings.getInstance().isWebAppLoginEnabled()
    }

    override fun onWebAppError(errorCode: Int, errorMsg: String?): Boolean {
        // Errors 100 and 200 are only logged
        return if (errorCode == 100 || errorCode == 200) {
            logger().warning(".errorHandle. Message is ignored: $errorMsg")
            // For these two codes the base handler is never called.
            false
        } else super.onWebAppError(errorCode, errorMsg)
    }

    override fun createUrlLogic(): RestWebAppUrlLogic {
        return if (webAppConfig?.ssoType == RestWebAppSsoParamsMgr.SSOTypeForWebApps.CQE) {
            // The non-null assertion holds here, because a null config makes the comparison false
            // and falls through to the default branch.
            CqeUrlLogic(webAppConfig!!, this)
        } else {
            DefaultWebAppUrlLogic(webAppConfig, this)
        }
    }

    override fun loggerName(): String {
        return "Gen2WebViewSubscription"
    }

    private fun openLiveLogin(): String? {
        // Paper trading is switched off in the login preferences before the logout and navigation
        // start; null is returned to processAction.
        BaseClient.getInstance().getSessionData().getLoginPreferences().setPaperTrading(false)
        LogoutHelper.logoutAndNavigate(LogoffType.WEBAPP_REQUESTED, true, AuthErrorReason.SILENT)
        return null
    }

    private fun openLiveTradingLoginScreen(msg: JSONObject): String? {
        // Login is disabled before the startup-mode check, so it stays off even when that check
        // fails and only an error is logged.
        loginEnabled = false
        BaseClient.getInstance().getSessionData().getLoginPreferences().setPaperTrading(false)
        val startupMode = AppStartupParamsMgr.startupMode()
        if (startupMode == AppStartupParamsMgr.StartupMode.EMAIL_VERIFICATION) {
            val activity = boundFragment()?.activityIfSafe
            if (activity is WebDrivenFragmentActivity<*>) {
                // Logout happens only when the bound activity is a WebDrivenFragmentActivity; with
                // any other activity, or none, the session is left alone.
                activity.finishWebAppActivity()
                LogoutHelper.logoutAndNavigate(startupMode.logoutState(), true, AuthErrorReason.SILENT)
            }
        } else {
            logger().err(".openLiveTradingLoginScreen failed. Client is not Email verification mode")
        }
        return null
    }

    private fun openHome(): String? {
        // The web-driven fragment gets the back press first; only when it returns false, or there
        // is no such fragment, does the app leave the web app for the home screen.
        if ((boundFragment()?.fragment as? WebDrivenFragment<*>)?.onBackPressed() != true) {
            boundFragment()?.activityIfSafe?.let { activity ->
                activity.runOnUiThread {
                    // Leaves the web app and returns to the root container
                    if (activity is WebDrivenFragmentActivity<*>) {
                        activity.finishWebAppActivity()
                    } else {
                        activity.finish()
                    }
                    // Starts the root container with the homepage fragment class after the current
                    // activity has been finished.
                    Intent(activity, RootContainerActivity::class.java).apply {
                        putExtra("atws.root.fragment", NavigationHolder.getWebNavigation().getHomepageFragmentClass())
                        putExtra("open_in_root", true)
                        activity.startActivity(this)
                    }
                }
            }
        }

        return null
    }

    private fun openPaperTradingLogin(): String? {
        BaseClient.getInstance().getSessionData().getLoginPreferences().setPaperTrading(true)
        // There are three cases: in email-verification startup mode the web app activity is backed
        // out of; a client that is not on a paper account reconnects on the UI thread; otherwise
        // only a warning is logged. In every case the paper preference has already been set to
        // true.
        if (AppStartupParamsMgr.isStartupMode(AppStartupParamsMgr.StartupMode.EMAIL_VERIFICATION)) {
            val activity = boundFragment()?.activityIfSafe
            if (activity is WebDrivenFragmentActivity<*>) {
                activity.onBackPressed()
            }
        } else if (!LoginClient.getInstance2().isPaperAccount()) {
            boundFragment()?.activityIfSafe?.runOnUiThread {
                LoginClient.getInstance2().reconnectWithCallback(true, true, null)
            }
        } else {
            logger().warning("openPaperTradingLoginScreen client is already in paper trading mode")
        }

        return null
    }

    private fun openSignUp() {
        logger().log("openSignUp", true)
        LogoutHelper.logoutAndNavigate(
            LogoffType.EMAIL_VERIFY_STARTUP_MODE,
            false,
            AuthErrorReason.SILENT
        )
        // After logout is requested, the stack is collapsed to the main class on the UI thread,
        // and WelcomeActivityCallback then opens the welcome screen over it.
        BaseTwsPlatform.runOnUiThread {
            (activity() as BaseActivity<*>?)?.let {
                CollapseManager.getInstance().collapseToWithHandler(it, NavigationHolder.getMainClass(), WelcomeActivityCallback()
                )
            }
        }
    }

    fun isLoginEnabled() = loginEnabled

    override fun canRequestData(): Boolean {
        // The base check comes first; in SSO-link mode a bound fragment and an open connection are
        // also needed, and otherwise the web app login setting decides.
        return if (!super.canRequestData()) {
            false
        } else if (ssoParams != null) {
            // SSO Link. Check UI present
            boundFragment() != null && ControlState.isConnected()
        } else {
            AppSettings.getInstance().isWebAppLoginEnabled()
        }
    }

    @Throws(JSONException::class)
    override fun processAction(rawMessage: JSONObject, evName: String?): String? {
        // Events claimed by the URL logic stop here and return null.
        if (isHandledByUrlLogic(evName)) {
            return null
        }

        // Each handled event name yields null; any other name goes to the base class.
        return when (evName) {
            "open_login" -> openLiveLogin()
            "open_paper" -> openPaperTradingLogin()
            "open_home" -> openHome()
            "open_signup" -> {
                openSignUp()
                null
            }
            "open_login_email_verify" -> openLiveTradingLoginScreen(rawMessage)
            else -> super.processAction(rawMessage, evName)
        }
    }

    override fun onSubscribeImpl() {
        if (ssoParams != null) {
            boundFragment()?.activityIfSafe?.run {
                if (ControlState.isConnected()) {
                    loadSsoLink(this)
                } else {
                    // Waits for the connection to be restored before loading the SSO link
                    val localBroadcastManager = LocalBroadcastManager.getInstance(TwsApp.instance().applicationContext)
                    // The receiver holds this subscription and the activity and unregisters itself
                    // on its first broadcast, so each registration loads the link at most once;
                    // each subscribe made while offline registers another receiver.
                    localBroadcastManager.registerReceiver(
                        SsoConnectionRestoredReceiver(localBroadcastManager, this@Gen2WebViewSubscription, this),
                        IntentFilter("atws.ISERVER_CONNECTION_RESTORED_WEBVIEW_ACTION")
                    )
                }
            } ?: logger().err(".onSubscribeImpl SSO Link mode. No UI present")
        } else {
            super.onSubscribeImpl()
        }
    }

    /**
     * CQE URL logic with fixed flag answers, differing from the base only in these overrides and
     * the extra service parameter.
     */
    class CqeUrlLogic(initData: WebAppParams, webappSubscription: WebAppHost) : RestWebAppUrlLogic(initData, webappSubscription) {
        override fun getSsoType() = RestWebAppSsoParamsMgr.SSOTypeForWebApps.CQE

        override fun isLogoutRequired() = false

        override fun usesLegacyLogin() = false

        override fun allowsRetry() = false

        override fun hasFallbackUrl() = false

        override fun isMobileWeb() = true

        override fun isSecure() = true

        override fun getLogicName() = "CQEUrlLogic"

        override fun usesCqeService() = false

        override fun needsAuthCookie() = false

        override fun isSsoEnabled() = false

        override fun skipsWebLogin() = true

        override fun needsRedirect() = false

        /**
         * Adds SERVICE=CQE.LOGIN to whatever URL the base composes; a URLComposeException from the
         * base propagates unchanged.
         */
        @Throws(RestWebAppUrlLogic.URLComposeException::class)
        override fun composeURL(holder: RestWebAppSsoParamsMgr.SsoParamsHolder): StringBuilder {
            return super.composeURL(holder).apply {
                UrlBuilder.appendParam(this, "SERVICE", "CQE.LOGIN")
            }
        }

        companion object
    }

    companion object

    fun loadSsoLink(context: Context) {
        // Does nothing outside SSO-link mode.
        ssoParams?.run {
            ChartNavigator.requestSsoUrl(context, this) { url ->
                if (url != null) {
                    // On the UI thread, the base URL is overwritten and the base subscribe is
                    // called directly, bypassing this class's override so the SSO branch does not
                    // run again.
                    runOnUi {
                        webAppConfig?.baseUrl = url.baseUrl
                        super@Gen2WebViewSubscription.onSubscribeImpl()
                    }
                } else {
                    // On a null URL only an error is logged; no page is loaded and no retry is
                    // scheduled here.
                    logger().err(".getSSOLinkAndLoad error occurred. URL was not got")
                }
            }
        }
    }
}
