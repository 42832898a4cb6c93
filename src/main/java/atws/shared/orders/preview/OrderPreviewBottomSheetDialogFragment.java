package atws.shared.orders.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import atws.shared.ui.TwsBottomSheetDialogFragment;

/**
 * The preview of an order in a bottom sheet: each text argument that the order screen put in the
 * arguments shows as a line "name: value".
 */
public class OrderPreviewBottomSheetDialogFragment extends TwsBottomSheetDialogFragment {
    public static final String TAG = "OrderPreviewBottomSheet";

    public static OrderPreviewBottomSheetDialogFragment newOrderPreviewInstance(Bundle args) {
        OrderPreviewBottomSheetDialogFragment sheet = new OrderPreviewBottomSheetDialogFragment();
        sheet.setArguments(args);
        return sheet;
    }

    /** Shows the sheet under its tag. */
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        Bundle args = getArguments();
        if (args != null) {
            for (String key : args.keySet()) {
                Object value = args.get(key);
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                    TextView line = new TextView(requireContext());
                    String name = key.substring(key.lastIndexOf('.') + 1).replace('_', ' ');
                    line.setText(name + ": " + value);
                    list.addView(line);
                }
            }
        }
        return list;
    }
}
