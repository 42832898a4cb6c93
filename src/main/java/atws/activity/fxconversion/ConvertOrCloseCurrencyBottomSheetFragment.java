package atws.activity.fxconversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import atws.app.R;

/**
 * Offers to convert a currency balance or to close the cash position in it.
 */
public class ConvertOrCloseCurrencyBottomSheetFragment extends BottomSheetDialogFragment {
    public static final String TEXT_ARG = "text";

    public static final String TAG = "ConvertOrCloseCurrencyBottomSheetFragment";
    public static final String CURRENCY_ARG = "currency";

    public static void convertCurrencyOrShowDialog(FragmentManager fragmentManager, Activity activity, String currency) {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        ConvertOrCloseCurrencyBottomSheetFragment sheet = new ConvertOrCloseCurrencyBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(CURRENCY_ARG, currency);
        args.putString(TEXT_ARG, currency);
        sheet.setArguments(args);
        sheet.show(fragmentManager, TAG);
    }

    /** Opens the sheet for every currency of the account (no currency chosen), under the tag. */
    public static void show(FragmentManager fragmentManager, Activity activity, String tag) {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        ConvertOrCloseCurrencyBottomSheetFragment sheet = new ConvertOrCloseCurrencyBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(TEXT_ARG, activity.getString(R.string.CONVERT_CURRENCY));
        sheet.setArguments(args);
        sheet.show(fragmentManager, tag);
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
