package utils;

/**
 * Masks user names and ids for the log: the first and last character stay, the rest becomes '*'.
 */
public final class Masking {
    private Masking() {
    }

    public static String mask(String value) {
        if (value == null) {
            return "null";
        }
        int n = value.length();
        if (n <= 2) {
            return "**".substring(0, n);
        }
        StringBuilder sb = new StringBuilder(n);
        sb.append(value.charAt(0));
        for (int i = 1; i < n - 1; i++) {
            sb.append('*');
        }
        return sb.append(value.charAt(n - 1)).toString();
    }
}
