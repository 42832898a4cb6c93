/*
 * Receives a list of search results, or an error text instead.
 */
package atws.shared.sectype;

public interface StatusListener
{
    void onStatus(SearchResultList results);

    void onError(String err);
}
