package atws.shared.activity.orders;

import android.view.View;

/**
 * An order parameter's editor: an OrderController with the container view that holds its widgets.
 */
public interface ParamEditor extends OrderController {
    View getContainer();
}
