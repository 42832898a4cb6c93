/*
 * Fixed rows for the option chain settings, grouped into named sections; each row carries an id,
 * the value sent to the server and two display strings, and findById looks a row up by id inside
 * one section.
 */
package atws.shared.persistent;

import l8.StringUtils;

import java.util.HashMap;
import java.util.Map;

import resources.StringResources;

import res.StringIds;

public enum ChainSettingsRowData {
    /**
     * Display strings are read from StringResources once, when the enum is first initialized, and
     * then kept in the fields.
     */
    STRIKES_4("4", StringResources.getString(StringIds.NUM_STRIKES_4)),
    STRIKES_8("8", StringResources.getString(StringIds.NUM_STRIKES_8)),
    STRIKES_12("12", StringResources.getString(StringIds.NUM_STRIKES_12)),
    STRIKES_20("20", StringResources.getString(StringIds.NUM_STRIKES_20)),
    /**
     * The all-strikes row has a null server value and separate row and header texts.
     */
    STRIKES_ALL("All", null, StringResources.getString(StringIds.SS_ALL), StringResources.getString(StringIds.NUM_STRIKES_ALL)),
    MONTH_1("1M", StringResources.getString(StringIds.PERIOD_1M)),
    MONTHS_3("3M", StringResources.getString(StringIds.PERIOD_3M)),
    MONTHS_6("6M", StringResources.getString(StringIds.PERIOD_6M)),
    YEAR_1("1Y", StringResources.getString(StringIds.PERIOD_1Y)),
    YEARS_2("2Y", StringResources.getString(StringIds.PERIOD_2Y)),
    MAX("MAX","MAX", StringResources.getString(StringIds.AA_MAX), StringResources.getString(StringIds.PERIOD_MAX)),
    ALL_CLASSES("All Classes", "All Classes", StringResources.getString(StringIds.ALL_CLASSES), StringResources.getString(StringIds.ALL_CLASSES_DESCR)),
    HIDE_WEEKLIES("Hide Weeklies", StringResources.getString(StringIds.HIDE_WEEKLIES));

    private String m_id;
    private String m_serverValue;
    private String m_translatedValue;
    private String m_ellipsisMenuValue;
    /**
     * Maps each section name to its rows in display order; it is filled once in the static block,
     * after all constants exist.
     */
    private static Map<String, ChainSettingsRowData[]> m_sections = new HashMap<>();

    static {
        m_sections.put("STRIKES", new ChainSettingsRowData[]{STRIKES_4, STRIKES_8, STRIKES_12, STRIKES_20, STRIKES_ALL});
        m_sections.put("TIME_PERIOD", new ChainSettingsRowData[]{MONTH_1, MONTHS_3, MONTHS_6, YEAR_1, YEARS_2, MAX});
        m_sections.put("TRADING_CLASS", new ChainSettingsRowData[]{ALL_CLASSES, HIDE_WEEKLIES});
    }

    ChainSettingsRowData(String id, String value) {
        // For single-value rows the id doubles as the server value, and one text serves as both
        // row text and header; for example STRIKES_4 has "4" as both id and server value.
        this(id, id, value, value);
    }

    ChainSettingsRowData(String id, String serverValue, String rowValue, String detailHeader) {
        m_id = id;
        m_translatedValue = rowValue;
        m_ellipsisMenuValue = detailHeader;
        m_serverValue = serverValue;
    }

    public String ellipsisMenuValue() {
        return m_ellipsisMenuValue;
    }

    public String id() {
        return m_id;
    }

    public String serverValue() {
        return m_serverValue;
    }

    /**
     * Ids are matched only inside the named section, so findById("TIME_PERIOD", "4") returns null
     * even though STRIKES_4 has id "4"; an unknown section also gives null, and the first match in
     * section order wins.
     */
    public static ChainSettingsRowData findById(String sectionName, String id) {
        ChainSettingsRowData result = null;
        ChainSettingsRowData[] arr = m_sections.get(sectionName);
        if (arr != null) {
            for (ChainSettingsRowData d : arr) {
                if (StringUtils.areEqual(d.m_id, id)) {
                    result = d;
                    break;
                }
            }
        }
        return result;
    }

    public String translatedValue() {
        return m_translatedValue;
    }
}
