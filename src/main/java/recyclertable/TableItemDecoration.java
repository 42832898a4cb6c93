/*
 * Paints a light grey vertical line over each child's right edge after the children are drawn,
 * with a stroke of one pixel or the screen density, whichever is larger.
 */
package recyclertable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the column dividers of a table row: a thin line at the right edge of each cell.
 */
public class TableItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint m_paint = new Paint();

    public TableItemDecoration(RecyclerTableFragmentLogic logic, Context context) {
        m_paint.setColor(Color.LTGRAY);
        // At a density of 3 the stroke is 3 px, while below 1, for example 0.75, it stays at 1 px.
        m_paint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View cell = parent.getChildAt(i);
            canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), m_paint);
        }
    }
}
