/*
 * Indents an order row's gap view according to the row's depth in the order tree. bind accepts any
 * OrderItem row and sets the gap to depth times a fixed pixel unit, hiding the gap at depth zero.
 * OrderHeaderViewHolder owns one of these and calls updateGap directly.
 */
package jaltavio.rows;

import android.view.View;
import android.view.ViewGroup;

import atws.shared.ui.table.CellRenderer;

import g.OrderItem;

import res.ResourceIds;
import res.ResourceIds2;

import m.TableRow;

import utils.Logger2;

import resources.StringResources;

public class GapViewHolder extends CellRenderer
{
    /**
     * Pixel width of one depth step, read once from a dimension resource when the class loads.
     */
    public static final int GAP_UNIT = StringResources.getDimensionPixelSize(ResourceIds.order_child_gap_width);
    public final View gapView;

    public GapViewHolder(View view)
    {
        super(view);
        gapView = view.findViewById(ResourceIds2.order_child_gap);
        // A layout without the gap view is only logged; updateGap then does nothing for this
        // holder.
        if (gapView == null) {
            Logger2.err("Unable to find order child gap view");
        }
    }

    public static int widthOf(int gaps)
    {
        return gaps * GAP_UNIT;
    }

    public static int scaledWidth(int gaps, int unitWidth)
    {
        return gaps * unitWidth;
    }

    @Override
    public void bind(TableRow row)
    {
        if (!(row instanceof OrderItem))
            return;

        OrderItem container = (OrderItem)row;
        updateGap(container);
    }

    public void updateGap(OrderItem item)
    {
        if (gapView == null)
            return;

        int npa = item.getDepth();
        // A top-level order has depth zero, so its gap is removed from layout instead of given
        // zero width. At depth 2 with a 12 px unit, the gap is 24 px wide.
        if (npa == 0) {
            gapView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams gap = gapView.getLayoutParams();
            gap.width = widthOf(npa);
            gapView.setLayoutParams(gap);
            gapView.setVisibility(View.VISIBLE);
        }
    }

}
