package dhauth;

import com.connection.auth2.LoadedTokenDataList;

/**
 * Operations on token lists.
 */
public final class TokenLists {
    private TokenLists() {
    }

    /**
     * Appends the tokens of from to to; a null from adds nothing.
     */
    public static void copyTokens(LoadedTokenDataList from, LoadedTokenDataList to) {
        if (from != null) {
            to.addAll(from);
        }
    }
}
