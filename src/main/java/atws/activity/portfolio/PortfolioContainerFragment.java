package atws.activity.portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.configmenu.PageConfigContext;

import java.util.List;

/**
 * The portfolio container root screen that the navigator's class registry names. Shortest form: it
 * hosts the positions page (PortfolioFragment) or the orders tab (PortfolioOrdersFragment), and has no data
 * of its own; its page menu is the page's.
 */
public class PortfolioContainerFragment extends BaseFragment<BaseSubscription> implements ConfigMenuSupport {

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
        view.findViewById(R.id.portfolio_tab_positions).setOnClickListener(v -> showPage(new PortfolioFragment()));
        view.findViewById(R.id.portfolio_tab_orders).setOnClickListener(v -> showPage(new PortfolioOrdersFragment()));
    }

    /** The tab's page in place of the page shown. */
    private void showPage(Fragment page) {
        getChildFragmentManager().beginTransaction().replace(R.id.portfolio_page, page).commitNow();
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        Fragment page = getChildFragmentManager().findFragmentById(R.id.portfolio_page);
        return page instanceof ConfigMenuSupport ? ((ConfigMenuSupport) page).configItemsList() : ConfigMenuSupport.super.configItemsList();
    }
}
