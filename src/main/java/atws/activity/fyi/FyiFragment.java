package atws.activity.fyi;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import app.fyi.ImpactFyiListLogic;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.fyi.BaseFyiListLogic;
import atws.shared.fyi.BaseFyiTableModelAdapter;
import atws.shared.fyi.FyiListLogicImpl;
import atws.shared.fyi.FyiScreen;
import atws.ui.table.TableListFragment;
import control.ControlState;

/**
 * The FYI page of the notification screen: the user's FYI notifications (newest first), one row
 * each (FyiListSubscription's table through FyiListLogicImpl's adapter), asked for when the page is
 * shown and again on every FYI update (the Impact build's rows show the disclaimer). Tapping a row opens or closes it; an opened row shows its
 * text and the link to its extended text.
 */
public class FyiFragment extends TableListFragment<FyiListSubscription> implements FyiScreen {
    private final BaseFyiListLogic m_logic = ControlState.isImpactMode() ? new ImpactFyiListLogic(this) : new FyiListLogicImpl(this);

    @Override
    public FyiListSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new FyiDisclaimerSubscription(key);
    }

    @Override
    public int listId() {
        return R.id.fyi_list;
    }

    @Override
    public ListAdapter createTableAdapter() {
        FyiListSubscription subscription = getSubscription();
        BaseFyiTableModelAdapter adapter = m_logic.createAdapter(requireActivity(), subscription.getTableModel());
        subscription.setTableHolder(() -> adapter);
        subscription.getTableModel().setListener(() -> runOnUiThread(adapter::notifyDataSetChanged));
        return adapter;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        list().setOnItemClickListener((parent, row, position, id) ->
                ((BaseFyiTableModelAdapter) tableAdapter()).toggleExpanded(position));
    }

    @Override
    public void updateArrived(Bundle bundle) {
        getSubscription().subscribe();
    }
}
