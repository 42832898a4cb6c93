/*
 * Wraps one Record that holds a security type, an exchange and an allowed flag, with typed
 * accessors and conversion to and from the Record's encoded string.
 */
package atws.shared.persistent;

import records.Record;

public class DataAvailabilityItem {

    /**
     * Preset item with an empty secType, an empty exchange and allowed set to true.
     */
    public static DataAvailabilityItem DEFAULT = new DataAvailabilityItem("", "", true);

    /**
     * The fields sit at indices 1 (secType), 2 (exchange) and 3 (allowed), and each getter and
     * setter must use the same index so that stored strings read back correctly.
     */
    public final Record item;

    public DataAvailabilityItem(String secType, String exchange, boolean allowed) {
        item = new Record();
        setSecType(secType);
        setExchange(exchange);
        setAllowed(allowed);
    }

    public DataAvailabilityItem(String storedItem) {
        item = new Record(storedItem);
    }

    public void setAllowed(boolean flag) {
        item.setBoolean(3, flag);
    }

    public boolean isAllowed() {
        return item.getBoolean(3);
    }

    public String serialize() {
        return item.encode();
    }

    public String getExchange() {
        return item.getString(2);
    }

    public void setExchange(String code) {
        item.setString(2, code);
    }

    public String describe() {
        return "[secType=" + getSecType() + ", exchange=" + getExchange() + ", allowed=" + isAllowed() + "]";
    }

    public String getSecType() {
        return item.getString(1);
    }

    public void setSecType(String secType) {
        item.setString(1, secType);
    }

    @Override
    public String toString() {
        return "DataAvailabilityPersistentItem" + describe();
    }
}
