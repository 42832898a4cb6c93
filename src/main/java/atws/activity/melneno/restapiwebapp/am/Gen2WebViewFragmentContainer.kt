/*
 * Hosts a web view fragment inside a retained parent fragment whose subscription drives the web
 * app. On create, the fragment retains itself and obtains its subscription. Each call to
 * updateDataHolder builds a new Gen2WebViewFragment carrying the given WebAppParams and swaps it
 * into the child container on the UI thread. A process-wide flag set by markSessionDropped is
 * checked on resume so SSO is restarted, and activity results are passed on to the current web
 * fragment.
 */
package atws.activity.melneno.restapiwebapp.am

import android.content.Intent
import android.os.Bundle
import atws.activity.base.BaseFragment
import atws.shared.web.WebAppParams
import java.util.concurrent.atomic.AtomicBoolean
import webapp.AppSubscription

abstract class Gen2WebViewFragmentContainer<T : AppSubscription> : BaseFragment<T>() {

    /**
     * The fragment most recently committed by updateDataHolder; it is null until the first call,
     * so activity results that arrive before then are dropped.
     */
    private var webFragment: Gen2WebViewFragment? = null

    abstract fun getFragmentContainerId(): Int

    abstract fun getFragmentTag(): String

    open fun onWebAppLoaded() = Unit

    /**
     * Retains the fragment instance and creates the subscription
     */
    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        retainInstance = true
        getOrCreateSubscription()
    }

    /**
     * Upon destroy, let subscription clean up
     */
    override fun onDestroyGuarded() {
        super.onDestroyGuarded()
        subscription?.cleanup()
    }

    /**
     * Restarts SSO on resume if the session was dropped meanwhile
     */
    override fun onResumeGuarded() {
        super.onResumeGuarded()

        if (sessionDropped.get()) {
            subscription?.run {
                if (!isSsoInProgress()) {
                    restartSso()
                    // The flag is cleared only after a restart is issued, so if SSO is already in
                    // progress it stays set and a later resume tries again.
                    sessionDropped.set(false)
                }
            }
        }
    }

    open fun onRwAccessRequired() = Unit

    fun restartSso() {
        subscription?.restartSso()
    }

    /**
     * Creates the web view fragment with the given arguments
     */
    open fun createFragment(args: Bundle): Gen2WebViewFragment {
        return Gen2WebViewFragment().apply {
            arguments = args
        }
    }

    /**
     * Returns Unit when no web fragment has been created yet.
     */
    override fun onActivityResultGuarded(requestCode: Int, resultCode: Int, data: Intent?) =
        webFragment?.onActivityResultGuarded(requestCode, resultCode, data) ?: Unit

    fun updateDataHolder(dataHolder: WebAppParams) {
        runOnUiThread {
            onWebAppLoaded()
            // Reuses this container's own arguments bundle when it has one, so the params entry is
            // added to it and replaces any earlier value under that key.
            val args = arguments ?: Bundle()
            args.putParcelable("atws.activity.webapp.url.data", dataHolder)
            // Each call replaces the previous web fragment in the container, under the tag that
            // getFragmentTag returns.
            webFragment = createFragment(args)
            childFragmentManager
                .beginTransaction()
                .replace(getFragmentContainerId(), webFragment!!, getFragmentTag())
                .commit()
        }
    }

    companion object {
        /**
         * Shared by every container instance in the process, so a single markSessionDropped is
         * cleared by the first container that resumes while no SSO is in progress.
         */
        private val sessionDropped = AtomicBoolean()

        fun markSessionDropped() = sessionDropped.set(true)
    }
}
