package atws.shared.activity.configmenu;

import android.view.View;

/**
 * An item of a screen's page configuration (three-dot) menu: an action, a switch, a separator, a
 * feedback entry or a custom view.
 */
public class PageConfigContext {

    public enum PageConfigType {
        ACTION,
        SWITCH,
        SWITCH_DISMISS,
        SEPARATOR,
        FEEDBACK,
        CUSTOM
    }

    /**
     * Sets up the button of a CUSTOM item.
     */
    public interface ButtonSetupListener {
        void setupButton(View button);
    }

    private final String m_title;
    private final int m_titleRes;
    private final PageConfigType m_type;
    private final Runnable m_action;
    private final Boolean m_checked;
    private final boolean m_enabled;
    private final String m_tag;
    private final Runnable m_infoAction;
    private int m_icon;

    public PageConfigContext(PageConfigType type) {
        this(null, 0, type, null, null, true, null, null, 0);
    }

    public PageConfigContext(String title, PageConfigType type, Runnable action, Boolean checked, String tag) {
        this(title, 0, type, action, checked, true, tag, null, 0);
    }

    public PageConfigContext(String title, PageConfigType type, Runnable action, Boolean checked, boolean enabled, String tag) {
        this(title, 0, type, action, checked, enabled, tag, null, 0);
    }

    public PageConfigContext(String title, PageConfigType type, Runnable action, Boolean checked, boolean enabled, String tag,
                             Runnable infoAction, int icon) {
        this(title, 0, type, action, checked, enabled, tag, infoAction, icon);
    }

    public PageConfigContext(int titleRes, PageConfigType type, Runnable action, Boolean checked, String tag, int icon) {
        this(null, titleRes, type, action, checked, true, tag, null, icon);
    }

    private PageConfigContext(String title, int titleRes, PageConfigType type, Runnable action, Boolean checked, boolean enabled,
                              String tag, Runnable infoAction, int icon) {
        m_title = title;
        m_titleRes = titleRes;
        m_type = type;
        m_action = action;
        m_checked = checked;
        m_enabled = enabled;
        m_tag = tag;
        m_infoAction = infoAction;
        m_icon = icon;
    }

    /**
     * The title text, or null when the item names a string resource (titleRes).
     */
    public String title() {
        return m_title;
    }

    public int titleRes() {
        return m_titleRes;
    }

    public PageConfigType type() {
        return m_type;
    }

    public Runnable action() {
        return m_action;
    }

    /**
     * The state of a switch item; null for other items.
     */
    public Boolean checked() {
        return m_checked;
    }

    public boolean enabled() {
        return m_enabled;
    }

    public String tag() {
        return m_tag;
    }

    public Runnable infoAction() {
        return m_infoAction;
    }

    public int icon() {
        return m_icon;
    }

    public void setIcon(int icon) {
        m_icon = icon;
    }

    /**
     * Runs the item's action if it has one and is enabled.
     */
    public void perform() {
        if (m_action != null && m_enabled) {
            m_action.run();
        }
    }

    @Override
    public String toString() {
        return "PageConfigContext[" + m_type + ", " + (m_title != null ? m_title : m_titleRes) + ", tag=" + m_tag + "]";
    }

    /**
     * Whether a separator keeps a gap above it (separators do).
     */
    public boolean hasTopMargin() {
        return m_type == PageConfigType.SEPARATOR;
    }

    /**
     * Whether a separator keeps a gap below it (separators do).
     */
    public boolean hasBottomMargin() {
        return m_type == PageConfigType.SEPARATOR;
    }
}
