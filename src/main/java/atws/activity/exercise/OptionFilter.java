package atws.activity.exercise;

/**
 * A filter of the option exercise list (by id); the default shows all positions.
 */
public final class OptionFilter {
    public static final Companion Companion = new Companion();
    public static final OptionFilter ALL = new OptionFilter("ALL");
    public static final OptionFilter EXPIRING = new OptionFilter("EXPIRING");

    private final String m_id;

    private OptionFilter(String id) {
        m_id = id;
    }

    public String getId() {
        return m_id;
    }

    public static final class Companion {
        private Companion() {
        }

        public OptionFilter getDefault() {
            return ALL;
        }
    }
}
