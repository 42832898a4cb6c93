package messages;

/**
 * Data received or entered that cannot be used; the message says what is wrong.
 */
public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
