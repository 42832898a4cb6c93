package atws.shared.ui.table;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the rows of a list: a vertical gap between neighbouring items (none above the first).
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACING_DP = 8;

    private final int m_spacingPx;

    public ItemSpacingDecoration(Context context) {
        m_spacingPx = Math.round(SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position > 0 ? m_spacingPx : 0, 0, 0);
    }
}
