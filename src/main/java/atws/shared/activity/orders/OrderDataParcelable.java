package atws.shared.activity.orders;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

import orders.OrderStatus2;

/**
 * What the user entered for an order (its fields by name: side, type, quantity, prices, time in
 * force...), the account and the attach statuses, as it is kept across a screen's saved state or
 * handed to the preview and transmit screens.
 */
public class OrderDataParcelable implements Parcelable {

    /**
     * Why the data is taken: to save the screen's state, or to transmit the order.
     */
    public enum ParcelableContext {
        SAVE_STATE,
        TRANSMIT
    }

    public static final String LOCAL_SYMBOL = "localSymbol";
    public static final String SPREAD = "spread";
    public static final String ORDER_ID = "orderId";
    public static final String OUTSIDE_RTH = "outsideRth";
    public static final String EXTRA_FLAG = "extraFlag";

    private final Map<String, String> m_fields = new LinkedHashMap<>();
    private String m_accountCode;
    private String m_attachStatusCode;
    private String m_ocaAttachStatusCode;

    public OrderDataParcelable(Map<String, String> fields) {
        if (fields != null) {
            m_fields.putAll(fields);
        }
    }

    /**
     * The data of an order as its last status snapshot gives it (each field under its tag).
     */
    public static OrderDataParcelable fromOrder(OrderStatus2 snapshot) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (snapshot != null) {
            for (Map.Entry<Integer, String> e : snapshot.fields().entrySet()) {
                fields.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return new OrderDataParcelable(fields);
    }

    public Map<String, String> fields() {
        return new LinkedHashMap<>(m_fields);
    }

    public String getField(String name) {
        return m_fields.get(name);
    }

    public void setAccountCode(String accountCode) {
        m_accountCode = accountCode;
    }

    public String getAccountCode() {
        return m_accountCode;
    }

    public String getAttachStatusCode() {
        return m_attachStatusCode;
    }

    public void setAttachStatusCode(String code) {
        m_attachStatusCode = code;
    }

    public String getOcaAttachStatusCode() {
        return m_ocaAttachStatusCode;
    }

    public void setOcaAttachStatusCode(String code) {
        m_ocaAttachStatusCode = code;
    }

    protected OrderDataParcelable(Parcel in) {
        Bundle fields = in.readBundle(getClass().getClassLoader());
        if (fields != null) {
            for (String key : fields.keySet()) {
                m_fields.put(key, fields.getString(key));
            }
        }
        m_accountCode = in.readString();
        m_attachStatusCode = in.readString();
        m_ocaAttachStatusCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle fields = new Bundle();
        for (Map.Entry<String, String> e : m_fields.entrySet()) {
            fields.putString(e.getKey(), e.getValue());
        }
        dest.writeBundle(fields);
        dest.writeString(m_accountCode);
        dest.writeString(m_attachStatusCode);
        dest.writeString(m_ocaAttachStatusCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderDataParcelable> CREATOR = new Creator<OrderDataParcelable>() {
        @Override
        public OrderDataParcelable createFromParcel(Parcel in) {
            return new OrderDataParcelable(in);
        }

        @Override
        public OrderDataParcelable[] newArray(int size) {
            return new OrderDataParcelable[size];
        }
    };

    @Override
    public String toString() {
        return "OrderDataParcelable" + m_fields + " account=" + m_accountCode;
    }

    /** The contract's local symbol as the order screen gave it. */
    public String localSymbol() {
        return m_fields.get(LOCAL_SYMBOL);
    }

    /** Whether the order is for a spread (a combination); false when not given. */
    public Boolean isSpread() {
        return Boolean.parseBoolean(m_fields.get(SPREAD));
    }

    public String accountId() {
        return m_accountCode;
    }

    /** The id of the order that the data modifies; null for a new order. */
    public Integer orderId() {
        String id = m_fields.get(ORDER_ID);
        return id == null ? null : Integer.valueOf(id);
    }

    public String quantity() {
        return m_fields.get(BaseOrderEntryDataHolder.QUANTITY.toString());
    }

    public String tif() {
        return m_fields.get(BaseOrderEntryDataHolder.TIF);
    }

    /** "true" when the order may fill outside regular trading hours. */
    public String outsideRth() {
        return m_fields.get(OUTSIDE_RTH);
    }

    public String orderType() {
        return m_fields.get(BaseOrderEntryDataHolder.ORDER_TYPE);
    }

    public String limitPrice() {
        return m_fields.get(BaseOrderEntryDataHolder.LIMIT_PRICE);
    }

    /** The stop (auxiliary) price. */
    public String auxPrice() {
        return m_fields.get(BaseOrderEntryDataHolder.STOP_PRICE);
    }

    public String extraFlag() {
        return m_fields.get(EXTRA_FLAG);
    }

    /** Whether the quantity is an amount of cash (the quantity mode is off). */
    public boolean isInCash() {
        return "false".equals(m_fields.get(BaseOrderEntryDataHolder.QUANTITY_MODE));
    }

    /** The name of the field value that updateValues sets with the time in force and quantity. */
    public static final String FIELD = "field";

    /** Sets the given field value, time in force and quantity; a null one is left as it is. */
    public void updateValues(String field, String tif, String quantity) {
        putIfSet(FIELD, field);
        putIfSet(BaseOrderEntryDataHolder.TIF, tif);
        putIfSet(BaseOrderEntryDataHolder.QUANTITY.toString(), quantity);
    }

    private void putIfSet(String name, String value) {
        if (value != null) {
            m_fields.put(name, value);
        }
    }
}
