package atws.shared.activity.configmenu;

import android.app.Activity;

import atws.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen (or screen part) with a page configuration menu.
 */
public interface ConfigMenuSupport {

    /**
     * The items of the menu; none by default.
     */
    default List<PageConfigContext> configItemsList() {
        return new ArrayList<>();
    }

    default boolean configItemsPresent() {
        List<PageConfigContext> items = configItemsList();
        return items != null && !items.isEmpty();
    }

    /**
     * Whether the menu is shown as a bottom sheet rather than a dialog.
     */
    default boolean supportsBottomSheetConfigMenu() {
        return true;
    }

    /**
     * Closes the screen's page configuration dialog if it shows.
     */
    default void dismissPageConfigurationDialog() {
        if (this instanceof Activity) {
            ((Activity) this).removeDialog(BaseActivity.PAGE_CONFIGURATION_DIALOG);
        }
    }
}
