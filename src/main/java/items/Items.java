package items;

/**
 * The two sides of an item pair: the item taken from (source) and the item put to (target).
 */
public final class Items {
    private Items() {
    }

    /** An item a pair takes from. */
    public interface SourceItem {
    }

    /** An item a pair puts to. */
    public interface TargetItem {
    }
}
