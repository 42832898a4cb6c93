/*
 * Holds one parsed scanner reply. The constructor that takes a message reads three tags from it.
 * Rows and columns are split on ";" with empty pieces dropped. A missing or malformed total
 * becomes 0. Both lists are private copies, and the getters hand out read-only views of them.
 */
package scanner;

import cb.ResponseMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One scanner reply: the result rows (record keys, ROWS_TAG, ";"-separated), the column names
 * (COLUMNS_TAG, ";"-separated) and the total number of results (TOTAL_TAG).
 */
public class ScannerData {
    public static final int ROWS_TAG = 8400;
    public static final int COLUMNS_TAG = 8401;
    public static final int TOTAL_TAG = 8402;

    private final List<String> m_rows;
    private final List<String> m_columns;
    private final int m_total;

    public ScannerData(List<String> rows, List<String> columns, int total) {
        // The lists are copied, so later changes to the caller's lists do not reach this object.
        // Null becomes an empty list.
        m_rows = rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        m_columns = columns == null ? new ArrayList<>() : new ArrayList<>(columns);
        m_total = total;
    }

    public ScannerData(ResponseMessage message) {
        this(split(message.getString(ROWS_TAG)), split(message.getString(COLUMNS_TAG)),
                parseInt(message.getString(TOTAL_TAG)));
    }

    public List<String> rows() {
        // This is a read-only view, so trying to change it throws UnsupportedOperationException.
        return Collections.unmodifiableList(m_rows);
    }

    public List<String> columns() {
        return Collections.unmodifiableList(m_columns);
    }

    public int total() {
        return m_total;
    }

    /**
     * Example: "A;;B;" splits into "A", "", "B". The empty piece is skipped, giving [A, B]. Null
     * or "" gives an empty list.
     */
    static List<String> split(String text) {
        List<String> result = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            for (String s : text.split(";")) {
                if (!s.isEmpty()) {
                    result.add(s);
                }
            }
        }
        return result;
    }

    static int parseInt(String text) {
        try {
            // The text is trimmed first, so " 25 " gives 25.
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            // Non-numeric text such as "abc", or a number out of int range, gives 0, just as a
            // missing tag does.
            return 0;
        }
    }
}
