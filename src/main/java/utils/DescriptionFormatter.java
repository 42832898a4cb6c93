package utils;

/**
 * Formats a contract description as the tables show it: each line trimmed, runs of spaces made
 * one, empty lines left out.
 */
public final class DescriptionFormatter {
    private DescriptionFormatter() {
    }

    public static String format(String description) {
        if (description == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : description.split("\\r?\\n")) {
            String l = line.trim().replaceAll(" {2,}", " ");
            if (!l.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(l);
            }
        }
        return sb.toString();
    }
}
