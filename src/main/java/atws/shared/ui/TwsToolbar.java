/*
 * Builds the app's toolbar from two horizontal rows placed inside the Toolbar: a start row with
 * the navigation button and a weighted title view, and an end row of tools. The constructor adds
 * the search, notification, feedback and options-menu tools through addTool, which puts each end
 * tool at index 0, so tools added later sit before earlier ones. Screens then swap the title view,
 * change the navigation icon, add or remove their own tools, and get the built-in tool views from
 * the getters to attach behaviour.
 */
package atws.shared.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import atws.app.R;
import atws.shared.fyi.TwsNotificationButton;
import atws.shared.ui.component.VerticalEllipsisForConfig;

/**
 * The app's toolbar: navigation (back/close/menu), a title view, and tools at the end (search,
 * notifications, page options, feedback, and the tools that screens add). Screens find it by type
 * in their content view (BaseActivity.getTwsToolbars).
 */
public class TwsToolbar extends Toolbar {

    /** What the navigation button shows and does. */
    public enum NavDefaultDrawable {
        BACK(R.drawable.abc_ic_ab_back_material),
        CLOSE(R.drawable.abc_ic_clear_material),
        NONE(0);

        /**
         * A drawable resource id, where 0 means no icon; setNavigationType hides the button for 0.
         */
        private final int m_iconId;

        NavDefaultDrawable(int iconId) {
            m_iconId = iconId;
        }

        public int iconId() {
            return m_iconId;
        }
    }

    /** How search shows in the toolbar: a search icon (MINI) or none. */
    public enum SearchDefault {
        MINI, NONE
    }

    private final LinearLayout m_startTools;
    private final LinearLayout m_endTools;
    private final ImageButton m_navigationView;
    /**
     * Not final because setTitleView swaps it, and it must stay a child of m_startTools so the
     * next swap can find its index.
     */
    private View m_titleView;
    private final ImageView m_searchView;
    private final ImageView m_notificationView;
    private final ImageView m_optionsMenuView;
    private final ImageView m_feedbackView;
    private SearchDefault m_searchDefault = SearchDefault.MINI;
    private NavDefaultDrawable m_navigationType;

    public TwsToolbar(Context context) {
        this(context, null);
    }

    public TwsToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public TwsToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Removes the Toolbar's default start and end content insets so the start row begins at
        // the edge.
        setContentInsetsRelative(0, 0);

        m_navigationView = new ImageButton(context);
        m_navigationView.setBackground(null);
        int size = toolSize();
        m_startTools = new LinearLayout(context);
        m_startTools.setOrientation(LinearLayout.HORIZONTAL);
        m_startTools.setGravity(Gravity.CENTER_VERTICAL);
        m_startTools.addView(m_navigationView, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setSingleLine(true);
        title.setTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
        m_titleView = title;
        // A width of 0 with weight 1 lets the title take the row's spare width after the
        // navigation button.
        m_startTools.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(m_startTools, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        m_endTools = new LinearLayout(context);
        m_endTools.setOrientation(LinearLayout.HORIZONTAL);
        m_endTools.setGravity(Gravity.CENTER_VERTICAL);
        addView(m_endTools, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        // Each end tool goes in at index 0, so after these four calls the row reads, from the
        // start: options menu, feedback, notifications, search.
        m_searchView = createTool(R.drawable.abc_ic_search_api_material, "search");
        // The notification button: its badge shows what waits; a tap opens the notification centre.
        TwsNotificationButton notificationButton = new TwsNotificationButton(context);
        // Refreshed once at creation so the badge is current from the start.
        notificationButton.updateNotificationButton();
        addTool(notificationButton, size, size, Gravity.END);
        m_notificationView = notificationButton;
        m_feedbackView = createTool(android.R.drawable.ic_menu_edit, "feedback");
        m_optionsMenuView = createTool(R.drawable.abc_ic_menu_overflow_material, VerticalEllipsisForConfig.TAG);
        // Runs after m_navigationView exists, so a new toolbar shows the back icon until a screen
        // sets another type.
        setNavigationType(defaultNavigationType());
    }

    /** Screens show the back button unless they choose otherwise. */
    /**
     * The navigation icon of a root screen: none (the nav menu opens the drawer).
     */
    public static NavDefaultDrawable getRootNavDrawable() {
        // NONE has icon id 0, so passing it to setNavigationType hides the navigation button.
        return NavDefaultDrawable.NONE;
    }

    public static NavDefaultDrawable defaultNavigationType() {
        return NavDefaultDrawable.BACK;
    }

    private ImageView createTool(int iconId, String tag) {
        ImageView tool = new ImageView(getContext());
        tool.setImageResource(iconId);
        tool.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The padding shrinks the drawable's area inside the tool's square, and with CENTER_INSIDE
        // the icon is scaled down to fit but never enlarged.
        int p = toolPadding();
        tool.setPadding(p, p, p, p);
        tool.setTag(tag);
        tool.setContentDescription(tag);
        addTool(tool, toolSize(), toolSize(), Gravity.END);
        return tool;
    }

    /** Width and height of a tool: 48dp. */
    public int toolSize() {
        // Converts dp to pixels and rounds, e.g. at density 2.75 this is 48 * 2.75 = 132 px.
        return Math.round(48 * getResources().getDisplayMetrics().density);
    }

    /** Padding inside a tool: 12dp. */
    public int toolPadding() {
        // At density 2.75 this is 12 * 2.75 = 33 px on each side, which leaves 66 px for the icon
        // in a 132 px tool.
        return Math.round(12 * getResources().getDisplayMetrics().density);
    }

    /** Adds a tool at the start (after the title) or at the end, before the tools there. */
    public void addTool(View tool, int width, int height, int gravity) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Only a gravity with START set and END not fully set goes to the start row, where it is
        // appended after the title. END, START|END, and anything else such as CENTER_VERTICAL go
        // to the end row.
        if ((gravity & Gravity.START) == Gravity.START && (gravity & Gravity.END) != Gravity.END) {
            m_startTools.addView(tool, lp);
        } else {
            // Index 0 puts the new tool before all existing end tools, so the most recently added
            // end tool appears first.
            m_endTools.addView(tool, 0, lp);
        }
    }

    public void removeTool(View tool) {
        // Uses the view's actual parent, so this removes a tool from either row; a detached tool
        // is left alone.
        ViewGroup parent = (ViewGroup) tool.getParent();
        if (parent != null) {
            parent.removeView(tool);
        }
    }

    /** Adds a tool with its own size (from its layout) and margins, first among the end tools. */
    public void addCustomTool(View tool, int gravity, int rightMargin, int leftMargin, int topMargin, int bottomMargin) {
        m_endTools.addView(tool, 0, customParams(tool, gravity, rightMargin, leftMargin, topMargin, bottomMargin));
    }

    /** Like addCustomTool, but after all end tools. */
    public void addCustomToolToEnd(View tool, int gravity, int rightMargin, int leftMargin, int topMargin, int bottomMargin) {
        m_endTools.addView(tool, customParams(tool, gravity, rightMargin, leftMargin, topMargin, bottomMargin));
    }

    private static LinearLayout.LayoutParams customParams(View tool, int gravity, int rightMargin, int leftMargin,
                                                          int topMargin, int bottomMargin) {
        // Keeps the width and height the tool already carries, e.g. from its inflated layout; a
        // tool without params wraps its content.
        ViewGroup.LayoutParams given = tool.getLayoutParams();
        LinearLayout.LayoutParams lp = given != null
                ? new LinearLayout.LayoutParams(given.width, given.height)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        // setMargins takes left, top, right, bottom, so the arguments are given in that order
        // rather than in this method's right-first order.
        lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        return lp;
    }

    public void setNavigationType(NavDefaultDrawable type) {
        m_navigationType = type;
        // A null type or NONE (icon id 0) hides the button with GONE, so the title moves to the
        // start. The type is stored first, so getNavigationType can return null.
        if (type == null || type.iconId() == 0) {
            m_navigationView.setVisibility(View.GONE);
        } else {
            m_navigationView.setImageResource(type.iconId());
            // The enum name, e.g. "BACK", becomes the accessibility description.
            m_navigationView.setContentDescription(type.name());
            m_navigationView.setVisibility(View.VISIBLE);
        }
    }

    public NavDefaultDrawable getNavigationType() {
        return m_navigationType;
    }

    public View getNavigationView() {
        return m_navigationView;
    }

    /** Replaces the title view with the given one (a TextView takes setTitleText). */
    public void setTitleView(View titleView) {
        // Keeping the old position puts the new title in the same place, between the navigation
        // button and any start tools.
        int index = m_startTools.indexOfChild(m_titleView);
        m_startTools.removeView(m_titleView);
        m_titleView = titleView;
        // If the old title was no longer in the row (index -1), the new one is appended at the end
        // instead.
        m_startTools.addView(titleView, index < 0 ? m_startTools.getChildCount() : index,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public View getTitleView() {
        return m_titleView;
    }

    public void setTitleText(CharSequence text) {
        // A title that is not a TextView ignores the text without an error.
        if (m_titleView instanceof TextView) {
            ((TextView) m_titleView).setText(text);
        }
    }

    public SearchDefault getSearchDefault() {
        return m_searchDefault;
    }

    public View getSearchView() {
        return m_searchView;
    }

    public View getNotificationView() {
        return m_notificationView;
    }

    public View getOptionsMenuView() {
        return m_optionsMenuView;
    }

    public View getFeedbackView() {
        return m_feedbackView;
    }
}
