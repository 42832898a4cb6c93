package atws.impact.search.scanner;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import atws.app.R;
import atws.shared.sectype.SecurityType;
import resources.StringResources;

/**
 * The Impact search's suggestion tabs: a "recent" page when there are recent searches, then one
 * page per ScannerType. Each page is an ImpactQuoteListContainerFragment with the screen's extras,
 * its scanner type (none for the recent page), the required derivative type and whether picking
 * returns to the caller.
 */
public class QuoteListAndScannerFragmentAdapter extends FragmentStateAdapter {
    public static final String RETURN_ON_EXIT = "atws.impact.search.return_on_exit";
    public static final String REQUIRED_DERIVATIVE_SEC_TYPE = "atws.selectcontract.required_derivative_sec_type";

    private final FragmentActivity m_activity;
    private final boolean m_returnOnExit;
    private final SecurityType m_requiredDerivativeSecType;
    /** null stands for the recent page. */
    private final List<ScannerType> m_pages = new ArrayList<>();

    public QuoteListAndScannerFragmentAdapter(FragmentActivity activity, boolean returnOnExit, SecurityType requiredDerivativeSecType, boolean hasRecents) {
        super(activity);
        m_activity = activity;
        m_returnOnExit = returnOnExit;
        m_requiredDerivativeSecType = requiredDerivativeSecType;
        if (hasRecents) {
            m_pages.add(null);
        }
        for (ScannerType type : ScannerType.values()) {
            m_pages.add(type);
        }
    }

    @Override
    public int getItemCount() {
        return m_pages.size();
    }

    @Override
    public Fragment createFragment(int position) {
        Bundle extras = m_activity.getIntent().getExtras();
        Bundle args = ImpactQuoteListContainerFragment.createArgs(extras != null ? extras : new Bundle(), false);
        ScannerType type = m_pages.get(position);
        if (type != null) {
            args.putInt(ImpactQuoteListContainerFragment.SCANNER_TYPE, type.ordinal());
        } else {
            args.remove(ImpactQuoteListContainerFragment.SCANNER_TYPE);
        }
        args.putBoolean(RETURN_ON_EXIT, m_returnOnExit);
        if (m_requiredDerivativeSecType != null) {
            args.putString(REQUIRED_DERIVATIVE_SEC_TYPE, m_requiredDerivativeSecType.getCode());
        }
        ImpactQuoteListContainerFragment fragment = new ImpactQuoteListContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CharSequence getPageTitle(int position) {
        ScannerType type = m_pages.get(position);
        if (type == null) {
            return StringResources.getString(R.string.IMPACT_RECENT);
        }
        switch (type) {
            case STOCKS:
                return StringResources.getString(R.string.IMPACT_STOCKS);
            case ETFS:
                return StringResources.getString(R.string.IMPACT_ETFS);
            default:
                return StringResources.getString(R.string.IMPACT_FUNDS);
        }
    }

    /**
     * The page of a scanner type; null asks for the default page, the first one.
     */
    public int positionOf(ScannerType type) {
        if (type == null) {
            return 0;
        }
        int position = m_pages.indexOf(type);
        return position < 0 ? 0 : position;
    }
}
