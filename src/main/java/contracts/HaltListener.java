package contracts;

/**
 * Told when a contract is halted.
 */
public interface HaltListener {

    /**
     * Whether halts should be reported now.
     */
    boolean isEnabled();

    void onHalted(String symbol);
}
