package s6;

/**
 * What a section row of a list stands for.
 */
public final class SectionInfo {

    private SectionInfo() {
    }

    /** The source of a section: the contract clarification shown above the orders of a contract. */
    public enum Type {
        CLARIFICATION
    }
}
