/*
 * Lets a debug item report a string id and an ItemType, which tells a test row from a full-screen
 * row.
 */
package atws.activity.layoutmanager.debug;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface ILayoutManagerDebugItem {

    enum ItemType {
        TEST_ROW(0),
        FULL_SCREEN_ROW(1);

        private static final EnumEntries<ItemType> ENTRIES = EnumEntriesKt.enumEntries(values());
        /**
         * Ids now match declaration order, but being stored separately they stay put if constants
         * are reordered.
         */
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
