package scanner;

import android.content.Intent;
import android.view.View;

import atws.activity.scanners.SelectScannerTypeActivity;
import atws.shared.util.ActivityResults;

import org.json.JSONObject;

/**
 * Drives an instrument picker: lists the instruments the server offers for scanners; the picked one
 * goes on to the scan type picker (its code, name and location as extras).
 */
public class InstrumentSelectorLogic extends ScannerParamsPicker {
    public static final String INSTRUMENT = "atws.scanner.instrument";
    public static final String INSTRUMENT_NAME = "atws.scanner.instrument_name";
    public static final String LOCATION = "atws.scanner.location";

    private SelectInstrumentView m_view;
    private View m_root;

    public InstrumentSelectorLogic() {
        super("instruments");
    }

    public void attach(SelectInstrumentView view, View root) {
        m_view = view;
        m_root = root;
        start(root, null);
    }

    public SelectInstrumentView view() {
        return m_view;
    }

    public View root() {
        return m_root;
    }

    @Override
    void onPicked(JSONObject entry) {
        Intent intent = new Intent(m_root.getContext(), SelectScannerTypeActivity.class);
        intent.putExtra(INSTRUMENT, entry.optString("code"));
        intent.putExtra(INSTRUMENT_NAME, entry.optString("name"));
        intent.putExtra(LOCATION, entry.optString("location"));
        m_view.startActivityForResult(intent, ActivityResults.SELECT_INSTRUMENT_FLOW_REQUEST_CODE);
    }
}
