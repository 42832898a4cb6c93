/*
 * Draws a thin line under each row of a RecyclerView: getItemOffsets reserves m_height pixels
 * below every item, and onDraw paints a rectangle of that height into the gap, spanning the list's
 * width inside its left and right padding.
 */
package atws.shared.ui.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line under each row of a table list.
 */
public class TableDivider extends RecyclerView.ItemDecoration {
    private final Paint m_paint = new Paint();
    private final int m_height;

    public TableDivider(Context context) {
        m_paint.setColor(0x33808080);
        // One density-independent pixel rounded to whole pixels, never below 1; density 2.625
        // gives 3, while 0.4 would round to 0, so 1 is used.
        m_height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, m_height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + m_height, m_paint);
        }
    }
}
