package yb;

/**
 * State that can be read back from the text its serialize() wrote.
 */
public interface Loadable {
    void load(String data);
}
