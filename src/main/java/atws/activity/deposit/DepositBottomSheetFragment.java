package atws.activity.deposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.bridge.LoginClient;
import atws.app.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Starts a deposit of funds. Deposits need a logged-in live (not paper) session; otherwise a sheet says so.
 */
public class DepositBottomSheetFragment extends BottomSheetDialogFragment {
    public static final String TEXT_ARG = "text";

    public static final String TAG = "DepositBottomSheetFragment";

    /**
     * Whether a deposit can be made now: logged in to a live account.
     */
    public static boolean allowDepositOrShowDialog() {
        LoginClient client = LoginClient.getInstance2();
        return client != null && client.isLoggedIn() && client.getSubscription() != null && !client.getSubscription().isPaper();
    }

    /**
     * Opens the deposit sheet, or tells the user why no deposit can be made.
     */
    public static void depositOrShowDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        DepositBottomSheetFragment sheet = new DepositBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(TEXT_ARG, activity.getString(allowDepositOrShowDialog() ? R.string.DEPOSIT_FUNDS : R.string.DEPOSIT_NOT_AVAILABLE));
        sheet.setArguments(args);
        sheet.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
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
