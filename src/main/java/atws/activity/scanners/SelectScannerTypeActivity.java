/*
 * Screen for choosing a scanner type, using the scanners_list layout. A ScannerTypeLogic attached
 * to the decor view drives it, with this activity as its ScannerTypeView. A successful result from
 * the nested type flow is passed back to the caller, and the activity finishes.
 */
package atws.activity.scanners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.util.ActivityResults;

import scanner.ScannerTypeLogic;
import scanner.ScannerTypeView;

public class SelectScannerTypeActivity extends BaseActivity implements ScannerTypeView {
    /**
     * The logic is set once in onCreateGuarded and kept for the life of the activity.
     */
    private ScannerTypeLogic m_logic;

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent intent) {
        // Unlike SelectInstrumentActivity, a successful flow result is not forwarded to super.
        // Every other request code or result code is forwarded.
        if (requestCode != ActivityResults.SELECT_SCANNER_TYPE_FLOW_REQUEST_CODE || resultCode != -1) {
            super.onActivityResultGuarded(requestCode, resultCode, intent);
        } else {
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.scanners_list);
        getTwsToolbar().getNavigationView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectScannerTypeActivity.this.onBackPressed();
            }
        });
        this.m_logic = new ScannerTypeLogic();
        // The logic attaches after setContentView, so the inflated layout is already in the decor
        // view.
        m_logic.attach(this, getWindow().getDecorView());
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
