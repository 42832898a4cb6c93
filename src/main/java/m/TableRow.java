package m;

/**
 * A row of a table model. A read-only row can't be removed or edited.
 */
public class TableRow {
    private boolean m_readOnly;

    public boolean isReadOnly() {
        return m_readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }
}
