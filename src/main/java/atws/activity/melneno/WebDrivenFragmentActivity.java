/*
 * Base activity that hosts one web-driven fragment and passes it the back presses, new intents,
 * nav menu clicks and back-press actions. The fragment gets the first chance to handle each one.
 * When it declines, finishWebAppActivity either defers to the navigation drawer for a navigation
 * root or finishes with an optional result intent. Subclasses supply the fragment, the
 * navigation-root answer and, if they want one, that result intent. Every forwarding method does
 * nothing when no fragment is attached yet.
 */
package atws.activity.melneno;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import atws.activity.base.BackPressAction;
import atws.activity.base.BackPressHandler;
import atws.activity.base.BaseActivity;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.NavMenuHost;
import atws.activity.navmenu.NavMenuBaseActivityHelper;
import atws.app.R;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.table.AdjustableTextView;
import atws.shared.util.BaseUIUtil;

import control.AppController;

import resources.StringResources;

import java.util.Optional;

public abstract class WebDrivenFragmentActivity<U extends WebDrivenFragment> extends BaseSingleFragmentActivity<U> implements BackPressHandler, NavMenuHost {

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public abstract U createFragment();

    @Override
    public boolean supportsWideScreen() {
        return true;
    }

    @Override
    public int layout() {
        return R.layout.single_fragment_watermark;
    }

    @Override
    public void onCreateGuarded( Bundle savedInstanceState ) {
        // The container type is set before the base creation call, so anything that call reads
        // about the container already sees the subclass's choice from rootContainerType.
        setRootContainerType( rootContainerType() );
        super.onCreateGuarded( savedInstanceState );

        if( showSimulatedTradingWaterMark() ) {
            BaseUIUtil.setupWatermark( ( TextView ) findViewById( R.id.watermark_text ) );
        }
    }

    public boolean showSimulatedTradingWaterMark() {
        return false;
    }

    public BaseActivity.ContainerType rootContainerType() {
        return BaseActivity.ContainerType.COORDINATOR_LAYOUT;
    }

    /**
     * With no fragment attached, a back press is ignored entirely rather than finishing the
     * activity. Otherwise the activity only finishes when the fragment reports that it did not
     * consume the press.
     */
    @Override
    public void onBackPressed() {
        U fragment = fragment();
        if( fragment != null ) {
            if( !fragment.onBackPressed() ) {
                finishWebAppActivity();
            }
        }
    }

    /**
     * A navigation root is not finished here; the nav-menu helper goes back or asks for
     * confirmation instead. For other activities the result is set only when finishWebAppIntent is
     * non-null. Otherwise the result stays as previously set, which is RESULT_CANCELED by default
     * on Android.
     */
    @Override
    public void finishWebAppActivity() {
        if( isNavigationRoot() ) {
            NavMenuBaseActivityHelper.goBackOrConfirm(this, navigationDrawer());
        } else {
            Intent res = finishWebAppIntent();
            if (res != null) {
                setResult(RESULT_OK, res);
            }
            finish();
        }
    }

    @Override
    public abstract boolean isNavigationRoot();

    /**
     * Result returned to the caller on finish; null means no result is set.
     */
    public Intent finishWebAppIntent() {
        return null;
    }

    @Override
    public void onConfigurationChangeGuarded( Configuration newConfig ) {
        super.onConfigurationChangeGuarded( newConfig );

        // Re-apply toolbar height and title text size for the new configuration
        final TwsToolbar toolbar = getTwsToolbar();
        if (toolbar != null) {
            toolbar.getLayoutParams().height = StringResources.getDimension( R.dimen.abc_action_bar_default_height_material );
            final View view = toolbar.getTitleView();
            if (view instanceof AdjustableTextView) {
                ((AdjustableTextView) view).textSize( StringResources.getDimension( R.dimen.window_title_text_size_toolbar ) );
            }
        }
    }

    @Override
    public void onNewIntentGuarded( Intent intent ) {
        super.onNewIntentGuarded( intent );

        U fragment = fragment();
        if( fragment != null ) {
            fragment.onNewIntent( intent );
        }
    }

    /**
     * The nav menu is only offered while the app controller reports a logged-in user, on top of
     * whatever the base class requires.
     */
    @Override
    public boolean allowShowNavMenu() {
        return ( super.allowShowNavMenu() && AppController.getInstance().isLoggedIn() );
    }

    @Override
    public Optional<BackPressAction> backPressAction() {
        WebDrivenFragment fragment = fragment();
        return ((fragment != null) ) ? fragment.backPressAction() : Optional.empty();
    }

    /**
     * The fragment answers with three states. Null means nothing happens. False passes the click
     * to the base handler. True means the fragment handled it and the activity finishes through
     * finishWebAppActivity.
     */
    @Override
    public final void onNavMenuClick(View v) {
        WebDrivenFragment fragment = fragment();
        if( fragment != null ) {
            Boolean handled = fragment.onNavMenuClick( v );
            if( handled != null ) {
                if (!handled) {
                    super.onNavMenuClick( v );
                } else {
                    finishWebAppActivity();
                }
            }
        }
    }

    @Override
    public boolean subscribeOnResumeEvent() {
        return false;
    }
}
