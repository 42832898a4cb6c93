package dialogs;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The message ids of the server's prompts shown in a dialog right now (OrderDialogBase.showDialog
 * until the dialog closes), so that a prompt delivered again is not shown twice.
 */
public final class BaseDialog {
    private static final Set<String> SHOWN = Collections.synchronizedSet(new HashSet<String>());

    private BaseDialog() {
    }

    public static boolean isShown(String id) {
        return id != null && SHOWN.contains(id);
    }

    public static void setShown(String id, boolean shown) {
        if (id != null) {
            if (shown) {
                SHOWN.add(id);
            } else {
                SHOWN.remove(id);
            }
        }
    }
}
