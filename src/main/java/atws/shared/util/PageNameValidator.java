package atws.shared.util;

import android.app.Dialog;
import android.widget.EditText;

/**
 * Checks a page name the user typed (page rename dialogs, new watchlist from the add-to-watchlists
 * screen); each caller gives its own rule.
 */
public interface PageNameValidator {

    boolean isValid(String name);

    /** The dialog of a page name and its text field. */
    class DialogFields {
        public final Dialog dialog;
        public final EditText entry;

        public DialogFields(Dialog dialog, EditText entry) {
            this.dialog = dialog;
            this.entry = entry;
        }
    }
}
