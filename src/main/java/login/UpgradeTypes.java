package login;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Upgrade types of the login reply: "n" (daily check), "f" (forced upgrade) and "sn" (notice
 * only). Only n and f carry an upgrade URL.
 */
public final class UpgradeTypes {
    public static final String DAILY = "n";
    public static final String FORCED = "f";
    public static final String NOTICE = "sn";

    public static final Set<String> WITH_URL = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(DAILY, FORCED)));

    private UpgradeTypes() {
    }
}
