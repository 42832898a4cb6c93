/*
 * Keeps an editable set of order conditions as an ordered list of groups. Conditions inside a
 * group are joined by "and", and the groups are joined by "or". The set is published as a flat
 * list of display items through a StateFlow. Construction starts a TimeZoneReporter, and its
 * onTimeZoneChanged callback stores the time zone and runs initializeConditions, which builds the
 * market data handlers and fixed rows, restores saved conditions and marks the state loaded. User
 * actions edit conditionGroups and the conditionCellsByRefId registry, then rebuild the items with
 * buildCellList. Dialogs are requested by setting a request field on the state, which the clear
 * methods reset, and buildOrderConditionsMessage turns the groups back into a message.
 */
package atws.activity.orders.orderconditions

import atws.app.R
import atws.shared.activity.base.ActivityHolder
import atws.shared.activity.base.BaseSubscription
import resources.StringResources
import utils.JsonMapper
import utils.Logger
import utils.OrderConditionsInputCell
import utils.OrderConditionsSelector
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Each ConditionGroup's conditions list alternates a condition cell and the "and" cell that
 * follows it, so even indices hold conditions and the list ends with an "and" cell. The group's
 * separate trailingCell is its "or" connector. Methods that read the lateinit fields or
 * asyncInitialParams throw UninitializedPropertyAccessException if called before the first
 * non-null time zone callback.
 */
class OrderConditionsSubscription(
    key: BaseSubscription.SubscriptionKey,
    private val subscriptionParams: OrderConditionsParams
) : ActivityHolder(key), OrderConditionsAdapter.OrderConditionsActions, OrderConditionsCallback,
    TimeZoneReporter.TimeZoneListener {

    private val logger = Logger("OrderConditionsSubscription")

    /**
     * Assigned only in initializeConditions. For each condition type it lists the handlers that
     * get addItem when a cell of that type is created and removeItem when one is deleted.
     * startMarketData and stopMarketData walk every list.
     */
    lateinit var orderConditionTypeToMarketDataManagerMap: Map<OrderConditionType, List<ConditionCellManager>>
    /**
     * Maps a UI ref id to its mutable cell wrapper and holds condition cells, inner "and" cells
     * and group "or" cells alike. Entries are removed as cells leave the groups, so stale ids
     * resolve to null.
     */
    private val conditionCellsByRefId: MutableMap<String, ConditionCellRef> = mutableMapOf()
    /**
     * Parsed once at construction, and a null parse result throws, so the subscription cannot
     * exist without it. Its order decides the order of entries in every picker built by
     * buildAvailableConditions.
     */
    private val availableConditionList = (
            JsonMapper.fromJson(
                subscriptionParams.availableConditionsJson,
                AvailableConditionList::class.java
            ) ?: throw RuntimeException("AvailableConditionList must be provided")
            )
    /**
     * Keyed by condition id. restoreConditions matches saved condition keys against it, and the
     * price method and tool search requests read options from it by type key.
     */
    private val availableConditionsById = availableConditionList.conditions.associateByTo(
        mutableMapOf()
    ) { it.id }
    private lateinit var orderConditionsHeaderItem: ConditionHeaderItem
    /**
     * Set only when conditional cancellation is not allowed, and buildCellList shows it only when
     * the view is editable.
     */
    private var cancelNotAllowedInfoItem: InfoBannerItem? = null
    private lateinit var modificationDisclaimerItem: ModificationDisclaimerItem
    private lateinit var allowExtHoursItem: AllowExtHoursItem
    /**
     * Set only when extended hours are not allowed and the view is editable. buildCellList shows
     * it only while the toggle is checked and at least one condition exists.
     */
    private var allowExtHoursInfoItem: InfoBannerItem? = null
    private lateinit var gfisItem: GfisItem
    /**
     * Top-level picker whose entries carry a null group id, so choosing one starts a new group. It
     * is non-null when there are no groups or after a group's "or" cell was clicked.
     */
    private var pendingAvailableConditions: List<AvailableConditionItem>? = null

    private val conditionGroups: ArrayList<ConditionGroup> = arrayListOf()
    /**
     * Number of condition cells across all groups. It decides which footer rows show, and the
     * and/or handlers refuse to add more when it equals 10.
     */
    private var activeConditionCount = 0

    /**
     * Snapshot taken right after restoring, used by isModified as the baseline.
     */
    private lateinit var orderConditionsMessageBeforeModification: OrderConditionsMessage

    /**
     * Placeholder rows keyed by condition ref id, filled by ConditionGroup.buildItems for
     * conditions still waiting on data. A non-empty map means some condition is not yet shown.
     */
    private val marketDataCells: MutableMap<String, PlaceholderItem> = mutableMapOf()
    private val priceConditionHandler = ActivationGuard(this)
    private val volumeConditionHandler = VolumeConditionHandler(this)
    /**
     * Started from init. It reports back through onTimeZoneChanged, which fills
     * asyncInitialParams.
     */
    private val paramsLoader = TimeZoneReporter(subscriptionParams.conidEx, this)
    /**
     * Supplies the time zone id for the pickers, the default params and the past-time checks in
     * onDateSelected and onTimeSelected.
     */
    private lateinit var asyncInitialParams: TimeZoneInfo
    /**
     * Saved conditions from messageJson. A missing JSON or a null parse falls back to the empty
     * message.
     */
    private val initialDetails = (subscriptionParams.messageJson?.let {
        JsonMapper.fromJson(it, OrderConditionsMessage::class.java)
    } ?: OrderConditionsMessage.empty()).conditions

    /**
     * Starts not loaded and with no items. hasNoConditions reflects only whether the saved message
     * had conditions and is never changed later in this class.
     */
    private val stateFlow = MutableStateFlow(
        OrderListener(
            accountId = subscriptionParams.accountId,
            hasConditions = false,
            items = emptyList(),
            isReadOnly = subscriptionParams.isReadOnly,
            isModifying = subscriptionParams.isModifying,
            hasNoConditions = initialDetails.items.isEmpty(),
            isLoaded = false,
            datePickerRequest = null,
            priceMethodRequest = null,
            disclaimerRequest = null,
            timePickerRequest = null,
            userMetricsRequest = null,
            selectorRequest = null,
            alertRequest = null,
            confirmRequest = null,
            timeErrorRequest = null,
            errorRequest = null
        )
    )

    /**
     * Records that startMarketData was called, so initializeConditions can start the handlers once
     * loading finishes.
     */
    private var isActive = false

    init {
        paramsLoader.start()
    }

    /**
     * Builds rows in a fixed order: header, cancellation banner when editable, each group's rows,
     * the top-level picker, then the footer. With zero conditions the footer is the modification
     * disclaimer. With one or more it is the extended hours toggle, its banner when checked, and
     * the gfis row. Example: one group with one condition, editable, cancel allowed and toggle
     * unchecked gives header, the group rows, toggle, gfis.
     */
    private fun buildCellList() = mutableListOf<Any>().apply {
        add(orderConditionsHeaderItem)
        if (!stateFlow.value.isReadOnly)
            cancelNotAllowedInfoItem?.let { add(it) }
        conditionGroups.forEach { addAll(it.buildItems()) }
        pendingAvailableConditions?.let { addAll(it) }
        if (activeConditionCount > 0) {
            add(allowExtHoursItem)
            if (allowExtHoursItem.isChecked)
                allowExtHoursInfoItem?.let { add(it) }
        }
        if (activeConditionCount == 0)
            add(modificationDisclaimerItem)
        if (activeConditionCount > 0)
            add(gfisItem)
    }

    /**
     * Clears the field on the current state object instead of assigning a new value, so the
     * StateFlow emits nothing, and the next copy carries the null onward. The other clear methods
     * below work the same way.
     */
    fun clearPriceMethodDialog() {
        stateFlow.value.priceMethodRequest = null
    }

    /**
     * True publishes a selector request for the condition, and false deletes it. The ref must name
     * a condition cell, or the !! throws. A group holding only this condition and its "and" cell
     * (size 2) is removed whole; otherwise the condition and the "and" cell after it are removed.
     * Either way the count drops, the type's handlers drop the item, the placeholder is forgotten
     * and the rows are rebuilt.
     */
    override fun setItemSelected(cellRefId: String, isSelected: Boolean) {
        val cell = conditionCellsByRefId[cellRefId]
        val itemToRemove = (cell?.item as? ConditionCellItem)!!
        if (isSelected) {
            stateFlow.value = stateFlow.value.copy(selectorRequest = SelectorRequest(itemToRemove))
        } else {
            // An unknown group returns before any counter or registry change.
            val group = conditionGroups.firstOrNull { it.groupId == itemToRemove.groupId } ?: return
            var wasLastAndOr = false
            if (group.conditions.size == 2) {
                val groupToRemove = conditionGroups.indexOf(group)
                // If the removed group was the last one, the new last group's "or" cell must
                // become usable again.
                wasLastAndOr = groupToRemove == (conditionGroups.size - 1)
                conditionGroups.removeAt(groupToRemove)
                group.trailingCell?.id?.let { conditionCellsByRefId.remove(it) }
                conditionCellsByRefId.remove(group.conditions[1].id)
                if (conditionGroups.isEmpty()) {
                    // With no groups left, the top-level picker returns so a first condition can
                    // be chosen.
                    pendingAvailableConditions = buildAvailableConditions(null)
                } else if (wasLastAndOr) {
                    conditionGroups.last().trailingCell?.apply {
                        item = (item as AndOrItem).copy(isClicked = false, isClickable = true)
                    }
                    // The picker hung after the removed last group's "or" cell, so it is closed.
                    pendingAvailableConditions = null
                }
            } else {
                val itemIndex = group.conditions.indexOfFirst { it.item.id == itemToRemove.id }
                // Example: with conditions [c0, and0, c1, and1], removing c1 gives itemIndex 2,
                // which equals size minus 2, so wasLastAndOr is true. and1 and c1 are removed, and
                // and0 is reset to unclicked and clickable so the group can grow again, while the
                // group's picker closes.
                wasLastAndOr = itemIndex == (group.conditions.size - 2)
                val andOrId = group.conditions[itemIndex + 1].id
                conditionCellsByRefId.remove(andOrId)
                // The higher index is removed first so itemIndex still points at the condition.
                group.conditions.removeAt(itemIndex + 1)
                group.conditions.removeAt(itemIndex)
                if (itemIndex > 0 && wasLastAndOr) {
                    group.conditions[itemIndex - 1].apply {
                        item = (item as AndOrItem).copy(isClicked = false, isClickable = true)
                    }
                    group.extraItems = null
                }
            }
            activeConditionCount--
            orderConditionTypeToMarketDataManagerMap[itemToRemove.type]?.forEach { handler ->
                handler.removeItem(itemToRemove)
            }
            // Removes the condition's own registry entry. In the whole-group case only the "or"
            // and "and" entries were removed above.
            conditionCellsByRefId.remove(itemToRemove.refId)
            marketDataCells.remove(cellRefId)
            stateFlow.value = stateFlow.value.copy(
                hasConditions = conditionGroups.isNotEmpty(),
                items = buildCellList()
            )
        }
    }

    /**
     * Publishes a date picker request with the cell's current date and the instrument time zone.
     * Further taps are ignored while a request is pending.
     */
    override fun openDateTimeEditor(cellRefId: String) {
        val cell = conditionCellsByRefId[cellRefId]
        val item = cell?.item as? ConditionCellItem
        if (item == null) {
            logger.err("Could not find condition cell ref in showDatePickerForItem.")
            return
        }
        if (stateFlow.value.datePickerRequest == null) {
            stateFlow.value = stateFlow.value.copy(
                datePickerRequest = DatePickerRequest(cellRefId, item.param.date, asyncInitialParams.timeZoneId)
            )
        }
    }

    fun clearDatePicker() {
        stateFlow.value.datePickerRequest = null
    }

    /**
     * Produces one entry per available condition in list order, each with a fresh random id, so
     * ids change on every rebuild. A null groupId makes a top-level picker, and a group id makes a
     * picker that appends to that group. The two flags mark the first and last entry: with three
     * conditions they are (true,false), (false,false), (false,true), and with one condition both
     * are true.
     */
    fun buildAvailableConditions(groupId: String?) = availableConditionList.conditions
        .mapIndexed { index, availableCondition ->
            AvailableConditionItem(
                UUID.randomUUID().toString(),
                groupId,
                OrderConditionType.fromKey(availableCondition.id),
                index == 0,
                index == (availableConditionList.conditions.size - 1),
                null
            )
        }

    /**
     * Builds a condition cell and the "and" cell after it, registers both by ref id and hands the
     * condition to its type's handlers. A saved param is converted into UI form in the instrument
     * time zone; otherwise the type supplies its default. The callback receives the param before
     * the cell is built.
     */
    fun createConditionCells(
        groupId: String,
        orderConditionType: OrderConditionType,
        initialParam: OrderConditionParam? = null,
        orderConditionParamCallback: OrderConditionParamCallback? = null
    ): MutableList<ConditionCellRef> {
        val orderConditionParam = initialParam?.let {
            UIOrderConditionParam.fromOrderParam(it, asyncInitialParams.timeZoneId)
        } ?: orderConditionType.getInitialUIOrderConditionParam(
            asyncInitialParams.timeZoneId
        )
        orderConditionParamCallback?.accept(orderConditionParam)
        val conditionItemId = UUID.randomUUID().toString()
        val conditionCell = ConditionCellRef(
            conditionItemId,
            ConditionCellItem(
                UUID.randomUUID().toString(),
                conditionItemId,
                groupId,
                stateFlow.value.isReadOnly,
                false,
                orderConditionType,
                orderConditionType.getInputCellValue(orderConditionParam),
                orderConditionParam,
                OcaOrderHost()
            )
        )
        // Inner connector cells pass true here, while the group's trailing cell from
        // createConditionGroup passes false.
        val andOrItemId = UUID.randomUUID().toString()
        val andOrCell = ConditionCellRef(
            andOrItemId,
            AndOrItem(
                UUID.randomUUID().toString(),
                andOrItemId, true, isClicked = false, isClickable = true, groupId = groupId,
                isModifyMode = stateFlow.value.isReadOnly
            )
        )
        orderConditionTypeToMarketDataManagerMap[orderConditionType]?.forEach { handler ->
            handler.addItem(conditionCell)
        }
        conditionCellsByRefId[conditionItemId] = conditionCell
        conditionCellsByRefId[andOrItemId] = andOrCell
        return mutableListOf(conditionCell, andOrCell)
    }

    /**
     * Creates a group with a fresh id, a trailing "or" cell registered under its own ref id, top
     * and bottom edges, and one condition with its "and" cell. The caller adds the group to
     * conditionGroups.
     */
    fun createConditionGroup(
        orderConditionType: OrderConditionType,
        initialParam: OrderConditionParam? = null,
        orderConditionParamCallback: OrderConditionParamCallback? = null
    ): ConditionGroup {
        val groupId = UUID.randomUUID().toString()
        val conditionItem = AndOrItem(
            UUID.randomUUID().toString(),
            UUID.randomUUID().toString(),
            false, isClicked = false, isClickable = true, groupId = groupId,
            isModifyMode = stateFlow.value.isReadOnly
        ).let { ConditionCellRef(it.conditionItemRefId, it) }
        conditionCellsByRefId[conditionItem.id] = conditionItem
        // Build condition group
        return ConditionGroup(
            groupId,
            GroupVerticalEdgeItem(UUID.randomUUID().toString(), true),
            createConditionCells(groupId, orderConditionType, initialParam, orderConditionParamCallback),
            GroupVerticalEdgeItem(UUID.randomUUID().toString(), false),
            null,
            conditionItem
        )
    }

    /**
     * Closes the first group found with an open in-group picker and unclicks that group's last
     * cell, then stops. The and/or handlers call this before opening another picker, so at most
     * one in-group picker stays open.
     */
    fun finishLastGroup() {
        for (group in conditionGroups) {
            if (group.extraItems == null) continue
            group.extraItems = null
            group.conditions[group.conditions.size - 1].apply {
                item = (item as AndOrItem).copy(isClicked = false)
            }
            break
        }
    }

    /**
     * Looks in the top-level picker first, then in each group's picker, and returns null when the
     * id is in neither.
     */
    fun findAvailableConditionById(id: String): AvailableConditionItem? {
        pendingAvailableConditions?.firstOrNull { it.id == id }?.apply {
            return this
        }
        for (group in conditionGroups)
            group.extraItems?.firstOrNull { it.id == id }?.apply {
                return this
            }
        return null
    }

    /**
     * Publishes a price method request with the cell's current method and the options of the
     * matching available condition. It is ignored when read-only or while a request is pending. An
     * unknown ref or a condition without options throws.
     */
    override fun openPriceMethod(cellRefId: String) {
        if (stateFlow.value.isReadOnly) return
        val cell = conditionCellsByRefId[cellRefId]
        val item = (cell?.item as? ConditionCellItem)!!
        if (stateFlow.value.priceMethodRequest == null) {
            stateFlow.value = stateFlow.value.copy(
                priceMethodRequest = PriceMethodRequest(
                    cellRefId,
                    item.param.priceMethodId,
                    availableConditionsById[item.type.getKey()]?.options!!
                )
            )
        }
    }

    /**
     * Matches on item id, not ref id. Elsewhere the code casts valid items to ConditionCellItem
     * and invalid ones to AndOrItem, so the isValid() filter skips connectors.
     */
    fun findActiveConditionCell(id: String) = conditionGroups.flatMap { it.conditions }
        .firstOrNull { it.item.id == id && it.item.isValid() }?.item as ConditionCellItem?

    fun getState() = stateFlow.value

    fun getStateFlow(): StateFlow<OrderListener> = stateFlow

    /**
     * Rebuilds and publishes the rows from the current cell state without changing any cell.
     */
    override fun notifyChanged() {
        stateFlow.value = stateFlow.value.copy(items = buildCellList())
    }

    /**
     * Flips the toggle in place, and the rebuild shows or hides the extended hours banner to
     * match.
     */
    override fun onExtHoursToggled() {
        allowExtHoursItem.isChecked = !allowExtHoursItem.isChecked
        stateFlow.value = stateFlow.value.copy(
            items = buildCellList()
        )
    }

    /**
     * A type that needs a tool search and arrives without a callback only publishes a request
     * (once while pending) and returns. The selection goes ahead only when a callback is supplied.
     * An entry with a group id appends a condition to that group, and one without starts a new
     * group. Both paths raise the count by one and rebuild.
     */
    override fun onAvailableConditionSelected(
        availableCondition: AvailableConditionItem,
        orderConditionParamCallback: OrderConditionParamCallback?
    ) {
        if (availableCondition.type.toolSearchRequired() && orderConditionParamCallback == null) {
            if (stateFlow.value.userMetricsRequest == null) {
                stateFlow.value = stateFlow.value.copy(
                    userMetricsRequest = UserMetricsRequest(
                        availableCondition.id,
                        availableCondition.type.getKey(),
                        availableConditionsById[availableCondition.type.getKey()]?.options
                    )
                )
            }
            return
        }
        if (availableCondition.groupId != null) {
            val selectedConditionGroup =
                conditionGroups.firstOrNull { it.groupId == availableCondition.groupId } ?: return
            // The in-group picker closes once a condition is chosen from it. This path always uses
            // the type's default param.
            selectedConditionGroup.extraItems = null
            val orderConditionParam = availableCondition.type.getInitialUIOrderConditionParam(
                asyncInitialParams.timeZoneId
            )
            orderConditionParamCallback?.accept(orderConditionParam)
            val conditionItemId = UUID.randomUUID().toString()
            val conditionCell = ConditionCellRef(
                conditionItemId,
                ConditionCellItem(
                    UUID.randomUUID().toString(),
                    conditionItemId,
                    selectedConditionGroup.groupId,
                    stateFlow.value.isReadOnly,
                    false,
                    availableCondition.type,
                    availableCondition.type.getInputCellValue(orderConditionParam),
                    orderConditionParam,
                    OcaOrderHost()
                )
            )
            val andOrItemId = UUID.randomUUID().toString()
            val andOrCell = ConditionCellRef(
                andOrItemId,
                AndOrItem(
                    UUID.randomUUID().toString(),
                    andOrItemId, true, isClicked = false, isClickable = true,
                    groupId = selectedConditionGroup.groupId,
                    isModifyMode = stateFlow.value.isReadOnly
                )
            )
            // The group's current last "and" cell now sits between two conditions and is made
            // unclickable. The new "and" cell added at the end stays clickable.
            selectedConditionGroup.conditions[selectedConditionGroup.conditions.size - 1].apply {
                item = (item as AndOrItem).copy(
                    isClickable = false
                )
            }
            selectedConditionGroup.conditions.addAll(listOf(conditionCell, andOrCell))
            conditionCellsByRefId[conditionItemId] = conditionCell
            conditionCellsByRefId[andOrItemId] = andOrCell
            orderConditionTypeToMarketDataManagerMap[availableCondition.type]?.forEach { handler ->
                handler.addItem(conditionCell)
            }
        } else {
            conditionGroups.add(
                createConditionGroup(
                    availableCondition.type,
                    null,
                    orderConditionParamCallback
                ).apply {
                    // This apply runs before add, so lastOrNull is the previous last group, whose
                    // "or" cell is made unclickable. With no groups yet, nothing changes.
                    conditionGroups.lastOrNull()?.let { lastGroup ->
                        lastGroup.trailingCell!!.apply {
                            item = (item as AndOrItem).copy(
                                isClickable = false
                            )
                        }
                    }
                }
            )
            pendingAvailableConditions = null
        }
        activeConditionCount++
        stateFlow.value = stateFlow.value.copy(
            hasConditions = conditionGroups.isNotEmpty(),
            items = buildCellList()
        )
    }

    /**
     * Walks every valid cell in group order. The connector is null for the very first cell, "or"
     * for the first cell of any later group, and "and" otherwise. Example: groups [A, and, B, and]
     * and [C, and] give A with null, B with "and" and C with "or". Each param is turned into
     * result form and then cleaned by its type.
     */
    fun buildOrderConditionsMessage(): OrderConditionsMessage {
        val selectedConditions = arrayListOf<OrderCondition>()
        var isFirstAndValidCondition: Boolean
        conditionGroups.forEachIndexed { i, group ->
            group.conditions.forEachIndexed { k, condition ->
                if (condition.item.isValid()) {
                    isFirstAndValidCondition = i == 0 && k == 0
                    val connector = when {
                        isFirstAndValidCondition -> null
                        k == 0 -> "or"
                        else -> "and"
                    }
                    condition.item.let { item ->
                        with(item as ConditionCellItem) {
                            selectedConditions.add(
                                OrderCondition(
                                    type.getKey(),
                                    connector,
                                    type.getCleanOrderConditionParamForResult(
                                        UIOrderConditionParam.forResult(param)
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
        // The header's cancel flag and the extended hours flag travel with the conditions, so
        // isModified also compares them unless both condition lists are empty.
        return OrderConditionsMessage(
            OrderConditionDetails(
                orderConditionsHeaderItem.isCancel,
                allowExtHoursItem.isChecked,
                selectedConditions
            )
        )
    }

    /**
     * True while any condition shows a placeholder instead of its cell.
     */
    fun hasMarketDataCells() =
        marketDataCells.isNotEmpty()

    /**
     * Runs on each non-null time zone callback. It builds the handler map, creates the fixed rows,
     * restores the saved conditions, snapshots the message and publishes a loaded state. The order
     * matters: the map must exist before restoreConditions creates cells, and the snapshot must
     * follow the restore.
     */
    fun initializeConditions() {
        val userInputFetcher = CompanyLogoCellManager(this)
        // The same priceConditionHandler, volumeConditionHandler and userInputFetcher instances
        // appear in several lists. startMarketData and stopMarketData therefore call start or stop
        // on them once per list, and a new cell gets addItem from every handler listed for its
        // type. Types missing from the map get no handlers.
        orderConditionTypeToMarketDataManagerMap = mapOf(
            OrderConditionType.DAILY_PNL to listOf(DailyPnlMarketDataHandler(this, subscriptionParams.subAccountId)),
            OrderConditionType.MARGIN_CUSHION to listOf(
                MarginCushionMarketDataHandler(
                    this,
                    subscriptionParams.subAccountId
                )
            ),
            OrderConditionType.LAST_PRICE to listOf(
                priceConditionHandler, volumeConditionHandler,
                ConditionMarketDataHandler(
                    this,
                    ConditionMarketDataHandler.priceFields(),
                    listOf(priceConditionHandler, volumeConditionHandler)
                ), userInputFetcher, OrderRulesMarketDataManager(this)
            ),
            OrderConditionType.VOLUME to listOf(
                priceConditionHandler,
                ConditionMarketDataHandler(
                    this,
                    ConditionMarketDataHandler.volumeFields(),
                    listOf(priceConditionHandler)
                ), userInputFetcher
            ),
            OrderConditionType.CHANGE_PERCENT to listOf(
                ConditionMarketDataHandler(
                    this,
                    ConditionMarketDataHandler.changePercentFields()
                ), userInputFetcher
            ),
            OrderConditionType.FEE_RATE to listOf(
                ConditionMarketDataHandler(
                    this,
                    ConditionMarketDataHandler.feeRateFields()
                ), userInputFetcher
            ),
            OrderConditionType.SHORTABLE_SHARES to listOf(
                priceConditionHandler,
                ConditionMarketDataHandler(
                    this,
                    ConditionMarketDataHandler.shortableFields(),
                    listOf(priceConditionHandler)
                ), userInputFetcher
            ),
            OrderConditionType.INSTRUMENTS_TRADED to listOf(
                ConditionMarketDataHandler(
                    this,
                    ConditionMarketDataHandler.instrumentsFields()
                ), userInputFetcher
            )
        )
        // When modifying, the saved header flag is kept as is. For a new order it is kept only
        // when conditional cancellation is allowed. Example: a saved true with cancel not allowed
        // gives false for a new order but true when modifying.
        val headerChecked = when {
            subscriptionParams.isModifying -> initialDetails.headerChecked
            initialDetails.headerChecked && subscriptionParams.isCancelAllowed -> true
            else -> false
        }

        orderConditionsHeaderItem = ConditionHeaderItem(
            "header",
            headerChecked,
            subscriptionParams.isCancelAllowed,
            stateFlow.value.isReadOnly
        )
        if (!subscriptionParams.isCancelAllowed)
            // The banner text joins the exchanges with ", ".
            cancelNotAllowedInfoItem = InfoBannerItem(
                "cond_cancel_not_allowed_info_banner",
                StringResources.getString(
                    R.string.CONDITIONAL_CANCELLATION_INFO_BANNER_DESC_V3,
                    subscriptionParams.exchanges.joinToString(", ")
                )
            )
        modificationDisclaimerItem = ModificationDisclaimerItem("modification_disclaimer")
        // The checked state comes from the saved message, and the third argument is false when
        // read-only.
        allowExtHoursItem = AllowExtHoursItem(
            "allow_ext_hours",
            initialDetails.extHoursAllowed,
            !stateFlow.value.isReadOnly
        )
        if (!subscriptionParams.isExtHoursAllowed && !stateFlow.value.isReadOnly) {
            allowExtHoursInfoItem = InfoBannerItem(
                "allow_ext_hours_info_banner", StringResources.getString(
                    R.string.ORDER_CONDITIONS_EXT_HOURS_DISCLAIMER_INFO,
                    subscriptionParams.extHoursDisclaimer
                )
            )
        }
        gfisItem = GfisItem("gfis")

        // The top-level picker opens at start only when there are no saved conditions.
        pendingAvailableConditions = if (initialDetails.items.isEmpty())
            buildAvailableConditions(null)
        else null

        restoreConditions(initialDetails.items)
        // The snapshot is taken after restoreConditions, so unknown conditions that were dropped
        // do not count as a modification.
        orderConditionsMessageBeforeModification = buildOrderConditionsMessage()
        stateFlow.value = stateFlow.value.copy(
            hasConditions = conditionGroups.isNotEmpty(),
            items = buildCellList(),
            isLoaded = true
        )
        // Covers startMarketData having been called before loading finished, when it only set
        // isActive.
        if (isActive) {
            startMarketData()
        }
    }

    /**
     * Rebuilds groups from a saved flat list. Conditions with known keys are kept, and a dropped
     * condition joined by "or" passes "or" to the next one so the group split survives. Example:
     * [A, X with "or", B with "and"], where X is unknown, keeps A and B with "or" between them,
     * giving two groups. The rewritten element is read when the loop reaches it.
     */
    fun restoreConditions(conditions: List<OrderCondition>) {
        val remainingConditions = conditions.toMutableList()
        // Ignore conditions that we don't know about.
        val availableConditions = arrayListOf<OrderCondition>()
        remainingConditions.forEachIndexed { i, condition ->
            val hasMatchingAvailableCondition = availableConditionsById.containsKey(condition.key)
            if (hasMatchingAvailableCondition) {
                availableConditions.add(condition)
            } else if (condition.connector == "or" && remainingConditions.size > i + 1) {
                // A skipped "or" condition hands its connector on to the next one.
                remainingConditions[i + 1] = remainingConditions[i + 1].copy(connector = "or")
            }
        }
        // With nothing known, no groups are created and the count stays 0.
        if (availableConditions.isEmpty()) return
        // Each condition after the first either appends to the current group on "and" or opens a
        // new group on "or". The connector it hangs from is marked clicked, and the previously
        // clicked connector of the same kind is made unclickable.
        var previousAndOrCell: ConditionCellRef? = null
        var previousOrCell: ConditionCellRef? = null
        var currentConditionGroup = createConditionGroup(
            OrderConditionType.fromKey(availableConditions[0].key),
            availableConditions[0].param
        )
        conditionGroups.add(currentConditionGroup)
        for ((i, condition) in availableConditions.withIndex()) {
            // The count also covers the first condition, which createConditionGroup has already
            // built.
            activeConditionCount++
            if (i == 0)
                continue
            if ("and".equals(condition.connector, ignoreCase = true)) {
                previousAndOrCell?.apply {
                    item = (item as AndOrItem).copy(isClickable = false)
                }
                previousAndOrCell = currentConditionGroup.conditions.last().apply {
                    item = (item as AndOrItem).copy(isClicked = true)
                }
                currentConditionGroup.conditions.addAll(
                    createConditionCells(
                        currentConditionGroup.groupId,
                        OrderConditionType.fromKey(condition.key),
                        condition.param
                    )
                )
            }
            if ("or".equals(condition.connector, ignoreCase = true)) {
                previousOrCell?.apply {
                    item = (item as AndOrItem).copy(isClickable = false)
                }
                previousOrCell = currentConditionGroup.trailingCell!!.apply {
                    item = (item as AndOrItem).copy(isClicked = true)
                }
                currentConditionGroup = createConditionGroup(
                    OrderConditionType.fromKey(condition.key),
                    condition.param
                )
                conditionGroups.add(currentConditionGroup)
            }
        }
        // A read-only view drops every connector that was never clicked, trailing "or" cells and
        // inner "and" cells alike, along with their registry entries. Only conditions and used
        // connectors remain.
        if (stateFlow.value.isReadOnly) {
            conditionGroups.forEach { group ->
                val trailingItem = group.trailingCell!!
                val and = trailingItem.item as AndOrItem
                if (!and.isClicked) {
                    group.trailingCell = null
                    conditionCellsByRefId.remove(trailingItem.id)
                }
                group.conditions = group.conditions.filter { condition ->
                    if (!condition.item.isValid() && !(condition.item as AndOrItem).isClicked) {
                        conditionCellsByRefId.remove(condition.id)
                        false
                    } else true
                }.toMutableList()
            }
        }
    }

    /**
     * The type first writes the typed value into the current param object. The cell then gets a
     * copy carrying the raw value and the caller's error flag.
     */
    override fun setInputCellParams(
        cellRefId: String,
        newParams: OrderConditionsInputCell.InputCellParams
    ) {
        val cell = conditionCellsByRefId[cellRefId]
        val item = cell?.item as? ConditionCellItem
        if (item != null) {
            item.type.saveInputCellValue(item.param, newParams.value)
            cell.item = item.copy(hasError = newParams.hasError, inputCellValue = newParams.value)
            stateFlow.value = stateFlow.value.copy(items = buildCellList())
        } else {
            logger.err("Could not find condition cell ref in onOrderConditionsInputCellParamsChanged.")
        }
    }

    /**
     * Runs two checks. First, when at least one condition exists, some condition other than a
     * DATE_TIME using "<=" must exist, or an error request is published. Second, every condition
     * whose type reports isInputCellFilled as false (not null) is flagged, and a confirm request
     * is published. Example: a lone "time <= 15:00" condition fails the first check. With no
     * conditions this returns true.
     */
    fun validateConditions(): Boolean {
        if (activeConditionCount != 0) {
            val hasOneValidCondition = conditionGroups.any { group ->
                group.conditions.any { condition ->
                    if (condition.item.isValid()) {
                        with(condition.item as ConditionCellItem) {
                            (!(type == OrderConditionType.DATE_TIME && param.operator == "<="))
                        }
                    } else false
                }
            }
            if (!hasOneValidCondition) {
                // If (date/time <=) is the only filter, the user should get a hard error.
                stateFlow.value = stateFlow.value.copy(errorRequest = ErrorRequest())
                return false
            }
        }
        var hasAnyEmptyFields = false
        conditionGroups.forEach { group ->
            group.conditions.forEach { condition ->
                if (!condition.item.isValid())
                    // Skips connector cells only, and the loop continues with the next cell.
                    return@forEach
                with(condition.item as ConditionCellItem) {
                    val isFilled = type.isInputCellFilled(param)
                    if (isFilled == false) {
                        condition.item = copy(hasError = true)
                        hasAnyEmptyFields = true
                    }
                }
            }
        }
        if (hasAnyEmptyFields) {
            stateFlow.value = stateFlow.value.copy(items = buildCellList(), confirmRequest = ConfirmRequest())
        }
        return !hasAnyEmptyFields
    }

    /**
     * Publishes a time picker request with the cell's current time and time zone, ignoring taps
     * while one is pending.
     */
    override fun openUserMetricsEditor(cellRefId: String) {
        val cell = conditionCellsByRefId[cellRefId]
        val item = cell?.item as? ConditionCellItem
        if (item == null) {
            logger.err("Could not find condition cell ref in showTimePickerForItem.")
            return
        }
        if (stateFlow.value.timePickerRequest == null) {
            stateFlow.value = stateFlow.value.copy(
                timePickerRequest = TimePickerRequest(cellRefId, item.param.time, asyncInitialParams.timeZoneId)
            )
        }
    }

    fun clearTimePicker() {
        stateFlow.value.timePickerRequest = null
    }

    fun clearDisclaimer() {
        stateFlow.value.disclaimerRequest = null
    }

    /**
     * Nothing happens when the operator already matches the choice, where true means "<=" and
     * false means ">=". Otherwise the operator is switched and the type may reshape the item for
     * it. A cell that is not a condition throws.
     */
    override fun setSelectorParams(cellRefId: String, newParams: OrderConditionsSelector.SelectorParams) {
        val cell = conditionCellsByRefId[cellRefId]
        if (cell == null) {
            logger.err("Could not find condition cell ref in onOrderConditionsSelectorParamsChanged.")
            return
        }
        val item = cell.item as ConditionCellItem
        if (item.param.operator == "<=" && newParams.lessOrEqual ||
            item.param.operator == ">=" && !newParams.lessOrEqual
        )
            return

        val newIsLessOrEqual = if (newParams.lessOrEqual) "<=" else ">="
        val newItem = item.copy(
            param = item.param.copy(
                operator = newIsLessOrEqual
            )
        )

        cell.item = item.type.changeConditionCellItemBasedOnNewSelectorValue(newItem, newParams.lessOrEqual)
        stateFlow.value = stateFlow.value.copy(items = buildCellList())
    }

    fun clearSelectorDialog() {
        stateFlow.value.selectorRequest = null
    }

    fun clearAlertDialog() {
        stateFlow.value.alertRequest = null
    }

    fun clearConfirmDialog() {
        stateFlow.value.confirmRequest = null
    }

    fun clearErrorDialog() {
        stateFlow.value.errorRequest = null
    }

    fun clearInfoDialog() {
        stateFlow.value.userMetricsRequest = null
    }

    fun clearWarningDialog() {
        stateFlow.value.timeErrorRequest = null
    }

    /**
     * A null report is ignored and the earlier zone is kept. Each non-null report reruns
     * initializeConditions.
     */
    override fun onTimeZoneChanged(params: TimeZoneInfo?) {
        asyncInitialParams = params ?: return
        initializeConditions()
    }

    /**
     * When the cell already has a time, the date and time are read as a moment in the instrument
     * zone and compared with the device's current moment. An earlier moment publishes a time
     * error, and the date is not stored. Example: if it is 10:00 in the instrument zone, today at
     * 09:30 is rejected and tomorrow at 09:30 is accepted. A cell without a time accepts any date.
     */
    fun onDateSelected(cellRefId: String, selectedDate: LocalDate) {
        val cell = conditionCellsByRefId[cellRefId] ?: return
        val originalItem = cell.item as? ConditionCellItem ?: return
        val existingCellTime = originalItem.param.time
        if (existingCellTime != null) {
            // The device's local clock is tied to the default zone and then moved into the
            // instrument zone, so both sides are compared in one zone.
            val systemNow = ZonedDateTime.of(LocalDateTime.now(), ZoneId.of(TimeZone.getDefault().id))
                .withZoneSameInstant(ZoneId.of(asyncInitialParams.timeZoneId))
            val selectedTime = LocalDateTime.of(selectedDate, existingCellTime)
            if (ZonedDateTime.of(selectedTime, ZoneId.of(asyncInitialParams.timeZoneId))
                    .isBefore(systemNow)
            ) {
                stateFlow.value = stateFlow.value.copy(timeErrorRequest = TimeErrorRequest())
                return
            }
        }
        var newItem = originalItem.copy(param = originalItem.param.copy(date = selectedDate))
        // The error flag is rechecked only when it is already set, so picking a value can clear it
        // but never raises it.
        if (newItem.hasError) {
            val isFilled = newItem.type.isInputCellFilled(newItem.param)
            newItem = newItem.copy(hasError = isFilled == false)
        }
        cell.item = newItem
        stateFlow.value = stateFlow.value.copy(items = buildCellList())
    }

    /**
     * Unlike the other editors this has no read-only check, and a non-condition cell throws.
     */
    fun onPriceMethodSelected(cellRefId: String, selectedPriceMethodId: String) {
        val cell = conditionCellsByRefId[cellRefId] ?: return
        val originalItem = cell.item as ConditionCellItem
        cell.item = originalItem.copy(param = originalItem.param.copy(priceMethodId = selectedPriceMethodId))
        stateFlow.value = stateFlow.value.copy(items = buildCellList())
    }

    /**
     * Follows the same rules as onDateSelected with date and time swapped: a stored date plus the
     * new time must not lie before now in the instrument zone.
     */
    fun onTimeSelected(cellRefId: String, selectedTime: LocalTime) {
        val cell = conditionCellsByRefId[cellRefId] ?: return
        val originalItem = cell.item as? ConditionCellItem ?: return
        val existingCellDate = originalItem.param.date
        if (existingCellDate != null) {
            val systemNow = ZonedDateTime.of(LocalDateTime.now(), ZoneId.of(TimeZone.getDefault().id))
                .withZoneSameInstant(ZoneId.of(asyncInitialParams.timeZoneId))
            val selectedDateTime = LocalDateTime.of(existingCellDate, selectedTime)
            if (ZonedDateTime.of(selectedDateTime, ZoneId.of(asyncInitialParams.timeZoneId))
                    .isBefore(systemNow)
            ) {
                stateFlow.value = stateFlow.value.copy(timeErrorRequest = TimeErrorRequest())
                return
            }
        }
        var newItem = originalItem.copy(param = originalItem.param.copy(time = selectedTime))
        if (newItem.hasError) {
            val isFilled = newItem.type.isInputCellFilled(newItem.param)
            newItem = newItem.copy(hasError = isFilled == false)
        }
        cell.item = newItem
        stateFlow.value = stateFlow.value.copy(items = buildCellList())
    }

    /**
     * Two empty condition lists count as unchanged even if the header or extended hours flag
     * changed. Otherwise the whole message is compared with the snapshot using its equals.
     */
    fun isModified(): Boolean {
        val orderConditionsMessage = buildOrderConditionsMessage()
        return when {
            orderConditionsMessageBeforeModification.conditions.items.isEmpty() &&
                    orderConditionsMessage.conditions.items.isEmpty() -> false

            else -> orderConditionsMessageBeforeModification != orderConditionsMessage
        }
    }

    /**
     * Handles a group's trailing "or" cell. An unclicked cell becomes clicked, closes any in-group
     * picker and opens the top-level picker, unless 10 conditions exist, in which case a
     * disclaimer is published. A clicked cell of the last group closes the top-level picker while
     * it is open. Other clicked states do nothing. Read-only views and unclickable cells are
     * ignored, and an unknown ref throws.
     */
    override fun removeAndOrCondition(itemRefId: String) {
        if (stateFlow.value.isReadOnly)
            return
        val groupAndOrCellItem = conditionCellsByRefId[itemRefId]!!
        val itemAndOrItem = groupAndOrCellItem.item as AndOrItem
        if (!itemAndOrItem.isClickable) return
        when {
            pendingAvailableConditions != null && itemAndOrItem.isClicked &&
                    conditionGroups.last().groupId == itemAndOrItem.groupId -> {
                pendingAvailableConditions = null
                groupAndOrCellItem.apply {
                    item = itemAndOrItem.copy(isClicked = false)
                }
                stateFlow.value = stateFlow.value.copy(items = buildCellList())
            }

            !itemAndOrItem.isClicked -> {
                if (activeConditionCount == 10) {
                    stateFlow.value = stateFlow.value.copy(disclaimerRequest = DisclaimerRequest())
                    return
                }
                groupAndOrCellItem.apply { item = itemAndOrItem.copy(isClicked = true) }
                finishLastGroup()
                pendingAvailableConditions = buildAvailableConditions(null)
                stateFlow.value = stateFlow.value.copy(items = buildCellList())
            }
        }
    }

    /**
     * Publishes an alert request and changes no cell.
     */
    override fun dismissEditor() {
        stateFlow.value = stateFlow.value.copy(alertRequest = AlertRequest())
    }

    /**
     * isCancel is stored as the negation of lessOrEqual, and the header row is rebuilt.
     */
    override fun onHeaderParamsChanged(newParams: OrderConditionsSelector.SelectorParams) {
        orderConditionsHeaderItem = orderConditionsHeaderItem.copy(isCancel = !newParams.lessOrEqual)
        stateFlow.value = stateFlow.value.copy(items = buildCellList())
    }

    /**
     * Handles a group's inner "and" cell. An unclicked cell, below the 10-condition cap, becomes
     * clicked and opens this group's picker. Before that, any other group's picker is closed, and
     * an open top-level picker is closed with the last group's "or" cell unclicked. A clicked cell
     * that is the group's last entry, with its picker open, closes the picker. Unknown refs or
     * groups throw.
     */
    override fun addAndOrCondition(itemRefId: String) {
        if (stateFlow.value.isReadOnly)
            return
        val groupAndOrCellItem = conditionCellsByRefId[itemRefId]!!
        val itemAndOrItem = groupAndOrCellItem.item as AndOrItem
        if (!itemAndOrItem.isClickable) return
        val group = conditionGroups.firstOrNull { it.groupId == itemAndOrItem.groupId }!!
        when {
            group.extraItems != null && itemAndOrItem.isClicked &&
                    group.conditions.last().id == groupAndOrCellItem.id -> {
                group.extraItems = null
                groupAndOrCellItem.apply {
                    item = itemAndOrItem.copy(isClicked = false)
                }
                stateFlow.value = stateFlow.value.copy(items = buildCellList())
            }

            !itemAndOrItem.isClicked -> {
                if (activeConditionCount == 10) {
                    stateFlow.value = stateFlow.value.copy(disclaimerRequest = DisclaimerRequest())
                    return
                }
                groupAndOrCellItem.apply { item = itemAndOrItem.copy(isClicked = true) }
                finishLastGroup()
                if (pendingAvailableConditions != null) {
                    pendingAvailableConditions = null
                    // Keeps a single picker open at a time, so the top-level picker gives way to
                    // this group's picker.
                    conditionGroups.last().trailingCell?.apply {
                        item = (item as AndOrItem).copy(isClicked = false)
                    }
                }
                val groupId = group.groupId
                val availableConditions = buildAvailableConditions(groupId)
                group.extraItems = availableConditions
                stateFlow.value = stateFlow.value.copy(items = buildCellList())
            }
        }
    }

    /**
     * Before loading, only the intent is recorded, and initializeConditions starts the handlers
     * later.
     */
    override fun startMarketData() {
        if (stateFlow.value.isLoaded) {
            orderConditionTypeToMarketDataManagerMap.values.forEach { handlers ->
                handlers.forEach {
                    it.start()
                }
            }
        }
        isActive = true
    }

    /**
     * Clearing isActive also stops initializeConditions from starting handlers if loading finishes
     * later.
     */
    override fun stopMarketData() {
        if (stateFlow.value.isLoaded) {
            orderConditionTypeToMarketDataManagerMap.values.forEach { handlers ->
                handlers.forEach {
                    it.stop()
                }
            }
        }
        isActive = false
    }

    /**
     * Declared inner so buildItems can read the subscription's placeholder map and price handler.
     * conditions and trailingCell are replaced during a read-only restore, and extraItems holds
     * this group's picker while it is open.
     */
    inner class ConditionGroup(
        val groupId: String,
        val topEdge: GroupVerticalEdgeItem,
        var conditions: MutableList<ConditionCellRef>,
        val bottomEdge: GroupVerticalEdgeItem,
        var extraItems: List<AvailableConditionItem>?,
        var trailingCell: ConditionCellRef?
    ) {

        /**
         * Emits rows in order: top edge, each cell or its placeholder, the group's picker, bottom
         * edge, and the trailing "or" item when present.
         */
        fun buildItems(): MutableList<Any> {
            val items = mutableListOf<Any>().apply {
                add(topEdge)
                // Conditions not yet ready or filled show a PlaceholderItem. It is
                // stored per refId so its id stays the same across rebuilds, and is dropped once
                // the condition displays.
                val conditionCells = conditions.map { orderConditionCell ->
                    if (!orderConditionCell.item.isValid())
                        orderConditionCell.item
                    else {
                        with(orderConditionCell.item as ConditionCellItem) {
                            // A condition counts as filled when its type takes no initial market
                            // data value, when its input is filled, or when the price handler
                            // holds a finished entry for it. Example: a condition whose type
                            // supports an initial market data value, with empty input and a
                            // pending entry, stays a placeholder until the entry stops pending.
                            val isFilled = !type.supportsMarketDataInitialValue() ||
                                    type.isInputCellFilled(param) == true ||
                                    priceConditionHandler.getEntry(orderConditionCell.id)?.isPending == false
                            // The cell shows only when it is also ready to display. Its
                            // placeholder is then removed, so hasMarketDataCells turns false once
                            // every condition is shown.
                            if (type.isReadyToDisplay(this) && isFilled) {
                                if (marketDataCells[this.refId] != null) {
                                    marketDataCells.remove(this.refId)
                                }
                                this
                            } else {
                                // Placeholder cell shown until market data fills the condition.
                                val c = marketDataCells[this.refId]
                                    ?: PlaceholderItem(UUID.randomUUID().toString(), this.refId).also {
                                        marketDataCells[refId] = it
                                    }
                                c
                            }
                        }
                    }
                }
                addAll(conditionCells)
                extraItems?.let { addAll(it) }
                add(bottomEdge)
                trailingCell?.let { add(it.item) }
            }
            return items
        }
    }

    companion object
}
