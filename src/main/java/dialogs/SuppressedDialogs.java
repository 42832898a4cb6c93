package dialogs;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Dialog ids the user asked not to see again in this app run.
 */
public final class SuppressedDialogs {
    private static final Set<Integer> IDS = Collections.synchronizedSet(new HashSet<Integer>());

    private SuppressedDialogs() {
    }

    public static void suppress(int dialogId) {
        IDS.add(dialogId);
    }

    public static boolean isSuppressed(int dialogId) {
        return IDS.contains(dialogId);
    }
}
