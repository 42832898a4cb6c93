package atws.shared.ui.table;

/**
 * The option greeks a greek column can show.
 */
public final class GreekColumn {
    public enum GreekColumnType {
        DELTA, GAMMA, THETA, VEGA
    }

    private GreekColumn() {
    }
}
