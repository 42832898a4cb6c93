/*
 * Leaf activity hosting a single account-selector-aware web fragment. It lets that fragment decide
 * privacy mode, back presses and nav menu clicks, and it forwards new intents and layout changes
 * to it. Because isNavigationRoot is final and false, finishWebAppActivity always sets RESULT_OK
 * with an empty intent and finishes. Unlike the web-driven activity base, a null fragment makes
 * nav menu clicks fall through to the base handler.
 */
package atws.activity.melneno.restapiwebapp;

import android.content.Intent;
import android.view.View;

import atws.activity.base.BackPressHandler;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.NavMenuHost;
import atws.activity.navmenu.NavMenuBaseActivityHelper;
import atws.activity.melneno.restapiwebapp.common.BaseContainerForWebAppWithAccountSelector;

public abstract class BaseLeafWebActivityAccountSelectorAware<Frag extends BaseContainerForWebAppWithAccountSelector>
        extends BaseSingleFragmentActivity<Frag>
        implements NavMenuHost, BackPressHandler {

    @Override public boolean supportsTheming() {
        return true;
    }

    @Override public boolean supportsWideScreen() {
        return true;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    @Override public boolean supportsTooltips() { return true; }

    /**
     * The privacy toggle comes from the fragment when one exists; before that, the base default
     * applies.
     */
    @Override public void setupPrivacyMode() {
        Frag fragment = fragment();
        if (fragment != null) {
            setupPrivacyMode( fragment.isPrivacyModeToggleEnabled() );
        } else {
            super.setupPrivacyMode();
        }
    }

    /**
     * Null from the fragment means nothing happens. False passes the click to the base handler.
     * True runs the base back-press handling instead of finishWebAppActivity.
     */
    @Override public void onNavMenuClick(View v) {
        Frag fragment = fragment();
        if( fragment != null ) {
            Boolean handled = fragment.onNavMenuClick( v );
            if( handled != null ) {
                if (!handled) {
                    super.onNavMenuClick( v );
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onNavMenuClick( v );
        }
    }

    @Override public final boolean isNavigationRoot() {
        return false;
    }

    @Override public void onNewIntentGuarded(Intent intent) {
        super.onNewIntentGuarded(intent);
        Frag fragment = fragment();
        if( fragment != null ) {
            fragment.onNewIntent(intent);
        }
    }

    /**
     * A back press is dropped when no fragment is attached; otherwise the activity finishes only
     * if the fragment did not consume it.
     */
    @Override public void onBackPressed() {
        Frag fragment = fragment();
        if( fragment != null ) {
            if( !fragment.onBackPressed() ) {
                finishWebAppActivity();
            }
        }
    }

    @Override
    public void finishWebAppActivity() {
        // This is always false here because isNavigationRoot is final, so only the else branch
        // runs.
        if (isNavigationRoot()) {
            NavMenuBaseActivityHelper.goBackOrConfirm(this, navigationDrawer());
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onLayoutChanged( View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom ) {
        super.onLayoutChanged( v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom );
        Frag fragment = fragment();
        if( fragment != null ) {
            fragment.onLayoutChanged( v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom );
        }
    }
}
