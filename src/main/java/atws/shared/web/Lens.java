package atws.shared.web;

/**
 * The lens web apps (impact lens and financial lens), whose settings screens the navigator opens.
 */
public enum Lens {
    IMPACT("impact"),
    FIN("fin");

    private final String m_key;

    Lens(String key) {
        m_key = key;
    }

    /** The key of the lens in web app addresses. */
    public String key() {
        return m_key;
    }

    /** The lens with the key or enum name (case ignored); null when none. */
    public static Lens fromKey(String key) {
        for (Lens l : values()) {
            if (l.m_key.equalsIgnoreCase(key) || l.name().equalsIgnoreCase(key)) {
                return l;
            }
        }
        return null;
    }
}
