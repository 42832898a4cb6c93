package logic;

import app.contract.select.ContractSelectedParcelable;

import control.PriceFormatter;

import java.util.Locale;

/**
 * Computes one statistic of a contract from the server's lines "label;value;precision": the value
 * as a number rounded to its precision, its text, and whether it is valid (a number came and the
 * state is 0). Each change is told to the callback.
 */
public class StatsEngine {
    public static final int STATE_OK = 0;

    private final StatsListener m_listener;
    private Callback m_callback;
    private String m_label = "";
    private String m_valueText = "";
    private int m_precision = 2;
    private double m_value = Double.NaN;
    private int m_state = STATE_OK;
    private ContractSelectedParcelable m_contract;

    public StatsEngine(StatsListener listener, Callback callback) {
        m_listener = listener;
        m_callback = callback;
    }

    /** The value rounded to the statistic's precision. */
    public double convert(double value) {
        double scale = Math.pow(10, m_precision);
        return Math.round(value * scale) / scale;
    }

    public int getPrecision() {
        return m_precision;
    }

    public PriceFormatter getPriceFormatter() {
        return new PriceFormatter(m_precision);
    }

    public boolean isValid() {
        return m_state == STATE_OK && !Double.isNaN(m_value);
    }

    public double getValue() {
        return isValid() ? convert(m_value) : Double.NaN;
    }

    public void setCallback(Callback callback) {
        m_callback = callback;
    }

    public String getLabel() {
        return m_label;
    }

    /** Takes the label, the value text and the precision (digits; kept when not a number). */
    public void setValues(String label, String value, String precision) {
        m_label = label == null ? "" : label;
        m_valueText = value == null ? "" : value.trim();
        try {
            m_precision = Integer.parseInt(precision.trim());
        } catch (RuntimeException e) {
            // the precision stays
        }
        try {
            m_value = Double.parseDouble(m_valueText.replace(",", ""));
        } catch (NumberFormatException e) {
            m_value = Double.NaN;
        }
        notifyCallback();
    }

    public String getValueText() {
        return isValid() ? String.format(Locale.US, "%." + m_precision + "f", convert(m_value)) : m_valueText;
    }

    public void setState(int state) {
        m_state = state;
        notifyCallback();
    }

    /** A server line "label;value;precision" (missing parts empty). */
    public void handleMessage(String line) {
        String[] parts = (line == null ? "" : line).split(";", -1);
        m_listener.setValues(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    /** Another contract: its values are not known yet. */
    public void setContract(ContractSelectedParcelable contract) {
        m_contract = contract;
        m_value = Double.NaN;
        m_valueText = "";
        notifyCallback();
    }

    public ContractSelectedParcelable getContract() {
        return m_contract;
    }

    private void notifyCallback() {
        Callback callback = m_callback;
        if (callback != null) {
            callback.onStats(m_label, getValueText());
        }
    }
}
