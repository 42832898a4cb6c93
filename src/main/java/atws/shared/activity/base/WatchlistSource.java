package atws.shared.activity.base;

/**
 * Where the watchlists of a settings migration come from.
 */
public interface WatchlistSource {
}
