/*
 * Declares the toolbar operations a host offers, such as title, navigation type and tool views.
 * Most of them have empty defaults or defaults that return null. The static applyToolbarRules sets
 * each toolbar's icons from what the current fragment and activity allow.
 */
package atws.activity.base;

import android.app.Activity;
import android.view.View;

import atws.shared.fyi.TwsNotificationButton;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.component.VerticalEllipsisForConfig;
import atws.shared.util.BaseUIUtil;

import control.ControlState;

import java.util.List;

import pagemenu.PageMenuUtils;

public interface ToolbarHost {

  default void refreshToolbar() {}

  void setTitle(final String title, final int subTitleId);

  void setNavigationType(final TwsToolbar.NavDefaultDrawable type);

  List addToolbarCustomToolView(int placeHolderViewId, int viewLayoutId, int width, int height, int margin, int iconViewId, String viewTag);

  /**
   * Defaults return null; hosts that support these tool views must override them.
   */
  default List addToolbarCustomToolViewToTheEnd(int placeHolderViewId, int viewLayoutId, int width, int height, int margin, int iconViewId, String viewTag) {
    return null;
  }

  default List addToolbarToolView(int placeHolderViewId, int viewLayoutId, String viewTag) {
    return null;
  }

  default List addToolbarToolView(int placeHolderViewId, String viewTag) {
    return null;
  }

  default void removeToolbarToolView(String iconViewId) {} // override if custom implementation is required at id

  default void removeToolbarToolView(List<View> viewHolder) {}

  void clearToolbarToolViews();

  List findViewInToolbar(String iconViewId);

  List findViewInToolbar(int iconViewId);

  default void setSearchVisibility(int visibility) {}

  // true if such view present in toolbar
  default boolean toolViewPresent(String tag) {
    return false;
  }

  /**
   * Applies the same fragment-driven rules to every given toolbar. It shows or hides the config
   * icon first, then sets notifications, search, the options menu, feedback and navigation on each
   * toolbar.
   */
  static void applyToolbarRules(List<TwsToolbar> toolbars, Activity activity, BaseFragment2 fragment) {
    // The config icon needs both the fragment's three-dot permission and at least one config item
    // for the activity.
    final boolean allowConfigurationIcon = fragment.allowThreeDotMenu() && PageMenuUtils.hasConfigItems(activity);

    VerticalEllipsisForConfig.showHidePageConfigurationIcon(activity.getWindow().getDecorView(), allowConfigurationIcon);

    for (TwsToolbar toolbar : toolbars) {
      // notifications icon
      final View notificationView = toolbar.getNotificationView();
      if (notificationView != null) {
        // Visibility follows the fragment; a TwsNotificationButton also refreshes its own state.
        BaseUIUtil.setVisible(notificationView, fragment.allowNotificationsOnToolbar());
        if (notificationView instanceof TwsNotificationButton) {
          ((TwsNotificationButton) notificationView).updateNotificationButton();
        }
        notificationView.requestLayout();
      }

      final boolean allowGlobalSearch = fragment.allowGlobalSearch();

      // search mini
      final View searchView = toolbar.getSearchView();
      if (searchView != null) {
        BaseUIUtil.setVisible(searchView, allowGlobalSearch);
      }

      // title in search mini mode must be clickable to invoke global search
      if (toolbar.getSearchDefault() == TwsToolbar.SearchDefault.MINI) {
        final View titleView = toolbar.getTitleView();
        if (titleView != null) {
          titleView.setClickable(allowGlobalSearch);
        }
      }

      // config items
      final View optionsMenuView = toolbar.getOptionsMenuView();
      if (optionsMenuView != null) {
        BaseUIUtil.setVisible(optionsMenuView, allowConfigurationIcon);
        if (activity instanceof AsyncPageHost) {
          // Clicks reach the page config menu only when the activity is an AsyncPageHost;
          // otherwise no listener is set.
          optionsMenuView.setOnClickListener(v -> ((AsyncPageHost) activity).onPageConfigMenuClick(v));
        }
      }

      // feedback button
      final View feedbackView = toolbar.getFeedbackView();
      // Outside debug builds, feedback shows only when the config icon is hidden, the fragment
      // allows feedback, and the activity is a PageBase that shows the button.
      if (!ControlState.isDebugBuild() && feedbackView != null) {
        BaseUIUtil.setVisible(feedbackView, !allowConfigurationIcon && fragment.allowFeedback() && activity instanceof PageBase && ((PageBase) activity).showFeedbackButton());
      }

      // A null navigation type leaves the toolbar's current navigation as it is.
      final TwsToolbar.NavDefaultDrawable navType = fragment.navigationType(toolbar);
      if (navType != null) {
        toolbar.setNavigationType(navType);
      }
      toolbar.requestLayout();
    }
  }
}
