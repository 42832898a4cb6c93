/*
 * A RecyclerView adapter base that reserves adapter position 0 for a spacer row and hands every
 * other row to subclasses. onCreateViewHolder builds the spacer for view type 1 and otherwise
 * calls createItemViewHolder. onBindViewHolder skips position 0 and calls bindItem with the
 * position shifted down by one. Subclasses must therefore report view type 1 at position 0 and
 * count that row in getItemCount, while indexing their own data from 0. The items list lives here
 * and is replaced through setItems.
 */
package atws.activity.selectcontract;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;

import java.util.List;

import resources.StringResources;

/**
 * Base adapter for displaying contracts.
 *
 */
public abstract class BaseContractAdapter extends RecyclerView.Adapter {
    public final QueryContractActivity activity;
    public final LayoutInflater inflater;
    /**
     * Holds whatever list the subclass passes to setItems; it is null until then.
     */
    public List items;

    public BaseContractAdapter(QueryContractActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View view) {
            super(view);
        }
    }

    public QueryContractActivity getActivity() {
        return activity;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public long getItemId(int position) {
        // Stable ids equal the adapter position, so a row's id changes whenever rows above it are
        // added or removed.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the spacer and carries no data, so bindItem sees adapter position 1 as 0
        // and position 5 as 4.
        if (position != 0) {
            bindItem(holder, position - 1);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is the spacer at the top of the list
        if (viewType == 1) {
            View view = new View(parent.getContext());
            // The spacer is a bare View as wide as the list and as tall as the card_margin
            // dimension, truncated to whole pixels.
            view.setLayoutParams(
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    (int) StringResources.getDimension(R.dimen.card_margin)));

            return new SpacerViewHolder(view);
        }
        // Every view type other than 1 is left to the subclass.
        return createItemViewHolder(parent, viewType);
    }
}
