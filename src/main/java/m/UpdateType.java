package m;

/**
 * The kinds of table updates: FULL replaces all rows.
 */
public final class UpdateType {
    public static final int FULL = 0;

    private UpdateType() {
    }
}
