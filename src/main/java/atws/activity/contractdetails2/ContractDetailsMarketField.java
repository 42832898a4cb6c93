/*
 * Maps each market data field of the contract details screen to a label string resource and a
 * record request tag, and groups the fields into fixed per-security-type lists. A caller picks a
 * list and passes it to createFlagsList, so the record is asked for exactly those tags. It then
 * reads each field back with recordValue, using the same tag.
 */
package atws.activity.contractdetails2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import atws.app.R;

import control.Record;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import l8.StringUtils;

/**
 * A market data field of the contract details market data section: its label and the record
 * field (request tag) it shows; the lists name the fields per security type, the TOP lists the
 * one shown in the section's header; MARGIN_FLAGS the margin section's fields.
 */
public enum ContractDetailsMarketField {
    /**
     * Each constant pairs a label resource with a RequestConstants tag; the lists below, not this
     * declaration order, set which fields a security type uses and in what order.
     */
    OPEN(R.string.I7_OPEN, RequestConstants.OPEN),
    HIGH(R.string.I7_HIGH, RequestConstants.HIGH),
    LOW(R.string.I7_LOW, RequestConstants.LOW),
    CLOSE(R.string.I7_CLOSE, RequestConstants.CLOSE),
    CHANGE(R.string.I7_CHANGE, RequestConstants.CHANGE),
    CHANGE_PERCENT(R.string.I7_CHANGE_PERCENT, RequestConstants.CHANGE_PERCENT),
    VOLUME(R.string.I7_VOLUME, RequestConstants.VOLUME),
    AVG_VOLUME(R.string.I7_AVG_VOLUME, RequestConstants.AVG_VOLUME),
    HIGH_52_WEEKS(R.string.I7_HIGH_52_WEEKS, RequestConstants.HIGH_52_WEEKS),
    LOW_52_WEEKS(R.string.I7_LOW_52_WEEKS, RequestConstants.LOW_52_WEEKS),
    MARKET_CAP(R.string.I7_MARKET_CAP, RequestConstants.MARKET_CAP),
    PE_RATIO(R.string.I7_PE_RATIO, RequestConstants.PE_RATIO),
    EPS(R.string.I7_EPS, RequestConstants.EPS),
    DIVIDEND_YIELD(R.string.I7_DIVIDEND_YIELD, RequestConstants.DIVIDEND_YIELD),
    IMPLIED_VOLATILITY(R.string.I7_IMPLIED_VOLATILITY, RequestConstants.IMPLIED_VOLATILITY),
    DELTA(R.string.I7_DELTA, RequestConstants.DELTA),
    GAMMA(R.string.I7_GAMMA, RequestConstants.GAMMA),
    THETA(R.string.I7_THETA, RequestConstants.THETA),
    VEGA(R.string.I7_VEGA, RequestConstants.VEGA),
    MARGIN_INITIAL(R.string.I7_MARGIN_INITIAL, RequestConstants.MARGIN_INITIAL),
    MARGIN_INITIAL_LONG(R.string.I7_MARGIN_INITIAL_LONG, RequestConstants.MARGIN_INITIAL_LONG),
    MARGIN_INITIAL_SHORT(R.string.I7_MARGIN_INITIAL_SHORT, RequestConstants.MARGIN_INITIAL_SHORT),
    MARGIN_MAINTENANCE(R.string.I7_MARGIN_MAINTENANCE, RequestConstants.MARGIN_MAINTENANCE),
    MARGIN_MAINTENANCE_LONG(R.string.I7_MARGIN_MAINTENANCE_LONG, RequestConstants.MARGIN_MAINTENANCE_LONG),
    MARGIN_MAINTENANCE_SHORT(R.string.I7_MARGIN_MAINTENANCE_SHORT, RequestConstants.MARGIN_MAINTENANCE_SHORT);

    /**
     * Each list's order is the order in which createFlagsList adds its tags. A field may sit in
     * several lists; for example, CHANGE is in both STK_FLAGS and STK_CFD_TOP_FLAG.
     */
    public static final List<ContractDetailsMarketField> STK_FLAGS = list(CHANGE, CHANGE_PERCENT, OPEN, HIGH, LOW, CLOSE, VOLUME, AVG_VOLUME,
            HIGH_52_WEEKS, LOW_52_WEEKS, MARKET_CAP, PE_RATIO, EPS, DIVIDEND_YIELD);
    public static final List<ContractDetailsMarketField> CFD_FLAGS = list(CHANGE, CHANGE_PERCENT, OPEN, HIGH, LOW, CLOSE, VOLUME);
    public static final List<ContractDetailsMarketField> STK_CFD_TOP_FLAG = list(CHANGE);
    public static final List<ContractDetailsMarketField> FUT_FLAGS = list(CHANGE, OPEN, HIGH, LOW, CLOSE, VOLUME);
    public static final List<ContractDetailsMarketField> FUT_TOP_FLAG = list(CHANGE);
    public static final List<ContractDetailsMarketField> FOP_BAG_FLAGS = list(IMPLIED_VOLATILITY, DELTA, GAMMA, THETA, VEGA, OPEN, HIGH, LOW, CLOSE, VOLUME);
    /**
     * The options list starts with implied volatility and the greeks, like FOP_BAG_FLAGS, but it
     * also has CHANGE, which FOP_BAG_FLAGS does not.
     */
    public static final List<ContractDetailsMarketField> OPT = list(IMPLIED_VOLATILITY, DELTA, GAMMA, THETA, VEGA, CHANGE, OPEN, HIGH, LOW, CLOSE, VOLUME);
    public static final List<ContractDetailsMarketField> OPT_FOP_BAG_TOP_FLAG = list(IMPLIED_VOLATILITY);
    public static final List<ContractDetailsMarketField> IND_FLAGS = list(CHANGE, CHANGE_PERCENT, OPEN, HIGH, LOW, CLOSE, HIGH_52_WEEKS, LOW_52_WEEKS);
    public static final List<ContractDetailsMarketField> IND_TOP_FLAG = list(CHANGE_PERCENT);
    public static final List<ContractDetailsMarketField> WAR_IOPT_FLAGS = list(IMPLIED_VOLATILITY, CHANGE, OPEN, HIGH, LOW, CLOSE, VOLUME);
    public static final List<ContractDetailsMarketField> WAR_IOPT_TOP_FLAG = list(IMPLIED_VOLATILITY);
    public static final List<ContractDetailsMarketField> CASH_CMDY_FLAGS = list(CHANGE, OPEN, HIGH, LOW, CLOSE);
    public static final List<ContractDetailsMarketField> CASH_CMDY_TOP_FLAG = list(CHANGE);
    /**
     * The margin fields appear in no per-security-type list, so they are only requested when this
     * list is passed to createFlagsList.
     */
    public static final List<ContractDetailsMarketField> MARGIN_FLAGS = list(MARGIN_INITIAL, MARGIN_INITIAL_LONG, MARGIN_INITIAL_SHORT,
            MARGIN_MAINTENANCE, MARGIN_MAINTENANCE_LONG, MARGIN_MAINTENANCE_SHORT);

    private final int m_labelResourceId;
    /**
     * The same int tag is used to request the field and to read its value from the record.
     */
    private final int m_tag;

    ContractDetailsMarketField(int labelResourceId, int tag) {
        m_labelResourceId = labelResourceId;
        m_tag = tag;
    }

    /**
     * Arrays.asList wraps the varargs array, and the unmodifiable wrapper makes add or set throw
     * UnsupportedOperationException. This stops callers from altering these shared static lists.
     */
    private static List<ContractDetailsMarketField> list(ContractDetailsMarketField... fields) {
        return Collections.unmodifiableList(Arrays.asList(fields));
    }

    public int labelResourceId() {
        return m_labelResourceId;
    }

    /** The field's value in the record; empty while it has none. */
    public String recordValue(Record rec) {
        // A missing field becomes the empty string, so callers can show it without a null check.
        // rec itself must be non-null, because field is called on it directly.
        return StringUtils.nullToEmpty(rec.field(m_tag));
    }

    /** The request flags of the fields. */
    public static BondFlagsList createFlagsList(List<ContractDetailsMarketField> fields) {
        // A new BondFlagsList is built on each call, so a caller may add more flags to it without
        // affecting other callers. An empty input list yields an empty flags list.
        BondFlagsList flags = new BondFlagsList();
        for (ContractDetailsMarketField field : fields) {
            flags.add(field.m_tag);
        }
        return flags;
    }
}
