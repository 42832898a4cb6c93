/*
 * Turns a contract record's permission tags into an ordered list of info items for a
 * quote-and-permission bottom sheet, published through a StateFlow. On subscribe it listens to the
 * record. Each record update either starts a contract lookup to fill "{tag}" placeholders or
 * rebuilds at once; a lookup reply, a lookup failure or a one-second timeout each lead to
 * postUpdate. postUpdate sorts the tags that fall in the allowed sections into trading,
 * clarification, banner, liquidity and detail groups, rebuilds each item field, and then emits
 * them in one fixed order. Clarification texts come back asynchronously, are cached per
 * clarification conid, and cause their own re-emit when they arrive.
 */
package atws.activity.contractdetails.quoteinfopermission

import account.AllocationDetailsHolder
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import atws.activity.base.BaseActivity
import atws.activity.contractdetails.ContractDetailsUtils2
import atws.app.R
import atws.app.TwsApp
import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription
import atws.shared.ui.AlertBottomSheetDialog
import atws.shared.util.BaseUIUtil
import atws.shared.util.EventTracker
import clarification.ClarificationCallback
import clarification.ClarificationResponse
import atws.shared.sectype.ContractId
import contracts.ContractLookup
import atws.shared.sectype.ContractLookupRequest
import control.AppController
import control.ControlState
import control.FlagsRecordListener
import control.Record
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import m7.ChartNavigator
import resources.StringResources
import mktdata.BondFlagsList
import mktdata.RequestConstants
import atws.shared.dialogs.NavigationHolder
import org.json.JSONObject
import permissions.PermissionRegistry
import ssoserver.SsoAction
import state.PermissionState
import l8.StringUtils
import utils.Logger

/**
 * Only tags whose registry section is in allowedSections are shown; conIdEx and positionContext
 * are used once, to look up the shared contract record.
 */
class QuoteInfoPermissionBottomSheet(
    key: BaseSubscription.SubscriptionKey,
    conIdEx: String,
    positionContext: String,
    private val allowedSections: Array<String>
) : ActivityHolder(key), FlagsRecordListener, QuoteInfoPermissionList.Listener {

    private val logger = Logger("QuoteInfoPermissionBottomSheetDialogFragmentSubscription")
    /**
     * Holds the latest item list; every rebuild replaces the value through withItems rather than
     * changing the list in place.
     */
    private val itemsState = MutableStateFlow(PermissionState(emptyList()))
    /**
     * Clarification conids already sent, so each is requested at most once for the life of this
     * instance, whether or not the request succeeded.
     */
    private val requestedClarifications = mutableMapOf<String, Boolean>()
    /**
     * Rebuilt as a new list on each postUpdate, then read by updateClarificationItems in that same
     * pass.
     */
    private var clarificationTags = mutableListOf<String>()
    /**
     * Clarification entries that have been received, keyed by clarification conid; not cleared on
     * unsubscribe.
     */
    private val clarifications = mutableMapOf<String, ClarificationEntry>()
    private val contractRecord: Record = AppController.getInstance().getRecord(ContractId(conIdEx), positionContext)

    private var tradingPermissionItem: InfoItem? = null
    private var tradingIneligibilityItem: InfoItem? = null
    private var upgradeMarketDataItem: InfoItem? = null
    private var liquidityItem: InfoItem? = null
    private var institutionalLiquidityItem: InfoItem? = null
    private var requestIdItem: RequestIdItem? = null
    private val clarificationItems = mutableListOf<ClarificationEntry>()
    private val bannerItems = mutableListOf<InfoItem>()
    private var detailItems = mutableListOf<InfoItem>()
    /**
     * Tags already sent for lookup; needsRequest checks it so the same tag set does not trigger a
     * second lookup.
     */
    private val requestedTags = mutableListOf<String>()
    /**
     * Lookup results from tag to text, used by resolveTitle and resolveDescription to fill
     * placeholders.
     */
    private val substitutions = HashMap<String, String>()

    private val contractLookup = ContractLookup(object : ContractLookup.Callback {
        override fun onFailed(errorMessage: String?) {
            // A failed lookup still rebuilds from the record, using the substitutions that are
            // already stored, so unresolved placeholders stay in the text.
            postUpdate(contractRecord)
        }

        override fun onReceived(jsonObject: JSONObject?) {
            BaseUIUtil.runOnUiThread {
                // The old map is dropped first, so a reply replaces every substitution instead of
                // merging with them.
                substitutions.clear()
                jsonObject?.let { json ->
                    json.keys()?.let { keys ->
                        while(keys.hasNext()) {
                            val key = keys.next()

                            val valueJson = json.getString(key)
                            // Each JSON key becomes a placeholder name, and its value read as a
                            // string becomes the replacement.
                            substitutions[key] =valueJson
                        }
                    }
                }

                postUpdate(contractRecord)
            }
        }
    })

    /**
     * Bound to the main looper, so the delayed refresh runs on the UI thread, like the other
     * rebuilds.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Refreshes with the current record if the tag lookup has not answered in time
    private val refreshRunnable = Runnable { postUpdate(contractRecord) }

    companion object {
        /**
         * Record fields this listener asks for: the tag list and every field read while items are
         * built, plus the fields the permission bar logic needs.
         */
        private val FLAGS = BondFlagsList(
            RequestConstants.PERMISSION_TAGS,
            RequestConstants.CAN_TRADE,
            RequestConstants.TRADING_RESTRICTION,
            RequestConstants.LIQUIDITY,
            RequestConstants.EXCHANGE,
            RequestConstants.INSTITUTIONAL_LIQUIDITY,
            RequestConstants.DESCRIPTION,
            RequestConstants.COUNTRY,
            RequestConstants.BUNDLES_SSO
        ).addAll(
            QuoteInfoPermissionBarLogic.FLAGS
        )
    }

    override fun flags(): BondFlagsList = FLAGS

    override fun onRecordUpdate(record: Record) {
        super<FlagsRecordListener>.onRecordUpdate(record)

        // The record's permission tags decide whether the placeholder values must be fetched
        // before the list is built.
        val neededTags = record.permissionTags()
        if (neededTags != null && neededTags.needsRequest()) {
            requestedTags.addAll(neededTags)
            // Tags are joined with ";", so tags A and B become "A;B" in a single lookup request.
            AppController.getInstance().requestContractLookup(ContractLookupRequest.create(record.conidEx(), neededTags.joinToString(";")), contractLookup)
            // If the lookup is slow, the list is built after one second anyway; postUpdate cancels
            // this timer once it runs.
            handler.postDelayed(refreshRunnable, 1000L)
        } else {
            postUpdate(record)
        }
    }

    override fun onTradingPermissionClick() {
        NavigationHolder.currentActivity()?.let {
            ContractDetailsUtils2.openTradingPermissions(contractRecord, it)
        }
    }

    override fun onSubscribe() {
        with(contractRecord) {
            // The market data subscription is updated only when addListener reports true.
            if (addListener(this@QuoteInfoPermissionBottomSheet, true)) {
                AppController.getInstance().updateMarketDataSubscription(this)
            }
        }
    }

    override fun onUnsubscribe() {
        // Cleared so that after a later subscribe the placeholder lookup runs again; the
        // clarification maps are kept.
        substitutions.clear()
        requestedTags.clear()
        with(contractRecord) {
            if (removeListener(this@QuoteInfoPermissionBottomSheet, true)) {
                AppController.getInstance().updateMarketDataSubscription(this)
            }
        }
    }

    override fun onInfoClick(infoUrl: String?, tooltipText: String?) {
        // A link URL wins over a tooltip; the tooltip opens an alert bottom sheet only when the
        // activity can be cast to BaseActivity and has a fragment manager.
        if (!infoUrl.isNullOrEmpty()) {
            EventTracker.openUrl(infoUrl, 0)
        } else if (!tooltipText.isNullOrEmpty()) {
            (activity() as BaseActivity<*>?)?.supportFragmentManager?.let { manager ->
                AlertBottomSheetDialog.newInstance(
                    tooltipText,
                    StringResources.getString(R.string.DISCLAIMER),
                    true
                ).show(manager, "Alert-QuoteInfoPermissionsTooltip")
            }
        }
    }

    /**
     * Only the upgrade item responds to clicks; other ids do nothing.
     */
    override fun onItemClick(id: String) {
        when(id) {
            "UPGRADE_MARKET_DATA_ITEM_ID" -> {
                // The bundles value is passed on to the SSO upgrade request; without it no
                // navigation happens and only an error is logged.
                val bundlesSso = contractRecord.marketDataBundlesSso()
                if (bundlesSso != null) {
                    val params = HashMap<String, String>()
                    SsoAction.putBundlesParam(params, bundlesSso)

                    val ssoAction = SsoAction(SsoAction.Types.upgradeMarketData(), SsoAction.Types.recommendedBundles(), true, params)
                    NavigationHolder.currentActivity()?.let { activity ->
                        ChartNavigator.openSso(activity, ssoAction)
                    }
                } else {
                    logger.err("Failed to launch upgrade market data sso request.")
                }
            }
        }
    }

    private fun updateLiquidityItem(id: String?, record: Record) {
        // The item exists only when the tag is present and its registry entry is in an allowed
        // section; otherwise the field is cleared.
        val permissionScanData = id?.findAllowedSection()
        liquidityItem = if (id != null && permissionScanData != null) {
            // The description and the record's liquidity value are joined with no separator, so
            // "Liquidity: " and "High" give "Liquidity: High".
            val details = StringBuilder("")
            permissionScanData.description()?.let {
                details.append(it)
            }

            record.liquidityValue()?.let {
                details.append(it)
            }

            InfoItem(
                id,
                permissionScanData.iconUrl(TwsApp.instance().applicationContext),
                null,
                null,
                permissionScanData.title(),
                R.attr.fg_primary,
                details,
                null,
                false,
                permissionScanData.linkUrl()
            )
        } else {
            null
        }
    }

    /**
     * Works like updateLiquidityItem, but a missing institutional liquidity value is shown as "0"
     * instead of being left out.
     */
    private fun updateInstitutionalLiquidityItem(id: String?, record: Record) {
        val permissionScanData = id?.findAllowedSection()
        institutionalLiquidityItem = if (id != null && permissionScanData != null) {
            val details = StringBuilder("")
            permissionScanData.description()?.let {
                details.append(it)
            }

            details.append(
                record.institutionalLiquidityValue() ?: "0"
            )

            InfoItem(
                id,
                permissionScanData.iconUrl(TwsApp.instance().applicationContext),
                null,
                null,
                permissionScanData.title(),
                R.attr.fg_primary,
                details,
                null,
                false,
                permissionScanData.linkUrl()
            )
        } else {
            null
        }
    }

    /**
     * Built only when there are banner tags, market data features are on, at least one banner
     * tag's allowed entry is upgradable, and the record has a non-empty bundles SSO value; in
     * every other case the field is cleared.
     */
    private fun updateUpgradeMarketDataItem(permissionIds: List<String>, record: Record) {
        if (permissionIds.isNotEmpty() && ControlState.marketDataFeaturesEnabled()) {
            if (permissionIds.isNotEmpty()) {
                if (permissionIds.any { it.findAllowedSection()?.isUpgradable() == true } && StringUtils.isNotEmpty(record.marketDataBundlesSso())) {
                    upgradeMarketDataItem = InfoItem(
                        "UPGRADE_MARKET_DATA_ITEM_ID",
                        null,
                        null,
                        R.drawable.dotted_square,
                        StringResources.getString(R.string.UPGRADE_MARKET_DATA),
                        R.attr.colorAccent,
                        StringResources.getString(R.string.SEE_RECOMMENDED_BUNDLES),
                        null,
                        true
                    )
                    // Return skips the reset at the end, which runs on every path that does not
                    // build the item.
                    return
                }
            }
        }
        upgradeMarketDataItem = null
    }

    /**
     * Rebuilds clarificationItems from the cache alone; a conid seen for the first time is
     * requested and contributes nothing until its reply arrives.
     */
    private fun updateClarificationItems() {
        clarificationItems.clear()
        val newClarifications = clarificationTags
            .asSequence()
            .mapNotNull {
                // Tags whose allowed registry entry has no clarification conid are dropped.
                it.findAllowedSection()?.clarificationConid()
            }

        newClarifications.forEach { conId ->
            if (!requestedClarifications.containsKey(conId)) {
                // Marked before the request is sent, so another rebuild made while the request is
                // pending does not send it again.
                requestedClarifications[conId] = true
                AppController.getInstance().requestClarification(conId, contractRecord.conid(), object : ClarificationCallback {
                    override fun onFailed(errMsg: String?) {
                        logger.err("Contract clarification request failed at quote info and permission bottom sheet: $errMsg")
                    }

                    override fun onReceived(response: ClarificationResponse) {
                        BaseUIUtil.runOnUiThread {
                            response.text()?.let { text ->
                                val item = ClarificationEntry(UUID.randomUUID().toString(), text)
                                // The reply is cached, the clarification list is rebuilt from the
                                // cache, and the items are emitted again, all on the UI thread.
                                clarifications[conId] = item
                                updateClarificationItems()
                                itemsState.value = itemsState.value.withItems(buildItems())
                            }
                        }
                    }
                })
            } else {
                clarifications[conId]?.let {
                    clarificationItems.add(it)
                }
            }
        }
    }

    /**
     * Returns the registry entry for this tag only when its section is one of allowedSections,
     * otherwise null; null also when the registry is not available.
     */
    private fun String.findAllowedSection(): PermissionRegistry.CheckScanParser? =
        PermissionRegistry.instance()?.find(this).takeIf { parser -> parser?.section() in allowedSections }

    // Replaces "{tag}" placeholders with the looked-up values, ignoring case
    private fun resolveDescription(permissionScanData: PermissionRegistry.CheckScanParser?): String? {
        // A null entry gives null; placeholders with no matching substitution are left as they
        // are.
        var text = permissionScanData?.description()
        if (permissionScanData?.hasPlaceholders() == true) {
            substitutions.forEach { (tag, substitution) ->
                text = text?.replace("{$tag}", substitution, ignoreCase = true)
            }
        }
        return text
    }

    private fun updateTradingPermissionItem(permissionId: String?) {
        // A non-empty extended description becomes "- text", so exchange "NYSE" and "Common Stock"
        // give "NYSE - Common Stock"; without one the text is "NYSE " with a trailing space.
        val additionalDetails = contractRecord.extendedDescription().takeIf { !it.isNullOrEmpty() }?.let { "- ${contractRecord.extendedDescription()}" } ?: ""
        val exchange = StringUtils.nullToEmpty(contractRecord.exchange())
        val exchangeWithDetails =  SpannableString("$exchange $additionalDetails").apply {
            // Only the exchange part, characters 0 to exchange.length, is shown in bold.
            setSpan(StyleSpan(Typeface.BOLD), 0, exchange.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val primaryExchange = contractRecord.listingExchange()
        // Symbol "IBM" and listing exchange "NYSE" give "IBM - NYSE"; with only one of them
        // present, that one is used alone.
        val tickerPrimaryExchange = when {
            StringUtils.isNotEmpty(contractRecord.symbol()) && StringUtils.isNotEmpty(primaryExchange) -> "${contractRecord.symbol()} - $primaryExchange"
            StringUtils.isNotEmpty(primaryExchange) -> primaryExchange
            StringUtils.isNotEmpty(contractRecord.symbol()) -> contractRecord.symbol()
            else -> ""
        }

        // The indicator is descriptive only when the contract can be traded but has a trading
        // limitation and a non-empty restriction text.
        val isDescriptive = contractRecord.canTrade() && ContractDetailsUtils2.hasTradingLimitation(contractRecord) && StringUtils.isNotEmpty(contractRecord.tradingRestriction())
        val accountType = AppController.getInstance().allocationDetails()
        // No access indicator is shown when there is no trading permission tag, when trading is
        // restricted, or when the allocation type is not ACCOUNT, which includes missing
        // allocation details.
        val tradingAccess = permissionId.takeUnless { ContractDetailsUtils2.isTradingRestricted(contractRecord) || accountType?.allocationType() != AllocationDetailsHolder.AllocationType.ACCOUNT }?.let {
            PermissionRegistry.instance()?.accessIndicator(isDescriptive)
        }

        tradingPermissionItem = InfoItem(
            "trading_permission_item_with_country_flag",
            contractRecord.countryCode(),
            tradingAccess,
            null,
            exchangeWithDetails,
            R.attr.fg_primary,
            tickerPrimaryExchange,
            null,
            false
        )
    }

    /**
     * Tags are already limited to allowed sections by postUpdate, so the plain registry lookup is
     * used here; if the registry is null the banner list stays empty.
     */
    private fun updateBannerItems(permissionIds: List<String>) {
        bannerItems.clear()
        PermissionRegistry.instance()?.let { registry ->
            permissionIds.forEach { id ->
                val permissionScanData = registry.find(id)

                bannerItems.add(
                    InfoItem(
                        id,
                        permissionScanData?.iconUrl(TwsApp.instance().applicationContext),
                        permissionScanData.takeIf {
                            // The access indicator appears only when the registry entry says it
                            // shows one, and it is always in descriptive form.
                            it?.showsAccessIndicator() == true
                        }?.let { registry.accessIndicator(true) },
                        null,
                        permissionScanData?.title()?.let { SpannableString(it) },
                        R.attr.fg_primary,
                        permissionScanData?.description(),
                        permissionScanData?.tooltipText(),
                        false,
                        permissionScanData?.linkUrl()
                    )
                )
            }
        }
    }

    /**
     * Every detail tag gives an item, even one with no allowed registry entry, in which case its
     * icon, text and link are null.
     */
    private fun updateDetailItems(tagIds: List<String>) {
        detailItems.clear()

        tagIds.forEach { id ->
            val permissionScanData = id.findAllowedSection()
            detailItems.add(
                InfoItem(
                    id,
                    permissionScanData?.iconUrl(TwsApp.instance().applicationContext),
                    null,
                    null,
                    resolveTitle(permissionScanData)?.let { SpannableString(it) },
                    R.attr.fg_primary,
                    resolveDescription(permissionScanData),
                    permissionScanData?.tooltipText(),
                    false,
                    permissionScanData?.linkUrl()
                )
            )
        }
    }

    // Replaces "{tag}" placeholders with the looked-up values, ignoring case
    private fun resolveTitle(permissionScanData: PermissionRegistry.CheckScanParser?): String? {
        var text = permissionScanData?.title()
        if (permissionScanData?.hasPlaceholders() == true) {
            substitutions.forEach { (tag, substitution) ->
                text = text?.replace("{$tag}", substitution, ignoreCase = true)
            }
        }
        return text
    }

    /**
     * The list order here is the display order; mixed item types are why the list is typed Any.
     */
    private fun buildItems() = mutableListOf<Any>().apply {
        tradingPermissionItem?.let { add(it) }
        requestIdItem?.let { add(it) }
        addAll(clarificationItems)
        addAll(bannerItems)
        upgradeMarketDataItem?.let { add(it) }
        tradingIneligibilityItem?.let { add(it) }
        liquidityItem?.let { add(it) }
        institutionalLiquidityItem?.let { add(it) }
        addAll(detailItems)
    }

    private fun Array<String>.needsRequest(): Boolean {
        // Nothing is requested when every current tag was already sent, whether or not that lookup
        // has answered.
        if (requestedTags.containsAll(this.toList())) {
            return false
        }

        // A lookup is needed only if some tag's entry has placeholders; a missing registry means
        // no lookup.
        return PermissionRegistry.instance()?.let { registry ->
            this.any {
                registry.find(it)?.hasPlaceholders() ?: false
            }
        } ?: false
    }

    fun items(): StateFlow<PermissionState> = itemsState

    private fun postUpdate(record: Record) {
        BaseUIUtil.runOnUiThread {
            // Any rebuild cancels the pending one-second fallback, so the timeout does not cause a
            // second rebuild.
            handler.removeCallbacks(refreshRunnable)

            val tagGroup = record.permissionTags()
            clarificationTags = mutableListOf()
            val bannersTags = mutableListOf<String>()
            val detailsTags = mutableListOf<String>()
            var tradingPermissionTagId: String? = null
            var liquidityTagId: String? = null
            var institutionalLiquidityTagId: String? = null
            val registry = PermissionRegistry.instance()
            if (registry != null && tagGroup != null) {
                // A tag can land in several groups; for trading permission and both liquidity
                // groups only the last matching tag is kept.
                tagGroup.forEach { tagId ->
                    if (registry.sectionOf(tagId) in allowedSections) {
                        if (registry.isTradingPermissionTag(tagId)) {
                            tradingPermissionTagId = tagId
                        }
                        if (registry.isClarificationTag(tagId)) {
                            clarificationTags.add(tagId)
                        }
                        if (registry.isBannerTag(tagId)) {
                            bannersTags.add(tagId)
                        }
                        if (registry.isLiquidityTag(tagId)) {
                            liquidityTagId = tagId
                        }
                        if (registry.isInstitutionalLiquidityTag(tagId)) {
                            institutionalLiquidityTagId = tagId
                        }
                        if (registry.isDetailsTag(tagId)) {
                            detailsTags.add(tagId)
                        }
                    }
                }
            }

            updateTradingPermissionItem(tradingPermissionTagId)
            // A new id is made on every rebuild, but only while the contract can be traded with no
            // trading limitation and market data features are on.
            requestIdItem = if (record.canTrade() && !ContractDetailsUtils2.hasTradingLimitation(record) && ControlState.marketDataFeaturesEnabled()) {
                RequestIdItem(UUID.randomUUID().toString())
            } else {
                null
            }
            // Must run after clarificationTags was refilled above, because it reads that list.
            updateClarificationItems()
            updateBannerItems(bannersTags)
            // Uses the same banner tag list as the banners themselves.
            updateUpgradeMarketDataItem(bannersTags, record)
            updateDetailItems(detailsTags)
            tradingIneligibilityItem = buildTradingIneligibilityItem(record)

            updateLiquidityItem(liquidityTagId, record)
            updateInstitutionalLiquidityItem(institutionalLiquidityTagId, record)
            // Emits only after every field has been refreshed, so the flow never shows a
            // half-rebuilt list.
            itemsState.value = itemsState.value.withItems(buildItems())
        }
    }

    /**
     * Gives a restricted-trading item with the record's restriction text when trading is
     * restricted, otherwise null so nothing is shown.
     */
    private fun buildTradingIneligibilityItem(record: Record): InfoItem? =
        if (ContractDetailsUtils2.isTradingRestricted(record)) {
            InfoItem(
                "trading_ineligibility_item",
                null,
                null,
                R.drawable.ic_not_tradable,
                StringResources.getString(R.string.TRADING_RESTRICTED),
                R.attr.fg_primary,
                ContractDetailsUtils2.restrictionText(record.tradingRestriction()),
                null,
                false
            )
        } else {
            null
        }
}
