package atws.shared.activity.base;

/**
 * The adapter of a part of a screen that shows one subscribed item (e.g. the expanded row): the
 * key of the item it shows, null when none.
 */
public interface BaseViewAdapter {
    Object getCurrentKey();
}
