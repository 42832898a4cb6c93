package atws.shared.ui.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the rows of a list: a vertical gap between neighbouring items (none above the first).
 * With a callback, the gap goes below the rows it asks for, and a thin line is drawn in it, starting
 * at the row's offset and ending at its default offset from the other side.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACING_DP = 8;

    private final int m_spacingPx;
    private final ItemSpacingCallback m_callback;
    private final Paint m_paint = new Paint();

    public ItemSpacingDecoration(Context context) {
        this(null, context);
    }

    public ItemSpacingDecoration(ItemSpacingCallback callback, Context context) {
        m_callback = callback;
        m_spacingPx = Math.round(SPACING_DP * context.getResources().getDisplayMetrics().density);
        m_paint.setColor(0x1F808080);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (m_callback == null) {
            outRect.set(0, position > 0 ? m_spacingPx : 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, position != RecyclerView.NO_POSITION && m_callback.shouldSpace(position) ? m_spacingPx : 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (m_callback == null) {
            return;
        }
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !m_callback.shouldSpace(position)) {
                continue;
            }
            int start = m_callback.getOffset(position);
            int end = m_callback.getDefaultOffset(position);
            float y = child.getBottom() + m_spacingPx / 2f;
            c.drawLine(rtl ? end : start, y, parent.getWidth() - (rtl ? start : end), y, m_paint);
        }
    }

    /** Which rows get a gap below them, and where its line starts and ends (pixels from each side). */
    public interface ItemSpacingCallback {
        int getOffset(int position);

        int getDefaultOffset(int position);

        boolean shouldSpace(int position);
    }
}
