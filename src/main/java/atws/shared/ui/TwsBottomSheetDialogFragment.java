package atws.shared.ui;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The base of the app's bottom sheets: a material bottom sheet dialog fragment; subclasses give
 * the content in onCreateView.
 */
public class TwsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /** Shows the sheet with the tag unless one with that tag is already shown. */
    public void showIfAbsent(androidx.fragment.app.FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) == null) {
            show(manager, tag);
        }
    }
}
