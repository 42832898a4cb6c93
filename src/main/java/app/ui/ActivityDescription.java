package app.ui;

/**
 * What a screen reports about itself (HasDescription): its title.
 */
public class ActivityDescription {
    private final String m_title;

    public ActivityDescription(String title) {
        m_title = title;
    }

    public String title() {
        return m_title;
    }

    @Override
    public String toString() {
        return "ActivityDescription[" + m_title + "]";
    }
}
