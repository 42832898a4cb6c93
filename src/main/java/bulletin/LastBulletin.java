package bulletin;

/**
 * The id of the last bulletin (push message) the user has seen.
 */
public class LastBulletin {
    private final String m_id;

    public LastBulletin(String id) {
        m_id = id;
    }

    public String getId() {
        return m_id;
    }

    @Override
    public String toString() {
        return "LastBulletin[" + m_id + "]";
    }
}
