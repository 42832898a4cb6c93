package atws.activity.contractdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import atws.app.R;

/**
 * The sheet a buttons panel shows instead of an order ticket when the contract can't be traded: the reasons the
 * server gave (argument "reason").
 */
public class BaseTradingRestrictedBottomSheetDialog extends BottomSheetDialogFragment {
    public static final String REASON = "reason";

    protected static <T extends BaseTradingRestrictedBottomSheetDialog> T withReason(T dialog, CharSequence reason) {
        Bundle args = new Bundle();
        args.putCharSequence(REASON, reason);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trading_restricted_sheet, container, false);
        ((TextView) view.findViewById(R.id.trading_restricted_reason)).setText(requireArguments().getCharSequence(REASON));
        return view;
    }
}
