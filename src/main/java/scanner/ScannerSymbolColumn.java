package scanner;

import atws.shared.ui.table.BaseColumn;

/**
 * The symbol of the scanner result's contract.
 */
public class ScannerSymbolColumn extends BaseColumn {
    public ScannerSymbolColumn(String id, int widthPerc) {
        super(id, widthPerc);
    }
}
