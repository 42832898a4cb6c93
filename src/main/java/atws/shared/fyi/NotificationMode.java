/*
 * Lists three notification modes, each with a code name equal to its constant name; getByCodeName
 * returns the matching mode, or null when none matches.
 */
package atws.shared.fyi;

import java.util.Arrays;

import l8.StringUtils;

public enum NotificationMode {
    FYI("FYI"),
    BULLETIN("BULLETIN"),
    TWS_PUSH("TWS_PUSH");

    private final String m_codeName;

    NotificationMode(String codeName) {
        this.m_codeName = codeName;
    }

    public static NotificationMode getByCodeName(final String codeName) {
        return Arrays.stream(values()).filter(mode -> matchesCodeName(codeName, mode)).findFirst().orElse(null);
    }

    private static boolean matchesCodeName(String codeName, NotificationMode mode) {
        return StringUtils.areEqual(codeName, mode.m_codeName);
    }

    public String codeName() {
        return this.m_codeName;
    }
}
