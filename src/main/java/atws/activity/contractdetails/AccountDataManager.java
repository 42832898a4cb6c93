/*
 * Puts existing button views into RecyclerView cells, one button per position, in list order. Each
 * holder is an empty FrameLayout. Binding clears the cell, detaches the position's button from any
 * parent and adds it, since a View can have only one parent.
 */
package atws.activity.contractdetails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of the position section's button grid: one cell per action button, in order.
 */
public class AccountDataManager extends RecyclerView.Adapter<AccountDataManager.ButtonHolder> {
    private final List<View> m_buttons = new ArrayList<>();

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        // Cells fill the row's width and wrap the button's height.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ButtonHolder(cell);
    }

    @Override
    public void onBindViewHolder(ButtonHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        // A recycled cell may still hold the button of its previous position.
        cell.removeAllViews();
        View button = m_buttons.get(position);
        // Android throws IllegalStateException when a view that still has a parent is added, and
        // another cell may hold this button.
        if (button.getParent() instanceof ViewGroup) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        cell.addView(button);
    }

    @Override
    public int getItemCount() {
        return m_buttons.size();
    }

    static class ButtonHolder extends RecyclerView.ViewHolder {
        ButtonHolder(View itemView) {
            super(itemView);
        }
    }
}
