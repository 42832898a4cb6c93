/*
 * Builds a bottom sheet fragment from the arguments bundle it is given.
 */
package atws.shared.dialogs;

import android.os.Bundle;

import atws.shared.ui.TwsBottomSheetDialogFragment;

public interface BottomSheetFactory {
    TwsBottomSheetDialogFragment createBottomSheetFragment(Bundle args);
}
