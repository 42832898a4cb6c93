/*
 * Keeps an ordered list of DataAvailabilityItem entries and stores it as one string. serialize
 * joins the encoded Record of each item with a double Record separator, and load splits such a
 * string back into items, replacing the current contents. find scans for the first item whose
 * secType and exchange both match.
 */
package atws.shared.persistent;

import java.util.Collection;
import java.util.Vector;

import records.Record;

import textutil.SeparatorTokenizer;
import l8.StringUtils;

import utils.TextUtils2;

import yb.Loadable;
import yb.Savable;

public class DataAvailabilityList implements Loadable, Savable {

    /**
     * Two Record separators in a row mark the item boundary, and load splits on the same value
     * that serialize writes.
     */
    public static final String SEPARATOR = TextUtils2.concat(Record.SEPARATOR, Record.SEPARATOR);

    public final Vector items = new Vector();

    @Override
    public String serialize() {
        // Stays null when items is empty, so an empty list serializes to null rather than to an
        // empty string; items A, B and C give A + SEPARATOR + B + SEPARATOR + C.
        String dataAvailabilitySettingsStr = null;
        for (int i = 0; i < items.size(); i++) {
            if (dataAvailabilitySettingsStr == null) {
                dataAvailabilitySettingsStr = ((DataAvailabilityItem) items.elementAt(i)).serialize();
            } else {
                dataAvailabilitySettingsStr = TextUtils2.concat3(
                        dataAvailabilitySettingsStr,
                        SEPARATOR,
                        ((DataAvailabilityItem) items.elementAt(i)).serialize());
            }
        }
        return dataAvailabilitySettingsStr;
    }

    public void add(DataAvailabilityItem instrumentType) {
        items.addElement(instrumentType);
    }

    @Override
    public void load(String resp) {

        // Clearing first makes load replace the list instead of appending to it.
        items.removeAllElements();
        SeparatorTokenizer t = new SeparatorTokenizer(resp, SEPARATOR);
        while (t.hasMoreTokens()) {
            DataAvailabilityItem instrumentType = new DataAvailabilityItem(t.nextToken());
            items.addElement(instrumentType);
        }
    }

    public DataAvailabilityItem find(String secType, String exchange) {
        for (int i = 0; i < items.size(); i++) {
            DataAvailabilityItem item = (DataAvailabilityItem) items.elementAt(i);
            // Both fields must match; if duplicates exist, the earliest item wins.
            if (StringUtils.areEqual(item.getSecType(), secType) &&
                    StringUtils.areEqual(item.getExchange(), exchange)) {
                return item;
            }
        }
        return null;
    }

    public Collection getItems() {
        // Returns the live Vector, so changes a caller makes affect this list.
        return items;
    }
}
