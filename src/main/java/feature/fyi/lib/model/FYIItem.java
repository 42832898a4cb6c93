/*
 * Holds one notification's display title and description, both fixed when it is built; the class
 * only stores and returns them, with no parsing or checks.
 */
package feature.fyi.lib.model;

/**
 * One FYI (notification) item: its display title and description.
 */
public class FYIItem {
    private final String m_displayTitle;
    private final String m_description;

    public FYIItem(String displayTitle, String description) {
        m_displayTitle = displayTitle;
        m_description = description;
    }

    public String getDisplayTitle() {
        return m_displayTitle;
    }

    public String getDescription() {
        return m_description;
    }
}
