package atws.shared.scanner;

import atws.shared.persistent.PersistentSettings2;

import control.AppController;

/**
 * The scanner family the user gets: the cloud scanners when the account allows them, the
 * screeners when the setting turns them on, the classic scanners otherwise.
 */
public enum TwsScannerType {
    SCANNER, CCP_SCANNER, SCREENER;

    public static TwsScannerType allowedType() {
        if (AppController.getInstance().getAuthStateInstance().ccpScanners()) {
            return CCP_SCANNER;
        }
        PersistentSettings2 settings = PersistentSettings2.registry;
        if (settings != null && settings.getBoolean("SCREENERS_ENABLED", false)) {
            return SCREENER;
        }
        return SCANNER;
    }
}
