/*
 * Tells the user in a bottom sheet that a contract can't be traded in the app. showDialog builds
 * the message from the contract's symbol and stores it as the TEXT_ARG argument before showing the
 * sheet under TAG. onCreateView reads that argument back into a padded TextView, so the text lives
 * in the fragment's arguments rather than in a field.
 */
package atws.impact.app.unsupported;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import atws.app.R;

import control.Record;

import mktdata.BondFlagsList;

import mktdata.RequestConstants;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Tells the user that a contract cannot be traded in the Impact app.
 */
public class UnsupportedContractBottomSheetDialog extends BottomSheetDialogFragment {
    public static final String TEXT_ARG = "text";

    public static final String TAG = "UnsupportedContractBottomSheetDialog";

    /**
     * The market data fields the sheet shows of the contract.
     */
    public static BondFlagsList requiredMktData() {
        return new BondFlagsList(RequestConstants.SYMBOL, RequestConstants.SEC_TYPE);
    }

    public static void showDialog(FragmentActivity activity, Record contract) {
        // show() commits a fragment transaction, and a commit after the state is saved throws, so
        // the sheet is silently skipped then; a null activity also shows nothing.
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        UnsupportedContractBottomSheetDialog sheet = new UnsupportedContractBottomSheetDialog();
        Bundle args = new Bundle();
        String symbol = contract != null ? contract.symbol() : null;
        // The symbol fills the IMPACT_UNSUPPORTED_CONTRACT format; a null contract or a null
        // symbol falls back to the IMPACT_THIS_CONTRACT text.
        args.putString(TEXT_ARG, activity.getString(R.string.IMPACT_UNSUPPORTED_CONTRACT, symbol != null ? symbol : activity.getString(R.string.IMPACT_THIS_CONTRACT)));
        sheet.setArguments(args);
        sheet.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        // 24 dp converted to pixels, e.g. density 2.0 gives 48 px on every side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        Bundle args = getArguments();
        // Without arguments the view shows no text.
        text.setText(args != null ? args.getString(TEXT_ARG) : null);
        return text;
    }
}
