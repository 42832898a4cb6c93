/*
 * Lets a debug header cell report a string id and an ItemType, whose single constant carries the
 * fixed integer id 0.
 */
package atws.activity.layoutmanager.debug;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface ILayoutManagerDebugHeaderCell {

    enum ItemType {
        HEADER_CELL(0);

        /**
         * Created once at class load, so every getEntries call returns this same list.
         */
        private static final EnumEntries<ItemType> ENTRIES = EnumEntriesKt.enumEntries(values());
        private final int id;

        ItemType(int id) {
            this.id = id;
        }

        public static EnumEntries<ItemType> getEntries() {
            return ENTRIES;
        }

        public final int getId() {
            return id;
        }
    }

    ItemType getItemType();

    String getId();
}
