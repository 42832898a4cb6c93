package keyerrors;

/**
 * An authentication key (LorvaVia) error as the platform reports it.
 */
public interface KeyError {
}
