package lookup;

/**
 * Receives lookup results.
 */
public interface LookupListener {
    void onLookup(LookupMessage reply);

    void onFail(String reason);
}
