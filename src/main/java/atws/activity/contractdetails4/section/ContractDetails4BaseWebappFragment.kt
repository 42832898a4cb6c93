/*
 * Base for contract details sections drawn by a REST web app inside a nested scroll view. The
 * fragment builds its section logic from its arguments in onAttach; every later step (subscription
 * key, subscription creation, view setup) reads it through fragmentLogic(), which throws before
 * then. Each subclass supplies the subscription, which registers itself with the activity's
 * registry, can wait for a server link that gives the page address, and, when flags are required,
 * runs a flags handler tied to the fragment's resume, pause, unbind and destroy. Market data flags
 * are pooled per security type in one map shared by all subscriptions.
 */
package atws.activity.contractdetails4.section

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import atws.activity.base.BaseFragment2
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails.SubscriptionRegistry
import atws.activity.contractdetails4.ContractDetails4TabFragment2
import atws.activity.contractdetails4.FlagsHandler
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.melneno.WebDrivenSubscription.WebDrivenSubscriptionBase
import atws.activity.melneno.restapiwebapp.RestWebAppFragment
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription
import atws.activity.melneno.restapiwebapp.WebAppProcessor
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.web.WebAppParams
import atws.shared.util.MobileTool
import atws.shared.web.WebChromeClientWithInjections
import atws.shared.web.WebInjections
import common.StringUtils
import atws.shared.sectype.ContractId
import atws.shared.sectype.SecurityType
import control.AppController
import control.LinksCache
import atws.shared.app.BaseTwsPlatform
import links.CostReportListener
import control.Record
import control.RecordUiCallback
import java.util.concurrent.ConcurrentHashMap
import mktdata.BondFlagsList
import mktdata.RequestConstants
import melneno.WebAppType

/**
 * Base fragment for web app driven contract details sections.
 */
abstract class ContractDetails4BaseWebappFragment<SubsT : ContractDetails4BaseWebappFragment.ContractDetails4Subscription> :
    RestWebAppFragment<SubsT>(), ContractDetails4TabFragment2 {
    private var fragLogic: ContractDetails4SectionFragLogic? = null

    override fun getWebDrivenLayout(): Int = R.layout.web_driven_layout_webview_in_nestedscrollview

    override fun isWebViewHScrollVisible(): Boolean = false

    override fun isWebViewVScrollVisible(): Boolean = false

    override fun webappType(): WebAppType? = WebAppType.RestApi_SSO

    override fun createWebDrivenWebAppProcessor(): WebAppProcessor = WebChromeProcessor()

    /**
     * Throws when called before onAttach has created the logic.
     */
    fun fragmentLogic(): ContractDetails4SectionFragLogic =
        fragLogic ?: throw IllegalStateException("Fragment logic was not initialized")

    abstract fun createSubscriptionInstance(
        key: BaseSubscription.SubscriptionKey,
        fragmentLogic: ContractDetails4SectionFragLogic,
        sectionDescriptor: ContractDetails4SectionDescriptor,
        record: Record,
        flagsRequired: Boolean,
    ): SubsT

    /**
     * Flags are required for rollable security types and for BAG; everything else gets no flags
     * handler.
     */
    final override fun newSubscriptionInstance(key: BaseSubscription.SubscriptionKey, ap: WebAppParams?): SubsT {
        val logic = fragmentLogic()
        val record = logic.record()
        val secType = record.secTypeObj()
        return createSubscriptionInstance(
            key,
            logic,
            logic.sectionDescriptor(),
            record,
            secType.isRollable || secType == SecurityType.BAG,
        )
    }

    /**
     * Appends the logic's key suffix to the class name, so fragments of one class with different
     * suffixes get separate subscription keys.
     */
    override fun createSubscriptionKeyImpl(
        className: String,
        key: BaseSubscription.SubscriptionKey?,
        instanceCounter: Int,
    ): BaseSubscription.SubscriptionKey =
        super.createSubscriptionKeyImpl(className + "_" + this.fragmentLogic().keySuffix(), key, instanceCounter)

    override fun subscriptionManager(): SubscriptionRegistry? = activity as? SubscriptionRegistry

    override fun supportsAccountChange(): Boolean = false

    override fun onAttach(context: Context) {
        // Set before super.onAttach, so fragmentLogic() works for any call made from that point
        // on.
        fragLogic = ContractDetails4SectionFragLogic(arguments, this)
        super.onAttach(context)
    }

    override fun onBackPressed(): Boolean = false

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        val subscription: ContractDetails4Subscription = getOrCreateSubscription()

        // On a fresh create, a reused subscription that still reports ready is reset, so readiness
        // has to be reported again; for flag-driven sections the flags handler's first record
        // update sets it back.
        if (savedInstanceState == null && subscription.isDataReady()) {
            subscription.setDataReady(false)
        }
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)
        fragmentLogic().onViewCreated(view)
    }

    inner class WebChromeProcessor : WebAppProcessor(this@ContractDetails4BaseWebappFragment) {
        override fun createWebChromeClient(): WebChromeClient? {
            val logger = webLogger()
            val injections: WebChromeClientWithInjections = object : WebChromeClientWithInjections(this, logger) {
                override fun getInjectionScripts(): MutableList<String> {
                    val scripts: ArrayList<String> = ArrayList<String>()
                    // The WebInjections scripts come first, then the parent client's own scripts.
                    scripts.addAll(WebInjections.buildInjections(this@WebChromeProcessor, null, injectionContext()))
                    scripts.addAll(super.getInjectionScripts())
                    return scripts
                }
            }
            // Kept on the processor as well as returned, so both places hold the same client.
            chromeClient = injections
            return injections
        }
    }

    /**
     * Per-section web app subscription whose data holder comes from the descriptor for this
     * record. Construction order matters: the fragment-logic values must be set before
     * createFlagsHandler runs, since it reads contractDetailsData and isFlagsRequired.
     */
    abstract class ContractDetails4Subscription(
        key: BaseSubscription.SubscriptionKey,
        sectionDescriptor: ContractDetails4SectionDescriptor,
        record: Record,
        fragLogic: ContractDetails4SectionFragLogic,
        flagsRequired: Boolean
    ) : RestWebAppSubscription(key, sectionDescriptor.restWebAppDataHolder(record)) {
        val sectionDescriptor: ContractDetails4SectionDescriptor
        val record: Record
        val isFlagsRequired: Boolean
        private val contractDetailsData: ContractDetailsData
        private val contractKey: String?
        private val flagsHandler: FlagsHandler?

        init {
            this.sectionDescriptor = sectionDescriptor
            this.record = record
            this.isFlagsRequired = flagsRequired
            // A missing registry only logs an error; construction continues unregistered.
            fragLogic.subscriptionManager()?.registerSubscription(this, fragLogic.registrationKey()) ?: run {
                log().err(".constructor can't register subscription. CD subscription manager was not found")
            }
            contractDetailsData = fragLogic.contractDetailsData()
            contractKey = fragLogic.contractKey()
            flagsHandler = createFlagsHandler()
            // The page's address is the server's link of the section's type, asked for as the overnight link is.
            sectionDescriptor.linkType()?.let { type ->
                LinksCache.getInstance().requestLinks(type, object : CostReportListener {
                    // Only a link of the section's type counts; if none is found, nothing changes
                    // and canRequestData keeps returning false.
                    override fun onLinks(map: MutableMap<Any?, Any?>?) {
                        LinksCache.findLinkByType(type, map)?.let { link ->
                            webAppConfig?.setBaseUrl(link.url())
                            // The base URL is set on the callback's thread, then the URL logic is
                            // reset on the UI thread so the page loads with the new address.
                            BaseTwsPlatform.runOnUiThread { resetUrlLogic() }
                        }
                    }

                    override fun onError(message: String?) {
                        // Only logged, so a section whose link never arrives stays unable to
                        // request data.
                        log().err(".requestLinks no link for ${type}: $message")
                    }
                })
            }
        }

        /**
         * Returns null unless flags are required; otherwise the descriptor must yield a flags
         * holder, as the !! throws on null.
         */
        fun createFlagsHandler(): FlagsHandler? {
            if (!isFlagsRequired) {
                return null
            }
            val record = this.record
            val flagsHolder = sectionDescriptor.sectionMktDataFlags(contractDetailsData)
            return object : FlagsHandler(record, flagsHolder!!, null) {
                override fun onRecordUpdate(
                    fragment: ContractDetails4TabFragment2,
                    record: Record,
                    callback: RecordUiCallback?,
                ) {
                    // The handler exists only when flags are required, so its first record update
                    // is what marks the data ready.
                    if (isFlagsRequired && !isDataReady()) {
                        setDataReady(true)
                    }
                    // Default processFlagsUpdates returns false, so base record handling runs only
                    // in subclasses that opt in.
                    if (processFlagsUpdates()) {
                        super.onRecordUpdate(fragment, record, callback)
                    }
                }
            }
        }

        open fun processFlagsUpdates(): Boolean = false

        /** The title of the section's page for the web tools it opens. */
        open fun createTitleProvider(wv: MutableList<*>?, title: String?): MobileTool.TitleProvider =
            WebDrivenSubscriptionBase(title, wv)

        override fun recordForConidEx(conidExStr: String): Record =
            AppController.getInstance().getRecord(ContractId(conidExStr), contractKey)

        /**
         * For example, a flags-required section whose record has empty mktDataFlags returns false,
         * as does a linked section whose base URL has not arrived; only when both gates pass does
         * the parent decide.
         */
        override fun canRequestData(): Boolean {
            if (isFlagsRequired && StringUtils.isEmpty(record.mktDataFlags())) {
                // Not ready while the required flags are still missing.
                return false
            }
            if (sectionDescriptor.linkType() != null && StringUtils.isEmpty(webAppConfig?.baseUrl)) {
                // Not before the section's link gave the page's address.
                return false
            }
            return super.canRequestData()
        }

        override fun onUnbind(fragment: BaseFragment2?) {
            flagsHandler?.stop()
            super.onUnbind(fragment)
        }

        override fun onPause(fragment: BaseFragment2) {
            flagsHandler?.pause()
            super.onPause(fragment)
        }

        /**
         * The map is in the companion, so all subscriptions share it. The first update for a
         * security type stores a copy of the holder; later ones merge into that entry. STOCK
         * starts with the default list, so stock updates merge into that same object.
         */
        override fun updateFlags(record: Record, flagsHolder: BondFlagsList) {
            val secType = record.secTypeObj()
            val currentFlags = flagsBySecType[secType]
            if (currentFlags == null) {
                flagsBySecType[secType] = BondFlagsList(flagsHolder)
            } else {
                currentFlags.merge(flagsHolder)
            }
        }

        override fun onResume(fragment: BaseFragment2) {
            super.onResume(fragment)
            // Throws ClassCastException if the fragment is not a ContractDetails4TabFragment2.
            flagsHandler?.setFragment(fragment as ContractDetails4TabFragment2)
            flagsHandler?.start()
        }

        override fun onDestroy() {
            flagsHandler?.stop()
            super.onDestroy()
        }

        companion object {
            private val defaultFlags = BondFlagsList(RequestConstants.DEFAULT, RequestConstants.MDT_FLAGS)

            fun getFlagsMap(): ConcurrentHashMap<SecurityType, BondFlagsList> = flagsBySecType

            /**
             * Declared after defaultFlags on purpose: companion initializers run in order, and
             * defaultFlags must exist before apply stores it, as a ConcurrentHashMap rejects null
             * values.
             */
            private val flagsBySecType = ConcurrentHashMap<SecurityType, BondFlagsList>().apply {
                this[SecurityType.STOCK] = defaultFlags
            }
        }
    }
}
