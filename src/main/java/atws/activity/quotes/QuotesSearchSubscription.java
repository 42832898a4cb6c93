/*
 * Builds a subscription for search results from bundle extras and tells predefined fragments when
 * no rows are left. restoreFromBundle resets to the default pages and fills the current page with
 * the contracts in the extras, asking for small company logos first when requested. removeRow lets
 * the base removal run and then checks whether any non-aux rows remain.
 */
package atws.activity.quotes;

import android.os.Bundle;
import android.os.Parcelable;

import atws.activity.base.BaseFragment2;
import atws.impact.quotes.ImpactQuotesPredefinedFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.logos.CompanyLogoLoader;

import app.quotes.page.QuotePage;
import app.quotes.page.QuotesPageTracker;
import app.quotes.page.QuotesRow;

import app.contract.select.ContractSelectedParcelable;

import java.util.List;

import quote.QuoteItem;

import utils.ListUtils;

/**
 * Quotes subscription for search results; its page tracker does not store or load pages.
 */
public class QuotesSearchSubscription extends QuotesSubscription {

    public QuotesSearchSubscription(BaseSubscription.SubscriptionKey subscriptionKey, String activityClass) {
        super(subscriptionKey, activityClass);
    }

    /**
     * Predicate used by removeRow so aux rows do not count as remaining quotes.
     */
    public static boolean isNotAuxRow(QuotesRow row) {
        return !row.isAuxRow();
    }

    @Override
    public String loggerName() {
        return "QuotesSearchSubscription";
    }

    @Override
    public QuotesPageTracker createPageTracker(String activityClass) {
        return new QuotesPageTracker(activityClass) {
            @Override
            public boolean isStorageEnabled() {
                return false;
            }

            @Override
            public void loadPages() {
            }
        };
    }

    public void restoreFromBundle(Bundle extras) {
        // The defaults are reloaded before the current page is read, so contracts go onto a fresh
        // default page. With null extras that page stays empty.
        reloadPagesWithDefault();
        QuotePage currentPage = pageTracker().getCurrentPage();
        if (extras != null) {
            currentPage.setName(extras.getString("atws.quotes.pageName"));
            boolean showLogos = extras.getBoolean("atws.show_logos");
            Parcelable[] arr = extras.getParcelableArray("atws.quotes.contracts");
            // Each array element is expected to be a ContractSelectedParcelable, and its QuoteItem
            // becomes one row in the array's order.
            for (Parcelable param : arr) {
                QuoteItem qi = ((ContractSelectedParcelable) param).getQuoteItem();

                if (showLogos) {
                    CompanyLogoLoader.getInstance().requestLogoIfPresent(qi, CompanyLogoLoader.CompanyLogoType.MARK_SMALL);
                }

                currentPage.addRow(qi);
            }
        }
    }

    @Override
    public void removeRow(QuotesRow row) {
        super.removeRow(row);

        BaseFragment2 curr = fragment();
        List nonAuxRows = ListUtils.filter(getSubscribedRows(), item -> isNotAuxRow((QuotesRow) item));
        // Once only aux rows, or none, remain, an Impact predefined fragment or a plain predefined
        // fragment is told that all quotes are invalidated. Any other fragment is not told.
        if (nonAuxRows.isEmpty()) {
            if (curr instanceof ImpactQuotesPredefinedFragment) {
                ((ImpactQuotesPredefinedFragment) curr).onAllQuotesInvalidated();
            } else if (curr instanceof QuotesPredefinedFragment) {
                ((QuotesPredefinedFragment) curr).onAllQuotesInvalidated();
            }
        }
    }
}
