package atws.shared.activity.base;

import android.view.View;

import java.util.List;

/**
 * A screen whose toolbar takes tool views added by its content.
 */
public interface ToolbarToolViewsHost {
    /**
     * Whether a tool view with the tag shows in the toolbar.
     */
    boolean toolViewPresent(String tag);

    /**
     * The tool views with the tag, in every toolbar of the screen.
     */
    List findViewInToolbar(String tag);
}
