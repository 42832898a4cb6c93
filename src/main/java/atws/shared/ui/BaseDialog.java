package atws.shared.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A screen's dialog shown as a bottom sheet.
 */
public class BaseDialog extends BottomSheetDialog {
    public BaseDialog(Context context) {
        super(context);
    }

    /** The content sits in a container of its own: its parent's parent is the sheet, whose behaviour callers look up. */
    @Override
    public void setContentView(View view) {
        FrameLayout container = new FrameLayout(getContext());
        container.addView(view);
        super.setContentView(container);
    }
}
