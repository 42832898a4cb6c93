package atws.activity.portfolio;

import androidx.fragment.app.Fragment;

/**
 * A web page shown inside the portfolio screen; its subscription keeps the one it shows
 * (BasePortfolioFragmentSubscription.setWebFragment).
 */
public abstract class PortfolioWebFragment extends Fragment {
}
