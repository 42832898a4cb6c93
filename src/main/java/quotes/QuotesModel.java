package quotes;

/**
 * The model of the active quotes screen.
 */
public interface QuotesModel {
}
