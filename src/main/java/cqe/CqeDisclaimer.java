package cqe;

import da.CqeExplanation;

/**
 * The disclosure text that a CQE service returns for an order.
 */
public class CqeDisclaimer extends CqeExplanation {

    public CqeDisclaimer(String text) {
        super(text);
    }

    @Override
    public String toString() {
        return text();
    }
}
