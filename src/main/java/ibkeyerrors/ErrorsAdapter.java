/*
 * Lists every KeyCallbackError constant, one row each in declaration order, using the platform's
 * two-line list item. A position indexes straight into the values() array. getItem wraps the
 * constant in a new LorvaViaErrorMessages on each call, and binding shows the constant's name in
 * the first line and that wrapper's title for it in the second.
 */
package ibkeyerrors;

import android.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import AlvoVik.KeyCallbackError;

import atws.lorvavia.LorvaViaErrorMessages;
import atws.shared.ui.BaseRecyclerAdapter;

/**
 * The IB Key error catalogue: one row per KeyCallbackError, showing its name and its title.
 */
public class ErrorsAdapter extends BaseRecyclerAdapter<LorvaViaErrorMessages, BaseRecyclerAdapter.BaseViewHolder> {
    private final LayoutInflater m_inflater;
    private final KeyCallbackError[] m_errors = KeyCallbackError.values();

    public ErrorsAdapter(Context context) {
        m_inflater = LayoutInflater.from(context);
    }

    @Override
    public LorvaViaErrorMessages getItem(int position) {
        return new LorvaViaErrorMessages(m_errors[position]);
    }

    @Override
    public int getItemCount() {
        return m_errors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View row = m_inflater.inflate(R.layout.simple_list_item_2, parent, false);
        return new BaseViewHolder(row, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        KeyCallbackError error = m_errors[position];
        ((TextView) holder.itemView.findViewById(R.id.text1)).setText(error.name());
        ((TextView) holder.itemView.findViewById(R.id.text2)).setText(getItem(position).getTitle(error));
    }
}
