package logic;

import app.contract.select.ContractSelectedParcelable;

/**
 * The subscription of one statistic of a contract (e.g. a volatility or a ratio): its label and
 * value as texts, its state, the server lines of it and the contract chosen.
 */
public interface StatsListener {
    String getLabel();

    void setValues(String label, String value, String precision);

    String getValueText();

    void setState(int state);

    void onMessage(String line);

    void onContractSelected(ContractSelectedParcelable parcelable);
}
