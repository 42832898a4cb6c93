package records;

/**
 * Settings that are kept in the user's persistent storage and saved with it.
 */
public interface Persistable {
}
