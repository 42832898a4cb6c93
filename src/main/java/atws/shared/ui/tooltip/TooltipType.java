package atws.shared.ui.tooltip;

import atws.app.R;
import atws.shared.persistent.UserPersistentStorage;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The tooltips of the app: the text each shows, and whether it was shown to the user (kept in the
 * user's settings as a comma-separated list of names, so it shows once).
 */
public enum TooltipType {
    LOGIN_PAPER_LIVE(R.string.TOOLTIP_LOGIN_PAPER_LIVE, true),
    MFUND_EXCHANGE_AD(R.string.TOOLTIP_MFUND_EXCHANGE_AD, false);

    private final int m_textId;
    private final boolean m_repeatable;

    TooltipType(int textId, boolean repeatable) {
        m_textId = textId;
        m_repeatable = repeatable;
    }

    public int textId() {
        return m_textId;
    }

    /** A repeatable tooltip shows each time it is asked for; the others only once. */
    public boolean isRepeatable() {
        return m_repeatable;
    }

    public static boolean wasShown(TooltipType type, UserPersistentStorage storage) {
        return storage != null && shown(storage).contains(type.name());
    }

    /** Records the tooltip as shown in the user's settings. */
    public static void saveAsShown(TooltipType type, UserPersistentStorage storage) {
        Set<String> names = shown(storage);
        if (names.add(type.name())) {
            storage.setShownTooltips(String.join(",", names));
        }
    }

    private static Set<String> shown(UserPersistentStorage storage) {
        String list = storage.getShownTooltips();
        Set<String> names = new LinkedHashSet<>();
        if (list != null && !list.isEmpty()) {
            names.addAll(Arrays.asList(list.split(",")));
        }
        return names;
    }
}
