package ccpcloud;

/**
 * The key of an item in the cloud storage: its id and the hash of its stored content.
 */
public interface CcpItemKey {

    String getId();

    String getHash();
}
