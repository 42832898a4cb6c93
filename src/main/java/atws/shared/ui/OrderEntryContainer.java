package atws.shared.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A sheet that slides up from the bottom of the screen (chart settings, page configuration).
 * The content view is held in a container of its own inside the sheet (content -> container ->
 * bottom sheet). Subclasses hear when the user collapses it to its peek height.
 */
public class OrderEntryContainer extends BottomSheetDialog {
    public OrderEntryContainer(@NonNull Context context) {
        super(context);
        listenToSheet();
    }

    public OrderEntryContainer(@NonNull Context context, int theme) {
        super(context, theme);
        listenToSheet();
    }

    private void listenToSheet() {
        getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    onCollapsed();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void setContentView(@NonNull View view) {
        FrameLayout container = new FrameLayout(getContext());
        container.addView(view);
        super.setContentView(container);
    }

    /**
     * The sheet went back to its peek height.
     */
    public void onCollapsed() {
    }
}
