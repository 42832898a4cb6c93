package orders;

import cb.BaseMessage;

import org.json.JSONObject;

/**
 * An order to submit or preview: the contract and the values set on it. fillPreview puts them on a
 * preview message.
 */
public class OrderRequest extends OrderData {
    public static final int CONID_TAG = 8280;
    public static final int ORDER_ORIGIN_TAG = 8281;
    public static final int COST_STATS_TAG = 8282;
    public static final int COST_REPORT_TAG = 8283;
    public static final int SECONDARY_TAG = 8284;

    private final Long m_conid;
    private String m_orderOrigin;
    private Integer m_costStats;
    private JSONObject m_costReportData;
    private boolean m_secondary;

    public OrderRequest(Long conid) {
        m_conid = conid;
    }

    public Long conid() {
        return m_conid;
    }

    public void setOrderOrigin(String orderOrigin) {
        m_orderOrigin = orderOrigin;
    }

    public String orderOrigin() {
        return m_orderOrigin;
    }

    public void setCostStats(int costStats) {
        m_costStats = costStats;
    }

    public void setCostReportData(JSONObject data) {
        m_costReportData = data;
    }

    public JSONObject costReportData() {
        return m_costReportData;
    }

    public void setSecondary(boolean secondary) {
        m_secondary = secondary;
    }

    public boolean isSecondary() {
        return m_secondary;
    }

    @Override
    public void fillPreview(BaseMessage message) {
        message.addField(CONID_TAG, m_conid == null ? null : m_conid.toString());
        message.addField(ORDER_ORIGIN_TAG, m_orderOrigin);
        message.addField(COST_STATS_TAG, m_costStats == null ? null : m_costStats.toString());
        message.addField(COST_REPORT_TAG, m_costReportData == null ? null : m_costReportData.toString());
        message.addField(SECONDARY_TAG, m_secondary ? "1" : null);
    }
}
