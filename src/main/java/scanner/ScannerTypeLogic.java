package scanner;

import android.view.View;

/**
 * Drives a scanner type picker: keeps the screen and its root view while attached.
 */
public class ScannerTypeLogic {
    private ScannerTypeView m_view;
    private View m_root;

    public void attach(ScannerTypeView view, View root) {
        m_view = view;
        m_root = root;
    }

    public ScannerTypeView view() {
        return m_view;
    }

    public View root() {
        return m_root;
    }
}
