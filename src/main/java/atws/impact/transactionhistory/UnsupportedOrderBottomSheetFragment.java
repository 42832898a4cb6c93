/*
 * Shows a bottom sheet with a single padded text line naming an order, built from a "symbol
 * secType" string that newInstance stores in the fragment arguments for onCreateView to read back.
 */
package atws.impact.transactionhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import atws.app.R;

import orders.OrderDetail;

/**
 * The sheet a tap on an order of a type this app can't edit opens: which order, and that it is changed elsewhere.
 */
public class UnsupportedOrderBottomSheetFragment extends BottomSheetDialogFragment {
    private static final String ORDER = "order";

    public static UnsupportedOrderBottomSheetFragment newInstance(OrderDetail order) {
        UnsupportedOrderBottomSheetFragment fragment = new UnsupportedOrderBottomSheetFragment();
        Bundle args = new Bundle();
        // Only this text is kept, not the OrderDetail, so the arguments bundle the framework
        // restores can rebuild the sheet; for example, "ABC" and "STK" give "ABC STK".
        args.putString(ORDER, order.getSymbol() + " " + order.getSecType());
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "UnsupportedOrderBottomSheetFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // Converts 16 dp to pixels, so a density of 2.0 gives 32 px on each side.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // requireArguments throws when the fragment was not created through newInstance.
        view.setText(getString(R.string.IMPACT_UNSUPPORTED_ORDER, requireArguments().getString(ORDER)));
        return view;
    }
}
