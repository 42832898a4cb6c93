package records;

/**
 * Something stored as one line of text.
 */
public interface Encodable {

    String encode();
}
