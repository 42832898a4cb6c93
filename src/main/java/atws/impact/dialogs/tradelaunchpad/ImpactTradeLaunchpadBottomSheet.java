package atws.impact.dialogs.tradelaunchpad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The trade launchpad of the Impact app (buy, sell, search). Shortest form: its actions are not part of this build.
 */
public class ImpactTradeLaunchpadBottomSheet extends BottomSheetDialogFragment {
    public static final String TEXT_ARG = "text";

    public static ImpactTradeLaunchpadBottomSheet newInstance() {
        return new ImpactTradeLaunchpadBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        Bundle args = getArguments();
        text.setText(args != null ? args.getString(TEXT_ARG) : null);
        return text;
    }
}
