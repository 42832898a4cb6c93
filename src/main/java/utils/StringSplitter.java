package utils;

/**
 * Splits delimited text.
 */
public final class StringSplitter {
    private StringSplitter() {
    }

    /**
     * The trimmed, non-empty parts of the text between separators; empty for a null text.
     */
    public static StringList split(String text, String separator) {
        StringList result = new StringList();
        if (text == null) {
            return result;
        }
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            String part = text.substring(start, end).trim();
            if (!part.isEmpty()) {
                result.add(part);
            }
            start = end + separator.length();
        }
        return result;
    }
}
