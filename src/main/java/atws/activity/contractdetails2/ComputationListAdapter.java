/*
 * A RecyclerView adapter that shows search result items as computation rows of three kinds:
 * headers, warnings and name/value rows. setItems wraps each entry in a ComputationListItem and
 * refreshes the whole list. getItemViewType maps each item's flags to type 0, 1 or 2,
 * onCreateViewHolder builds the holder with the matching layout, and onBindViewHolder lets that
 * holder fill its views. An item that has none of the checked flags gets type -1, which
 * onCreateViewHolder rejects with an IllegalArgumentException.
 */
package atws.activity.contractdetails2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.SearchResultList;

import l8.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ComputationListAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    /**
     * Replaced as a whole by setItems; positions index straight into this list.
     */
    private final List<ComputationListItem> items;

    public ComputationListAdapter(Context ctx) {
        items = new ArrayList<ComputationListItem>();
        inflater = LayoutInflater.from(ctx);
    }

    private void bindItem(ComputationViewHolder holder, int pos) {
        ComputationListItem item = items.get(pos);
        holder.bind(item.getData());
    }

    @Override
    public ComputationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ComputationViewHolder result;

        // These numbers must stay in step with the values returned by getItemViewType.
        switch (viewType) {
            case 0:
                result = new HeaderViewHolder(inflater, parent);
                break;
            case 1:
                result = new WarningViewHolder(inflater, parent);
                break;
            case 2:
                result = new DefaultViewHolder(inflater, parent);
                break;
            default:
                throw new IllegalArgumentException("View type of " + viewType + " is not supported.");
        }

        return result;
    }

    /**
     * Clears the old items before copying, then notifyDataSetChanged rebinds every row. A null
     * list throws in the for-each loop.
     */
    public void setItems(List<SearchResultList.SearchResultItem> data) {
        items.clear();
        for (SearchResultList.SearchResultItem entry : data) {
            items.add(new ComputationListItem(entry));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The order of the checks sets precedence: an item that is both bold and warn is shown as a
     * header, and one that is warn and list is shown as a warning.
     */
    @Override
    public int getItemViewType(int position) {
        ComputationListItem item = items.get(position);

        if (item.isHeader()) {
            return 0;
        }

        if (item.isWarning()) {
            return 1;
        }

        if (item.isAlternate() || item.isOther()) {
            return 2;
        }

        // This value has no holder, so creating a view for such an item throws.
        return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ComputationViewHolder) holder, position);
    }

    /**
     * A thin wrapper that turns the raw item's style flags into row roles: bold means header, warn
     * means warning, and unstyled or list means a default row.
     */
    private static class ComputationListItem {
        private final SearchResultList.SearchResultItem data;

        /**
         * Model for computation row in contract details
         */
        ComputationListItem(SearchResultList.SearchResultItem data) {
            this.data = data;
        }

        SearchResultList.SearchResultItem getData() {
            return data;
        }

        boolean isAlternate() {
            return data.isUnstyled();
        }

        boolean isHeader() {
            return data.isBold();
        }

        boolean isOther() {
            return data.isList();
        }

        boolean isWarning() {
            return data.isWarn();
        }
    }

    /**
     * Looks up both label and value by shared ids; header and warning holders only use the label.
     */
    private static abstract class ComputationViewHolder extends RecyclerView.ViewHolder {

        protected final TextView label;
        protected final TextView value;

        public ComputationViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.label);
            this.value = (TextView) itemView.findViewById(R.id.value);
        }

        public abstract void bind(SearchResultList.SearchResultItem data);
    }

    private static class HeaderViewHolder extends ComputationViewHolder {

        public HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.pnl_computation_list_header, parent, false));
        }

        public void bind(SearchResultList.SearchResultItem data) {
            label.setText(data.getName());
        }
    }

    private static class WarningViewHolder extends ComputationViewHolder {

        public WarningViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.pnl_computation_list_warning, parent, false));
        }

        public void bind(SearchResultList.SearchResultItem data) {
            label.setText(data.getName());
        }
    }

    private static class DefaultViewHolder extends ComputationViewHolder {

        public DefaultViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.pnl_computation_list_default, parent, false));
        }

        @Override
        public void bind(SearchResultList.SearchResultItem data) {
            label.setText(data.getName());
            final String dataValue = data.getValue();
            // Null or empty values clear the value view, so only non-empty text is bidi-wrapped
            // into the value view.
            if (!StringUtils.isNotEmpty(dataValue)) {
                value.setText(null);
                return;
            }
            // BaseUIUtil.toDisplayText prepares the non-empty value for display.
            value.setText(BaseUIUtil.toDisplayText(dataValue));
        }
    }
}
