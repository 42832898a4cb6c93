package atws.shared.activity.configmenu;

import java.util.List;

/**
 * A shown page configuration menu: told when its items change, and which items (by title) to show
 * or hide.
 */
public interface PageConfigDialogListener {
    void onItemsChanged();

    /**
     * Pairs of (item title, visible).
     */
    void applyProperties(List propertiesList);
}
