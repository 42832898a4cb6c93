package records;

/**
 * Something restored from the text its encode() wrote.
 */
public interface Decodable {

    void decode(String encoded);
}
