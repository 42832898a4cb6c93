package yb;

/**
 * State that can be written as one text.
 */
public interface Savable {
    String serialize();
}
