package atws.shared.activity.orders;

import android.view.View;

/**
 * An order parameter's editor: an OrderController with the container view that holds its widgets and the view
 * that shows its value.
 */
public interface ParamEditor extends OrderController {
    View getContainer();

    View getInputView();
}
