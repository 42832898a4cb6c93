/*
 * Shows the search filter list and a button that clears recent searches. The fragment needs no
 * live data, so its subscription is the shared empty one.
 */
package atws.activity.selectcontract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.impact.search.RecentSearches;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.UserPersistentStorage;

import atws.shared.sectype.SecurityType;

import java.util.ArrayList;

public class FilterResultFragment extends BaseFragment {
    private FilterAdapter m_adapter;
    private RecyclerView m_list;

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey subscriptionKey, Object... params) {
        // No server data backs this page, so the shared EMPTY subscription is returned.
        return BaseSubscription.EMPTY;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.filter_result, viewGroup, false);
        m_list = (RecyclerView) rootView.findViewById(R.id.list);
        // The list starts from all security types and removes the allowed ones, so FilterLogic
        // gets only the types outside the allowed set. For example, with all types {A, B, C} and
        // allowed {A}, it gets {B, C}.
        ArrayList secTypes = new ArrayList(SecurityType.getAllTypes());
        secTypes.removeAll(SecurityType.getAllowedTypes());
        FilterAdapter filterAdapter = new FilterAdapter(new FilterLogic(secTypes, UserPersistentStorage.getInstance()));
        m_adapter = filterAdapter;
        m_list.setAdapter(filterAdapter);
        rootView.findViewById(R.id.clear_recently_searched).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the recent searches held for the application context, then confirms with
                // a long toast.
                RecentSearches.INSTANCE.get(requireActivity().getApplicationContext(), null).clear();
                Toast.makeText(requireActivity(), R.string.CLEAR_RECENTLY_SEARCHED_TOAST, Toast.LENGTH_LONG).show();
            }
        });
        return rootView;
    }
}
