package scanner;

import android.view.View;

/**
 * Drives an instrument picker: keeps the screen and its root view while attached.
 */
public class InstrumentSelectorLogic {
    private SelectInstrumentView m_view;
    private View m_root;

    public void attach(SelectInstrumentView view, View root) {
        m_view = view;
        m_root = root;
    }

    public SelectInstrumentView view() {
        return m_view;
    }

    public View root() {
        return m_root;
    }
}
