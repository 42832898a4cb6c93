package settings;

/**
 * An item stored as one text.
 */
public interface PersistableItem {
    String serialize();
}
