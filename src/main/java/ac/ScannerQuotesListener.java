package ac;

import java.util.List;

/**
 * Receives the live results of a running scanner: the contract ids of the rows (atws.shared.sectype.ContractId),
 * in the scanner's order, or the server's error texts.
 */
public interface ScannerQuotesListener {
    void onQuotes(List quotes);

    void onErrors(String[] errors);
}
