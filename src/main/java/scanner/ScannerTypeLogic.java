package scanner;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * Drives a scanner type picker: lists the scan types the server offers for the instrument the
 * screen was started with; the picked one ends the screen with the instrument and the scan type.
 */
public class ScannerTypeLogic extends ScannerParamsPicker {
    public static final String SCAN_CODE = "atws.scanner.scan_code";
    public static final String SCAN_NAME = "atws.scanner.scan_name";

    private ScannerTypeView m_view;
    private View m_root;

    public ScannerTypeLogic() {
        super("scanTypes");
    }

    public void attach(ScannerTypeView view, View root) {
        m_view = view;
        m_root = root;
        start(root, view.getIntent().getStringExtra(InstrumentSelectorLogic.LOCATION));
    }

    public ScannerTypeView view() {
        return m_view;
    }

    public View root() {
        return m_root;
    }

    @Override
    void onPicked(JSONObject entry) {
        Intent result = new Intent(m_view.getIntent());
        result.putExtra(SCAN_CODE, entry.optString("code"));
        result.putExtra(SCAN_NAME, entry.optString("name"));
        m_view.setResult(-1, result);
        m_view.finish();
    }
}
