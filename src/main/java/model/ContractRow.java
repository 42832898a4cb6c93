package model;

import m.TableRow;

/**
 * A table row of one contract, known by its identity (the id the search gives it).
 */
public class ContractRow extends TableRow {
    private final Identity m_identity;

    public ContractRow(String identity) {
        m_identity = new Identity(identity);
    }

    public Identity getIdentity() {
        return m_identity;
    }

    /** The id of a contract row. */
    public static final class Identity {
        private final String m_value;

        public Identity(String value) {
            m_value = value;
        }

        public String getValue() {
            return m_value;
        }
    }
}
