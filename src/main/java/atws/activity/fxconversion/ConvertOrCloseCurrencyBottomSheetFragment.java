/*
 * Shows a bottom sheet with a line of text and two buttons, Convert Currency and Close Cash
 * Positions. Each button starts its screen from the hosting activity and then dismisses the sheet.
 * The two static openers differ only in the text and tag they give the sheet. Both do nothing when
 * there is no fragment manager or its state is already saved.
 */
package atws.activity.fxconversion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import atws.activity.base.BaseActivity;
import atws.activity.converter.CloseCurrenciesActivity;
import atws.activity.converter.ConverterActivity;
import atws.app.R;
import atws.shared.util.ResultCallback;

/**
 * Offers to convert a currency balance or to close the cash position in it.
 */
public class ConvertOrCloseCurrencyBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Argument key of the line of text shown above the buttons.
     */
    public static final String TEXT_ARG = "text";

    public static final String TAG = "ConvertOrCloseCurrencyBottomSheetFragment";
    public static final String CURRENCY_ARG = "currency";

    public static void convertCurrencyOrShowDialog(FragmentManager fragmentManager, Activity activity, String currency) {
        // Showing the sheet commits a fragment transaction, which would throw once the manager's
        // state is saved, so the request is dropped instead.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        ConvertOrCloseCurrencyBottomSheetFragment sheet = new ConvertOrCloseCurrencyBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(CURRENCY_ARG, currency);
        // The currency itself is the sheet's text, so "EUR" shows as EUR.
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

    /**
     * The sheet's text, then its two actions: Convert Currency opens the converter, Close Cash
     * Positions the close-currencies screen (with the sheet's tag as its source).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(requireContext());
        // Converts 24 density-independent pixels to whole pixels, truncated; at density 2.75 this
        // gives 66.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        Bundle args = getArguments();
        text.setText(args != null ? args.getString(TEXT_ARG) : null);
        root.addView(text);
        root.addView(action(R.id.convert_sheet_convert, R.string.CONVERT_CURRENCY,
                activity -> ConverterActivity.startActivity(activity, null)));
        // getTag is the tag the sheet was shown with: TAG when opened by
        // convertCurrencyOrShowDialog, or the caller's tag when opened by show.
        root.addView(action(R.id.convert_sheet_close, R.string.CLOSE_CASH_POSITIONS,
                activity -> CloseCurrenciesActivity.startActivity(activity, getTag())));
        return root;
    }

    /**
     * Builds one action button from the given view id and string resource.
     */
    private Button action(int id, int text, ResultCallback<BaseActivity> start) {
        Button button = new Button(requireContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            // A host that is not a BaseActivity starts nothing, yet the sheet is still dismissed.
            if (getActivity() instanceof BaseActivity) {
                start.onResult((BaseActivity) getActivity());
            }
            dismiss();
        });
        return button;
    }
}
