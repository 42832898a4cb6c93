package atws.shared.activity.configmenu;

import android.view.Gravity;
import android.view.View;

import atws.app.R;

import resources.StringResources;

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
        CUSTOM;

        /** A row that runs its action when picked. */
        public boolean isAction() {
            return this == ACTION;
        }

        /** A row with a switch. */
        public boolean isSwitch() {
            return this == SWITCH || this == SWITCH_DISMISS;
        }

        /** A row with a check box: no type has one. */
        public boolean isCheckbox() {
            return false;
        }

        /** Picking the row closes the menu. */
        public boolean shouldDismiss() {
            return this == ACTION || this == SWITCH_DISMISS;
        }

        /** The layout of the row in the menu dialog. */
        public int layoutResId() {
            return this == SEPARATOR ? R.layout.page_config_separator : this == CUSTOM ? R.layout.page_config_custom
                    : this == FEEDBACK ? R.layout.page_config_feedback : R.layout.page_config_item;
        }

        /** The layout of the row in the menu bottom sheet: the dialog's. */
        public int bottomSheetLayoutResId() {
            return layoutResId();
        }
    }

    /**
     * Fills the view of a CUSTOM item, shown in the menu.
     */
    public interface CustomViewBinder {
        void bind(View view, ConfigMenuSupport menu);
    }

    /**
     * Sets up the buttons of a CUSTOM item's view, in the menu.
     */
    public interface ButtonSetupListener {
        void setupButtons(View view, ConfigMenuSupport configurable);
    }

    private final String m_title;
    private final int m_titleRes;
    private final PageConfigType m_type;
    private final Runnable m_action;
    private Boolean m_checked;
    private final boolean m_enabled;
    private final String m_tag;
    private final Runnable m_infoAction;
    private int m_icon;
    private int m_customLayoutResId;
    private CustomViewBinder m_customViewBinder;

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

    /** A CUSTOM item: its layout, filled by the binder when the menu shows it (no button set up here). */
    public PageConfigContext(int customLayoutResId, CustomViewBinder binder, ButtonSetupListener buttonSetupListener) {
        this(PageConfigType.CUSTOM);
        m_customLayoutResId = customLayoutResId;
        m_customViewBinder = binder;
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
        return m_title != null || m_titleRes == 0 ? m_title : StringResources.getString(m_titleRes);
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

    /** The new state of a switch item, set when the user flips it. */
    public void setValue(Boolean checked) {
        m_checked = checked;
    }

    /** The subtitle under the title; null: none. */
    public String getSubtitle() {
        return m_subtitle;
    }

    public int getGravity() {
        return m_gravity;
    }

    /** The title's colour attribute: null, the theme's. */
    public Integer getTitleColorAttr() {
        return m_titleColorAttr;
    }

    public boolean isAccent() {
        return m_accent;
    }

    public boolean isHighlighted() {
        return m_highlighted;
    }

    public boolean isIconAccentTinted() {
        return false;
    }

    public boolean isIconTextTinted() {
        return m_iconTextTinted;
    }

    /** The icon's tint attribute: none, untinted. */
    public Integer getIconTintAttr() {
        return null;
    }

    /** The layout of a CUSTOM item (0: none). */
    public int getCustomLayoutResId() {
        return m_customLayoutResId;
    }

    public CustomViewBinder getCustomViewBinder() {
        return m_customViewBinder;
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
        return m_type == PageConfigType.SEPARATOR && m_separatorVisible;
    }

    /**
     * Whether a separator keeps a gap below it (a separator with its divider line visible does).
     */
    public boolean hasBottomMargin() {
        return m_type == PageConfigType.SEPARATOR && m_dividerVisible;
    }

    private String m_subtitle;
    private int m_gravity = Gravity.START;
    private Integer m_titleColorAttr;
    private boolean m_accent;
    private boolean m_highlighted;
    private boolean m_iconTextTinted;
    private boolean m_separatorVisible = true;
    private boolean m_dividerVisible = true;

    /** An action that is disabled when readOnly, with its icon (tinted as the text when iconTextTinted). */
    public PageConfigContext(String title, PageConfigType type, Runnable action, Boolean checked, boolean readOnly, String tag,
                             int icon, boolean iconTextTinted) {
        this(title, 0, type, action, checked, !readOnly, tag, null, icon);
        m_iconTextTinted = iconTextTinted;
    }

    public PageConfigContext(String title, PageConfigType type, Runnable action, Boolean checked, String tag, int icon) {
        this(title, 0, type, action, checked, true, tag, null, icon);
    }

    /** An item without icon, shown in the accent colour when accent, highlighted when highlighted. */
    public PageConfigContext(String title, PageConfigType type, Runnable action, Boolean checked, String tag, boolean accent,
                             boolean highlighted) {
        this(title, 0, type, action, checked, true, tag, null, 0);
        m_accent = accent;
        m_highlighted = highlighted;
    }

    public void setSubtitle(String subtitle) {
        m_subtitle = subtitle;
    }

    public void setGravity(int gravity) {
        m_gravity = gravity;
    }

    public void setTextColorAttr(int attr) {
        m_titleColorAttr = attr;
    }

    public void setHighlighted(boolean highlighted) {
        m_highlighted = highlighted;
    }

    public void setSeparatorVisible(boolean visible) {
        m_separatorVisible = visible;
    }

    public void setDividerVisible(boolean visible) {
        m_dividerVisible = visible;
    }
}
