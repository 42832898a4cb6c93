package scanner;

import m.TableRow;

/**
 * A scanner of the scanners list: its name, whether it is read-only (predefined) and its access.
 */
public class ScannerRow extends TableRow {
    private final String m_name;
    private final Access m_access;

    public ScannerRow(String name, boolean readOnly, boolean locked) {
        m_name = name;
        setReadOnly(readOnly);
        m_access = new Access(locked);
    }

    public String name() {
        return m_name;
    }

    public Access getAccess() {
        return m_access;
    }

    @Override
    public String toString() {
        return m_name;
    }

    /**
     * Whether the user's permissions lock the scanner.
     */
    public static class Access {
        private final boolean m_locked;

        public Access(boolean locked) {
            m_locked = locked;
        }

        public boolean isLocked() {
            return m_locked;
        }
    }
}
