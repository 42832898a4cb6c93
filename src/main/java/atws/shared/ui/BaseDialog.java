package atws.shared.ui;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A screen's dialog shown as a bottom sheet.
 */
public class BaseDialog extends BottomSheetDialog {
    public BaseDialog(Context context) {
        super(context);
    }
}
