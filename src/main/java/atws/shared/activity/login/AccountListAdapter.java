/*
 * Backs a RecyclerView list of SessionToken accounts, where each row is inflated from a chosen
 * layout and shows the token's display name. RecyclerView calls onCreateViewHolder to inflate a
 * row and wrap it in an AccountViewHolder, then onBindViewHolder. That call goes through
 * bindAccount, so the base adapter binds the row first and the title is set afterwards. positionOf
 * and indexOfAccount map a token back to its row by equals.
 */
package atws.shared.activity.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.ui.BaseRecyclerAdapter;

import tokens.SessionToken;

import java.util.ArrayList;

import res.LayoutIds;
import res.ResourceIds2;

public class AccountListAdapter extends BaseRecyclerAdapter {
    public final LayoutInflater inflater;
    public final ArrayList items;
    public final int itemLayoutRes;

    public AccountListAdapter(ArrayList accounts, Context context) {
        this(accounts, context, LayoutIds.account_list_item);
    }

    public AccountListAdapter(ArrayList accounts, Context context, int pItemLayoutRes) {
        super(0, 0);
        // A null list becomes an empty one, so getItemCount and the lookups need no null check. A
        // non-null list is kept by reference, so later changes made to it by the caller show up
        // here.
        this.items = accounts == null ? new ArrayList(0) : accounts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayoutRes = pItemLayoutRes;
    }

    @Override
    public int positionOf(Object id) {
        return indexOfAccount((SessionToken) id);
    }

    @Override
    public SessionToken getItem(int position) {
        return (SessionToken) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Linear scan using equals that returns the first match. An account that is not in a
     * three-item list yields -1, not 3.
     */
    public int indexOfAccount(SessionToken account) {
        for (int i = 0; i < items.size(); i++) {
            if (((SessionToken) items.get(i)).equals(account)) {
                return i;
            }
        }
        return -1;
    }

    public void bindAccount(AccountViewHolder holder, int position) {
        super.bindItem(holder, position);
        holder.titleView.setText(((SessionToken) items.get(position)).getDisplayName());
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = inflater.inflate(itemLayoutRes, parent,false);
        return new AccountViewHolder(view, this);
    }

    public static class AccountViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        public final TextView titleView;
        public final ImageView iconView;

        public AccountViewHolder(View view, BaseRecyclerAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(ResourceIds2.account_name);
            // The icon view is not looked up, so iconView stays null on every holder made here.
            iconView = null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAccount((AccountViewHolder) holder, position);
    }
}
