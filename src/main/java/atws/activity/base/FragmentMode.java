package atws.activity.base;

/**
 * How screens show their fragments: one fragment per activity (BaseSingleFragmentActivity) or
 * several fragments side by side in one activity (MultiFragmentActivity). A screen created in the
 * other mode hands over to the activity of the current mode.
 */
public enum FragmentMode {
    SINGLE,
    MULTI;

    private static volatile FragmentMode s_current = SINGLE;

    public static FragmentMode current() {
        return s_current;
    }

    public static void setCurrent(FragmentMode mode) {
        s_current = mode != null ? mode : SINGLE;
    }

    public static boolean isSingleFragmentMode() {
        return s_current == SINGLE;
    }

    public static boolean isMultiFragmentMode() {
        return s_current == MULTI;
    }
}
