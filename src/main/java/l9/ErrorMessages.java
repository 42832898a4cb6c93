package l9;

import keyerrors.KeyError;

/**
 * The base of the error messages of a service: it holds the error (an enum constant) that the
 * subclass's tables of title and message string ids are indexed by.
 */
public abstract class ErrorMessages implements KeyError {
    private final Enum<?> m_error;

    protected ErrorMessages(Enum<?> error) {
        m_error = error;
    }

    public Enum<?> error() {
        return m_error;
    }

    /**
     * The index of the error in the subclass's tables.
     */
    public int index() {
        return m_error.ordinal();
    }
}
