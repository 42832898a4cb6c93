package cqe;

/**
 * The disclosure text that a CQE service returns for an order.
 */
public class CqeDisclaimer extends da.CqeExplanation {

    public CqeDisclaimer(String text) {
        super(text);
    }

    @Override
    public String toString() {
        return text();
    }
}
