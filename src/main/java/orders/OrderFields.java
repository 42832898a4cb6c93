/*
 * Defines the order fields as static OrderField constants, each pairing a name with an IdGenerator
 * key, and keeps fieldRegistry, the list of fields that populateOrder reads. populateOrder parses
 * a response's data into a table of values keyed by field id. Walking the registry in order, it
 * adds to the given order each registered field that has exactly one value. OrderStatus2 calls it
 * after copying the action, conid and order id, and OrderSubscription reads the stored values back
 * through the same IdGenerator keys. A constant that never reaches register is never filled from a
 * response.
 */
package orders;

import cb.MessageParser;
import cb.ResponseMessage;

import db.IdGenerator;

import java.util.Hashtable;

import utils.ChartPeriodList;

public abstract class OrderFields {

    /**
     * Used here only as a list (add, get, size); its order is the order in which populateOrder
     * adds fields to an order.
     */
    public static final ChartPeriodList fieldRegistry = new ChartPeriodList();

    /**
     * Appends without a duplicate check, so a field registered twice is parsed and added twice for
     * each response.
     */
    public static void register(OrderField field) {
        fieldRegistry.add(field);
    }

    public static final OrderField orderIdField = new OrderField("order id", IdGenerator.ORDER_ID);
    public static final OrderField conidexField = new OrderField("conidex", IdGenerator.CONIDEX);
    public static final OrderField symbolField = new OrderField("symbol", IdGenerator.SYMBOL);
    public static final OrderField sideField = new OrderField("side", IdGenerator.SIDE);
    public static final OrderField description1Field = new OrderField("description1", IdGenerator.DESCRIPTION1);
    public static final OrderField description2Field = new OrderField("description2", IdGenerator.DESCRIPTION2);
    public static final OrderField listingExchangeField = new OrderField("listingExchange", IdGenerator.LISTING_EXCHANGE);
    public static final OrderField optionAcctField = new OrderField("option_acct", IdGenerator.OPTION_ACCT);
    public static final OrderField companyField = new OrderField("company", IdGenerator.COMPANY);
    /**
     * Size and cash quantity are alternatives: OrderSubscription.getSize reads the cash quantity
     * whenever that field has any value, and the plain size otherwise.
     */
    public static final OrderField sizeField = new OrderField("size", IdGenerator.SIZE);
    public static final OrderField cashQuantityField = new OrderField("cash quantity", IdGenerator.CASH_QUANTITY);
    /**
     * Totals follow the same rule: OrderSubscription.getTotalQuantity picks total cash size for
     * cash-quantity orders and total size otherwise.
     */
    public static final OrderField totalSizeField = new OrderField("total size", IdGenerator.TOTAL_SIZE);
    public static final OrderField totalCashSizeField = new OrderField("total cash size", IdGenerator.TOTAL_CASH_SIZE);
    /**
     * displayField (DISPLAY) and displayNameField (ORDER_DISPLAY_NAME) are separate keys despite
     * their similar names.
     */
    public static final OrderField displayField = new OrderField("display", IdGenerator.DISPLAY);
    public static final OrderField accountField = new OrderField("account", IdGenerator.ACCOUNT);
    public static final OrderField typeField = new OrderField("type", IdGenerator.TYPE);
    public static final OrderField limitField = new OrderField("limit", IdGenerator.LIMIT);
    public static final OrderField stopField = new OrderField("stop", IdGenerator.STOP);
    public static final OrderField offsetAmtField = new OrderField("offset amt", IdGenerator.OFFSET_AMT);
    public static final OrderField offsetPctField = new OrderField("offset pct", IdGenerator.OFFSET_PCT);
    public static final OrderField trailingAmtField = new OrderField("trailing amt", IdGenerator.TRAILING_AMT);
    public static final OrderField trailingAmtUnitField = new OrderField("trailing amt unit", IdGenerator.TRAILING_AMT_UNIT);
    /**
     * Cum fill feeds two OrderSubscription methods: getQuantity falls back to the total quantity
     * when the fill is missing or zero, and getSizeWithFills adds the fill to the size.
     */
    public static final OrderField cumFillField = new OrderField("cum fill", IdGenerator.CUM_FILL);
    public static final OrderField avgFillPriceField = new OrderField("avg fill price", IdGenerator.AVG_FILL_PRICE);
    public static final OrderField sizeAndFillsField = new OrderField("size and fills", IdGenerator.SIZE_AND_FILLS);
    public static final OrderField ordStatusField = new OrderField("ord status", IdGenerator.ORD_STATUS);
    public static final OrderField ordStatusDescriptionField = new OrderField("ord status description", IdGenerator.ORD_STATUS_DESCRIPTION);
    public static final OrderField tifField = new OrderField("tif", IdGenerator.TIF);
    public static final OrderField startTimeField = new OrderField("start time", IdGenerator.START_TIME);
    public static final OrderField endTimeField = new OrderField("end time", IdGenerator.END_TIME);
    public static final OrderField fgColorField = new OrderField("fg color", IdGenerator.FG_COLOR);
    public static final OrderField bgColorField = new OrderField("bg color", IdGenerator.BG_COLOR);
    /**
     * OrderSubscription.isReadOnly treats only Boolean TRUE here as read-only, so a missing value
     * counts as editable.
     */
    public static final OrderField notEditableField = new OrderField("not editable", IdGenerator.NOT_EDITABLE);
    public static final OrderField cannotCancelField = new OrderField("cannot cancel", IdGenerator.CANNOT_CANCEL);
    public static final OrderField outsideRthField = new OrderField("outside rth", IdGenerator.OUTSIDE_RTH);
    public static final OrderField securityTypeField = new OrderField("security type", IdGenerator.SECURITY_TYPE);
    public static final OrderField availChartPeriodsField = new OrderField("avail chart periods", IdGenerator.AVAIL_CHART_PERIODS);
    public static final OrderField orderActiveField = new OrderField("order active", IdGenerator.ORDER_ACTIVE);
    public static final OrderField parentOrderIdField = new OrderField("parent_order_id", IdGenerator.PARENT_ORDER_ID);
    public static final OrderField secondaryPriceField = new OrderField("secondary price", IdGenerator.SECONDARY_PRICE);
    public static final OrderField trailingPctField = new OrderField("trailing pct", IdGenerator.TRAILING_PCT);
    public static final OrderField tradingSessionField = new OrderField("trading session", IdGenerator.TRADING_SESSION);
    public static final OrderField openCloseField = new OrderField("open close", IdGenerator.OPEN_CLOSE);
    public static final OrderField auxPriceField = new OrderField("aux price", IdGenerator.AUX_PRICE);
    public static final OrderField trailingLmtAmtField = new OrderField("trailing lmt amt", IdGenerator.TRAILING_LMT_AMT);
    public static final OrderField displayNameField = new OrderField("display name", IdGenerator.ORDER_DISPLAY_NAME);
    public static final OrderField whatIfField = new OrderField("what if", IdGenerator.WHAT_IF);
    public static final OrderField conditionsJsonField = new OrderField("conditions json", IdGenerator.CONDITIONS_JSON);
    public static final OrderField exchangeField = new OrderField("exchange", IdGenerator.EXCHANGE);
    public static final OrderField orderRefField = new OrderField("order ref", IdGenerator.ORDER_REF);

    public static final OrderField lmtPriceOffsetField = new OrderField("lmt price offset", IdGenerator.LMT_PRICE_OFFSET);
    public static final OrderField workingIndicatorField = new OrderField("working indicator", IdGenerator.WORKING_INDICATOR);
    /**
     * Unlike the other fields, this one takes its name from the key itself via getName rather than
     * from a literal.
     */
    public static final OrderField algoKeyField = new OrderField(IdGenerator.ALGO_KEY.getName(), IdGenerator.ALGO_KEY);
    public static final OrderField allocationMethodField = new OrderField("allocation method", IdGenerator.ALLOCATION_METHOD);
    public static final OrderField allocationPercentageField = new OrderField("allocation percentage", IdGenerator.ALLOCATION_PERCENTAGE);
    public static final OrderField orderSubtypeField = new OrderField("order subtype", IdGenerator.ORDER_SUBTYPE);
    /**
     * Holds the name/value text that OrderSubscription.parseAlgoAttributes splits into its
     * algoParams map.
     */
    public static final OrderField algoAttributesField = new OrderField("algo attributes", IdGenerator.ALGO_ATTRIBUTES);
    public static final OrderField editableFieldsField = new OrderField("editable fields", IdGenerator.EDITABLE_FIELDS);
    public static final OrderField usePriceManagementAlgoField = new OrderField("use price management algo", IdGenerator.USE_PRICE_MANAGEMENT_ALGO);
    /**
     * From here on the names use underscores rather than spaces; each string is kept exactly as
     * written.
     */
    public static final OrderField manualOrderTimeField = new OrderField("manual_order_time", IdGenerator.MANUAL_ORDER_TIME);
    public static final OrderField orderDescriptionField = new OrderField("order_description", IdGenerator.ORDER_DESCRIPTION);
    public static final OrderField orderDescriptionWithContractField = new OrderField("order_description_with_contract", IdGenerator.ORDER_DESCRIPTION_WITH_CONTRACT);
    public static final OrderField orderCurrencyField = new OrderField("order_currency", IdGenerator.ORDER_CURRENCY);
    public static final OrderField decisionMakerField = new OrderField("decision_maker", IdGenerator.DECISION_MAKER);
    public static final OrderField hasManualOrderTimeUiField = new OrderField("has_manual_order_time_ui", IdGenerator.HAS_MANUAL_ORDER_TIME_UI);
    public static final OrderField muniComplianceStrField = new OrderField("muni_compliance_str", IdGenerator.MUNI_COMPLIANCE_STR);
    public static final OrderField orderOriginField = new OrderField("order_origin", IdGenerator.ORDER_ORIGIN);
    public static final OrderField ocaGroupIdField = new OrderField("oca_group_id", IdGenerator.OCA_GROUP_ID);
    public static final OrderField childrenOrderIdsField = new OrderField("children_order_ids", IdGenerator.CHILDREN_ORDER_IDS);
    public static final OrderField exitStrategyChartDescriptionField = new OrderField("exit_strategy_chart_description", IdGenerator.EXIT_STRATEGY_CHART_DESCRIPTION);
    public static final OrderField exitStrategyToolAvailabilityField = new OrderField("exit_strategy_tool_availability", IdGenerator.EXIT_STRATEGY_TOOL_AVAILABILITY);
    /**
     * OrderSubscription.isAllowDuplicateOpposite passes true alongside this value to
     * Logger2.toBoolean, where isEventTrading passes false.
     */
    public static final OrderField allowDuplicateOppositeField = new OrderField("allow_duplicate_opposite", IdGenerator.ALLOW_DUPLICATE_OPPOSITE);
    public static final OrderField algoStrategyField = new OrderField("algo_strategy", IdGenerator.ALGO_STRATEGY);
    public static final OrderField algoStrategyParamsField = new OrderField("algo_strategy_params", IdGenerator.ALGO_STRATEGY_PARAMS);
    public static final OrderField tifDurationField = new OrderField("tif_duration", IdGenerator.TIF_DURATION);
    public static final OrderField isEventTradingField = new OrderField("is_event_trading", IdGenerator.IS_EVENT_TRADING);
    public static final OrderField orderJsonPayloadField = new OrderField("order_json_payload", IdGenerator.ORDER_JSON_PAYLOAD);

    /**
     * Example: if the data carries the limit tag once with "12.5", the limit field is parsed from
     * "12.5" and added. If the tag appears twice, or not at all, no limit field is added.
     */
    public static void populateOrder(ResponseMessage response, OrderStatus2 order) {
        // Each table value is a ChartPeriodList of the strings seen under that id.
        Hashtable fields = MessageParser.parseFields(response.getData());

        // The size is read once, so fields registered while the loop runs are not visited for this
        // response.
        int cnt = fieldRegistry.size();
        for (int i = 0; i < cnt; i++) {
            OrderField field = (OrderField) fieldRegistry.get(i);
            // A fresh Integer works as the lookup key because Hashtable compares keys with equals.
            ChartPeriodList valuesList = (ChartPeriodList) fields.get(new Integer(field.getKeyId()));
            // Lists with zero or several values are skipped, so a repeated tag drops that field
            // rather than picking one of its values.
            if (valuesList != null && valuesList.size() == 1) {
                //populate order with fields from response
                order.addField(field.parseField((String) valuesList.get(0)));
            }
        }
    }
}
