package search;

/**
 * Receives search results.
 */
public interface SearchListener {
    void onSearch(SearchMessage reply);

    void onFail(String reason);
}
