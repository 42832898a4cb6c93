package atws.impact.dialogs.openaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import atws.shared.dialogs.NavigationHolder;

import atws.app.R;

/**
 * The sheet a user without an account gets from the contract's Open Account button: its button opens the account
 * application (the registry's open-account screen).
 */
public class ImpactNonClientOpenAccountBottomSheetDialog extends BottomSheetDialogFragment {

    public static ImpactNonClientOpenAccountBottomSheetDialog newInstance() {
        return new ImpactNonClientOpenAccountBottomSheetDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.impact_open_account_sheet, container, false);
        view.findViewById(R.id.btn_open_account).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), NavigationHolder.getWebNavigation().getOpenAccountActivityClass()));
            dismiss();
        });
        return view;
    }
}
