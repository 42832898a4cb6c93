package atws.activity.selectcontract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * The contract search screen's suggestion area: a container that hosts the quote list fragment
 * that createListFragment() builds (once; a re-created container keeps the restored one).
 */
public abstract class BaseQuoteListContainerFragment extends BaseFragment<BaseSubscription> {

    /**
     * The quote list shown in this container, built from this fragment's arguments.
     */
    public abstract Fragment createListFragment();

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout holder = new FrameLayout(inflater.getContext());
        holder.setId(R.id.fragment_container);
        return holder;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, createListFragment()).commit();
        }
    }
}
