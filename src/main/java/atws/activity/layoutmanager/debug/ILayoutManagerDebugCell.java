/*
 * Lets a debug cell report a string id and an ItemType, whose integer id is stored apart from the
 * enum's declaration order.
 */
package atws.activity.layoutmanager.debug;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface ILayoutManagerDebugCell {

    enum ItemType {
        TEST_CELL(0);

        /**
         * Built once from values(), so getEntries returns the same list on every call.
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
