package portfolio;

/**
 * The position fields (tags such as "mv" market value, "dpl" daily P&L) that a record listener of a contract details
 * screen asks for along with the market data.
 */
public class PortfolioFieldList extends PortfolioFieldSet {

    public PortfolioFieldList(String... fields) {
        super(fields);
    }
}
