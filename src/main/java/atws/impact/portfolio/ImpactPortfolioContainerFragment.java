package atws.impact.portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.activity.base.BaseFragment;
import atws.activity.portfolio.PortfolioFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact portfolio container root screen that the navigator's class registry names. Shortest
 * form: it hosts the positions page (PortfolioFragment) and has no data of its own.
 */
public class ImpactPortfolioContainerFragment extends BaseFragment<BaseSubscription> {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }

    @Override
    public View onCreateViewGuarded(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.portfolio_container, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.portfolio_page, new PortfolioFragment()).commitNow();
        }
    }
}
