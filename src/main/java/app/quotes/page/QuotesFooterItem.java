package app.quotes.page;

/**
 * The last row of a quotes page (under the contract rows; the add-row entry). It has no contract,
 * so it is never subscribed, counted or matched.
 */
public class QuotesFooterItem extends QuotesRow {

    public QuotesFooterItem() {
        super(null, null);
        setPlaceholder(true);
    }

    @Override
    public boolean isAuxRow() {
        return true;
    }

    @Override
    public String toString() {
        return "QuotesFooterItem";
    }
}
