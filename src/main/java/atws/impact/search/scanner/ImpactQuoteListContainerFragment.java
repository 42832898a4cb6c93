package atws.impact.search.scanner;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.selectcontract.QuoteListContainerFragment;
import atws.impact.quotes.ImpactQuotesPredefinedFragment;

/**
 * The Impact search's suggestion list: the predefined contracts (ImpactQuotesPredefinedFragment,
 * fed by this fragment's arguments), below the header of the active contract that the arguments
 * name (QuoteListContainerFragment).
 */
public class ImpactQuoteListContainerFragment extends QuoteListContainerFragment {
    public static final String ALLOW_INDUSTRY_FILTER = "atws.impact.search.allow_industry_filter";
    public static final String SCANNER_TYPE = "atws.selectcontract.scanner_type";

    /**
     * The container's arguments: a copy of the screen's extras plus whether the industry filter may
     * be offered.
     */
    public static Bundle createArgs(Bundle args, boolean allowIndustryFilter) {
        Bundle result = new Bundle(args);
        result.putBoolean(ALLOW_INDUSTRY_FILTER, allowIndustryFilter);
        return result;
    }

    @Override
    public Fragment createListFragment() {
        ImpactQuotesPredefinedFragment fragment = new ImpactQuotesPredefinedFragment();
        fragment.setArguments(getArguments() != null ? new Bundle(getArguments()) : new Bundle());
        return fragment;
    }
}
