package table;

import atws.shared.sectype.SecurityType;

/**
 * Helpers of table rows.
 */
public final class RowUtils {
    private RowUtils() {
    }

    /** Whether rows of the security type code can't be shown as such: an empty or unknown type. */
    public static boolean isUnsupported(String secTypeCode) {
        return SecurityType.isUnknownCode(secTypeCode);
    }
}
