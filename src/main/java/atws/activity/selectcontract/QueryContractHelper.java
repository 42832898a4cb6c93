package atws.activity.selectcontract;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared parts of the contract search: what a result list tells its screen, and which results can
 * be added to a watchlist.
 */
public final class QueryContractHelper {

    /**
     * The security type codes of contracts that can be added to a watchlist from the search.
     */
    public static final Set<Object> watchlistEligibleTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "STK", "OPT", "FUT", "FOP", "WAR", "IND", "CASH", "BOND", "FUND", "CFD", "CRYPTO")));

    private QueryContractHelper() {
    }

    /**
     * Told by a result list about what the user asked of it.
     */
    public interface ListUpdateListener {
        /**
         * The user asked to see all results.
         */
        void onShowAllRequested();
    }
}
