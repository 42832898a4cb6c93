/*
 * Provides the base for fundamentals sections rendered by a REST web app, where each section's
 * subscription builds the page URL and keeps it in step with the sections editor and the account.
 * On subscribe the subscription registers a local broadcast receiver, and on unsubscribe it
 * removes it before the base teardown. While registered, a matching editor-closed broadcast
 * triggers a reload. The inner URL logic supplies the account, the conid, and query parameters
 * listing the visible widgets and the feedback feature flag, and the page title is built from the
 * record's contract fields.
 */
package atws.activity.contractdetails4.section

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import atws.activity.contractdetails.ContractDetailsUrlLogic
import atws.activity.contractdetails.ContractDetailsUtils
import atws.activity.contractdetails4.ContractDetails4Sections
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.melneno.WebDrivenSubscription.WebDrivenSubscriptionBase
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic
import atws.app.TwsApp
import atws.shared.activity.base.BaseSubscription
import atws.shared.util.MobileTool
import account.Account
import l8.StringUtils
import atws.shared.sectype.ContractDescription2
import control.Record
import ssoserver.RestWebAppSsoParamsMgr
import utils.UrlBuilder

abstract class ContractDetails4FundamentalsWebappFragment :
    ContractDetails4BaseWebappFragment<ContractDetails4FundamentalsWebappFragment.FundamentalsWebappSubscription>() {

    override fun createSubscriptionInstance(key: BaseSubscription.SubscriptionKey, fragLogic: ContractDetails4SectionFragLogic, sectionDescriptor: ContractDetails4SectionDescriptor, record: Record, isFlagsEnabled: Boolean): FundamentalsWebappSubscription {
        return FundamentalsWebappSubscription(key, sectionDescriptor, record, fragLogic, isFlagsEnabled)
    }

    override fun supportsAccountChange() = true

    open class FundamentalsWebappSubscription(
        key: BaseSubscription.SubscriptionKey,
        sectionDescriptor: ContractDetails4SectionDescriptor,
        record: Record,
        fragLogic: ContractDetails4SectionFragLogic,
        isFlagsEnabled: Boolean
    ) : ContractDetails4BaseWebappFragment.ContractDetails4Subscription(key, sectionDescriptor, record, fragLogic, isFlagsEnabled) {

        /**
         * This is read once at construction from the frag logic's descriptor, and the receiver
         * compares incoming tab ids against it.
         */
        private val serverCodeName: String = fragLogic.sectionDescriptor().iServerCodeName

        override fun createUrlLogic(): RestWebAppUrlLogic = FundamentalsUrlLogic()

        override fun loggerName() = "FundamentalsWebappSubscription"

        override fun createTitleProvider(wv: MutableList<*>?, title: String?): MobileTool.TitleProvider {
            return object : WebDrivenSubscriptionBase(title, wv) {
                override fun getRecord() = this@FundamentalsWebappSubscription.record

                /**
                 * The title is read from the record on each call rather than cached.
                 */
                override fun getTitle(): String = ContractDescription2.buildDisplayTextNoSuffix(
                    record.underlying(),
                    record.secType(),
                    record.expirationDate(),
                    record.strike(),
                    record.getRight(),
                    record.multiplier(),
                    record.exchange()
                ).toString()
            }
        }

        override fun onSubscribe() {
            super.onSubscribe()
            registerSectionsReceiver()
        }

        fun registerSectionsReceiver() {
            // This uses the application context's local broadcast manager, so only in-process
            // broadcasts with the SECTIONS_EDITOR_CLOSED action reach the receiver. It must be
            // paired with unregisterSectionsReceiver on the same manager.
            val localBroadcastManager = LocalBroadcastManager.getInstance(TwsApp.instance().applicationContext)
            val intentFilter = IntentFilter("SECTIONS_EDITOR_CLOSED")
            localBroadcastManager.registerReceiver(sectionsListChangedReceiver, intentFilter)
        }

        override fun onUnsubscribe() {
            // The receiver is removed first, so editor-closed broadcasts stop arriving before the
            // base teardown runs.
            unregisterSectionsReceiver()
            super.onUnsubscribe()
        }

        fun unregisterSectionsReceiver() {
            val localBroadcastManager = LocalBroadcastManager.getInstance(TwsApp.instance().applicationContext)
            localBroadcastManager.unregisterReceiver(sectionsListChangedReceiver)
        }

        // Reloads the page when the sections editor for this tab has been closed.
        private val sectionsListChangedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val curSubscription = this@FundamentalsWebappSubscription

                // A null intent ends handling without a reload.
                val extras = intent ?: return

                // Broadcasts that arrive while not subscribed are ignored. Otherwise only a
                // broadcast whose tabId extra equals this section's server code name causes a
                // reload; for example, one carrying another tab's code name leaves this page as it
                // is.
                if (curSubscription.isSubscribed()) {
                    val msgServerCodeName = extras.getStringExtra("atws.contractdetails4.tabId")
                    if (StringUtils.areEqual(msgServerCodeName, serverCodeName)) {
                        curSubscription.reload(true)
                    }
                }
            }
        }

        /**
         * This is built with the subscription's web app config and the subscription itself, and
         * every URL it builds is permitted because isAllowed always returns true.
         */
        open inner class FundamentalsUrlLogic() : ContractDetailsUrlLogic(webAppConfig, this@FundamentalsWebappSubscription) {

            override fun isAllowed() = true

            /**
             * The account comes from the subscription (the one set, else the selected one), which
             * lets the section follow account changes.
             */
            override fun getAccount(): Account = this@FundamentalsWebappSubscription.getAccount()

            override fun getUrlParamInjectMethod(): RestWebAppUrlLogic.UrlParamInjectMethod = RestWebAppUrlLogic.UrlParamInjectMethod.APPEND

            override fun conid(): Int? {
                // The conid is resolved from the record, the conid computed by the base logic, and
                // whether this subscription requires flags, with logging going through the
                // subscription's logger.
                val logger = this@FundamentalsWebappSubscription.logger()
                return ContractDetailsUtils.resolveConidEx(
                    logger,
                    this@FundamentalsWebappSubscription.record,
                    super.conid(),
                    this@FundamentalsWebappSubscription.isFlagsRequired
                )
            }

            @Throws(RestWebAppUrlLogic.URLComposeException::class)
            override fun appendUrlParams(holder: RestWebAppSsoParamsMgr.SsoParamsHolder): StringBuilder {
                // This extends the base parameters with a widgets entry listing the record's
                // visible sections for this section's server code name. Then, when the feedback
                // tool reports a feature flag id, it adds that id with true or false according to
                // isSupported; a null flag id leaves the parameters from the widgets step
                // unchanged.
                val builder = super.appendUrlParams(holder)
                val sectionCodeName: String = this@FundamentalsWebappSubscription.sectionDescriptor.iServerCodeName
                val params: StringBuilder = UrlBuilder.appendParam(
                    builder,
                    "widgets",
                    ContractDetails4Sections.joinVisibleSections(this@FundamentalsWebappSubscription.record, sectionCodeName)
                )

                return with(MobileTool.FEEDBACK) {
                    val flagId = featureFlagId()
                    if (flagId != null) UrlBuilder.appendParam(params, flagId, isSupported().toString()) else params
                }
            }
        }
    }
}
