/*
 * Shows a bottom sheet whose only view is a padded text line holding the status string stored
 * under STATUS_ARG. Callers put that text in a Bundle and pass the Bundle to newInstance.
 */
package atws.impact.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.ui.TwsBottomSheetDialogFragment;

/**
 * Shows the status of an order (after it was submitted) in a bottom sheet: the status text given
 * in the arguments.
 */
public class OrderStatusBottomSheetDialogFragment extends TwsBottomSheetDialogFragment {
    public static final String STATUS_ARG = "atws.order.status.text";

    public static OrderStatusBottomSheetDialogFragment newInstance(Bundle args) {
        OrderStatusBottomSheetDialogFragment sheet = new OrderStatusBottomSheetDialogFragment();
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        // Turns 24 dp into pixels with the screen density; for example, a density of 3 gives 72 px
        // on each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        Bundle args = getArguments();
        // With no arguments, or no string under the key, the text view is given null rather than
        // failing.
        text.setText(args != null ? args.getString(STATUS_ARG) : null);
        return text;
    }
}
