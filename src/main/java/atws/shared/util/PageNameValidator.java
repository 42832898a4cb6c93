package atws.shared.util;

import android.app.Dialog;
import android.widget.EditText;

import java.util.Collection;

/**
 * Checks a page name the user typed: not empty, not too long, and not the name of another page.
 */
public class PageNameValidator {
    public static final int MAX_LENGTH = 32;

    private final Collection<String> m_otherNames;

    public PageNameValidator(Collection<String> otherNames) {
        m_otherNames = otherNames;
    }

    public boolean isValid(String name) {
        if (name == null) {
            return false;
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty() || trimmed.length() > MAX_LENGTH) {
            return false;
        }
        if (m_otherNames != null) {
            for (String other : m_otherNames) {
                if (trimmed.equalsIgnoreCase(other)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The dialog of a page name and its text field. */
    public static class DialogFields {
        public final Dialog dialog;
        public final EditText entry;

        public DialogFields(Dialog dialog, EditText entry) {
            this.dialog = dialog;
            this.entry = entry;
        }
    }
}
