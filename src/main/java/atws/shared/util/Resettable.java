package atws.shared.util;

/**
 * Something that can go back to its initial state (e.g. an order entry's data holder).
 */
public interface Resettable {
    void reset();
}
