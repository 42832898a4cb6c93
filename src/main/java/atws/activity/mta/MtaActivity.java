package atws.activity.mta;

import android.view.KeyEvent;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * The mta screen that the navigator's class registry names: hosts the MTA alert screen; the back
 * key goes to it first (it saves the alert).
 */
public class MtaActivity extends BaseSingleFragmentActivity<MtaFragment> {

    @Override
    public MtaFragment createFragment() {
        return new MtaFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MtaFragment fragment = (MtaFragment) getSupportFragmentManager().findFragmentById(fragmentHolderId());
        return fragment != null && fragment.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }
}
