package contract;

/**
 * A derivative offered for an underlying in the search results: a chain contract given by its sec
 * type code and its kind key (e.g. "OPT", "FOP", "BOND"), with no qualifier.
 */
public class Derivative extends ChainContract {

    public Derivative(String secType, String kind) {
        super(secType, kind, null);
    }

    public String getSecType() {
        return secType();
    }

    public String getKind() {
        return kindKey();
    }

    @Override
    public String toString() {
        return secType() + "/" + kindKey();
    }
}
