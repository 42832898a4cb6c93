/*
 * Screen for picking an instrument, using the scanners_list layout. An InstrumentSelectorLogic
 * attached to the window's decor view fills the content, with this activity as its
 * SelectInstrumentView. When the nested selection flow returns RESULT_OK, its Intent becomes this
 * activity's result and the activity finishes.
 */
package atws.activity.scanners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.util.ActivityResults;

import control.ControlState;

import scanner.InstrumentSelectorLogic;
import scanner.SelectInstrumentView;

public class SelectInstrumentActivity extends BaseActivity implements SelectInstrumentView, ConfigMenuSupport {
    @Override
    public boolean configItemsPresent() {
        // Config items are offered only while ControlState reports it is present.
        return ControlState.isPresent();
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent intent) {
        // A successful nested flow passes its Intent on unchanged, so the caller sees the same
        // data. super still receives every result afterwards, including this one.
        if (requestCode == ActivityResults.SELECT_INSTRUMENT_FLOW_REQUEST_CODE && resultCode == -1) {
            setResult(-1, intent);
            finish();
        }
        super.onActivityResultGuarded(requestCode, resultCode, intent);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.scanners_list);
        getTwsToolbar().getNavigationView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back arrow acts as the system back.
                SelectInstrumentActivity.this.onBackPressed();
            }
        });
        new InstrumentSelectorLogic().attach(this, getWindow().getDecorView());
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
