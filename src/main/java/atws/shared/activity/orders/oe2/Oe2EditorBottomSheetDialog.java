package atws.shared.activity.orders.oe2;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The editor sheet of an order field (quantity, price...) in the order screen.
 */
public class Oe2EditorBottomSheetDialog extends BottomSheetDialogFragment {
    public static final String TAG = "Oe2EditorBottomSheetDialog";

    private CharSequence m_estimateLabel;

    /**
     * Closes the editor sheet of the screen; true if one was open.
     */
    public static boolean dismissEditor(FragmentActivity activity) {
        Oe2EditorBottomSheetDialog editor = find(activity);
        if (editor == null) {
            return false;
        }
        editor.dismissAllowingStateLoss();
        return true;
    }

    /**
     * The estimate of the order changed: the open editor shows it again.
     */
    public static void updateEstimateLabel(FragmentActivity activity) {
        Oe2EditorBottomSheetDialog editor = find(activity);
        if (editor != null && editor.getView() instanceof TextView) {
            ((TextView) editor.getView()).setText(editor.m_estimateLabel);
        }
    }

    private static Oe2EditorBottomSheetDialog find(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment instanceof Oe2EditorBottomSheetDialog ? (Oe2EditorBottomSheetDialog) fragment : null;
    }
}
