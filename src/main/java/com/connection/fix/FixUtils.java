package com.connection.fix;

/**
 * Separators of stored tagged data: m between entries, e between an entry's key and value,
 * VALUE_SEPARATOR between the values of a list field. None occurs in Base64 text and each is
 * literal in a regular expression.
 */
public final class FixUtils {
    public static final String m = ";";
    public static final String e = ":";
    public static final String VALUE_SEPARATOR = ",";

    private FixUtils() {
    }

    /** Between the items of a list kept as one text. */
    public static final String SEPARATOR = "\u0001";
}
