package atws.shared.ui.table;

/**
 * The name a table layout goes by: the strip id it was made for (a page or table name), or the
 * name of its kind (LayoutType) when it was made for none. TableLayouts finds the user's changed
 * layout of a table under this name.
 */
public final class LayoutIdResolver {
    private static final LayoutIdResolver INSTANCE = new LayoutIdResolver();

    private LayoutIdResolver() {
    }

    public static LayoutIdResolver instance() {
        return INSTANCE;
    }

    public String resolve(LayoutType type, String columnsStripId) {
        return columnsStripId == null || columnsStripId.isEmpty() ? type.name() : columnsStripId;
    }
}
