package utils;

/**
 * A value of a list (its key) with the text that shows it.
 */
public class ValuePair<K, T> {
    private final K m_key;
    private final T m_text;

    public ValuePair(K key, T text) {
        m_key = key;
        m_text = text;
    }

    public K getKey() {
        return m_key;
    }

    public T getText() {
        return m_text;
    }

    @Override
    public String toString() {
        return String.valueOf(m_text);
    }
}
