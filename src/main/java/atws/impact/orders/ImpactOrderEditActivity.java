/*
 * Hosts the order entry screen in a full-screen coordinator layout. It builds the edit fragment
 * from the launching intent's extras and exposes that fragment's subscription. Back handling,
 * order size and new intents are routed to the fragment, while the nav menu, trade launchpad,
 * search and list are turned off. On a restore the subscription is attached to the recreated
 * fragment, and a sell intent can get a sell theme overlay.
 */
package atws.impact.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import atws.activity.base.BaseActivity;
import atws.activity.orders.BaseOrderEditActivity;
import atws.app.R;
import atws.shared.activity.orders.OrderSizeSetter;
import atws.shared.activity.orders.oe2.Oe2EditorBottomSheetDialog;
import atws.shared.util.ThemeUtils;

import control.ControlState;

import app.feedback.FeedbackPrompter;

import java.util.Collections;
import java.util.List;

public class ImpactOrderEditActivity extends BaseOrderEditActivity<ImpactOrderSubscription, ImpactOrderEditFragment> implements OrderSizeSetter {

    @Override
    public ImpactOrderEditFragment createFragment() {
        final ImpactOrderEditFragment f = new ImpactOrderEditFragment();
        // The fragment takes the launching intent's extras as its arguments; onNewIntentGuarded
        // replaces them when a later intent arrives.
        f.setArguments(getIntent().getExtras());
        return f;
    }

    @Override
    public ImpactOrderSubscription getSubscription() {
        return fragment().getSubscription();
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public void childNavigation(boolean start) {

    }

    @Override
    public FeedbackPrompter createFeedbackLogic() {
        return new FeedbackPrompter(this) {
            @Override
            public List getFeedbackViews2() {
                // Only the impact_feedback_icon view is offered to the feedback prompter; if the
                // current layout lacks it, an empty list is returned.
                final View v;
                return (v = ImpactOrderEditActivity.this.findViewById(R.id.impact_feedback_icon)) != null ? Collections.singletonList(v) : Collections.emptyList();
            }
        };
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.impact_order_entry_title_source;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    @Override
    public void invokeFullSearch(String searchString) {
    }

    @Override
    public int listId() {
        return -1;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume back, and the activity handles it as usual
        // only when the fragment returns false.
        if (!fragment().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // The container type and full-screen feature are set before super.onCreateGuarded runs,
        // not after it.
        setRootContainerType(BaseActivity.ContainerType.COORDINATOR_LAYOUT);
        setFeatureFullscreen();
        super.onCreateGuarded(savedInstanceState);
        // On a restore the existing subscription is rewired to the recreated fragment;
        // attachFragment wraps that fragment in a new bridge and hands it to the panel.
        if (savedInstanceState != null) {
            final ImpactOrderSubscription subscription = getSubscription();
            final ImpactOrderEditFragment fragment = fragment();
            if (subscription != null && fragment != null) {
                subscription.attachFragment(fragment);
            }
        }
        // The window resizes around the soft keyboard and keeps it hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isKeyDownAllowed(keyCode, this, this, navigationDrawer())) {
            // Back first closes an open OE2 editor sheet, otherwise navigateAway on the fragment
            // handles leaving; the key is consumed in both cases.
            if (Oe2EditorBottomSheetDialog.dismissEditor(this)) {
                return true;
            }
            fragment().navigateAway();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntentGuarded(Intent intent) {
        super.onNewIntentGuarded(intent);
        ImpactOrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.setArguments(intent.getExtras());
        }
    }

    @Override
    public String screenNameForFeedback() {
        return "Order Entry";
    }

    @Override
    public void setOrderSize(double qty) {
        ImpactOrderEditFragment fragment = fragment();
        if (fragment != null) {
            fragment.setOrderSize(qty);
        }
    }

    @Override
    public void setTheme(int resId) {
        super.setTheme(resId);
        // The overlay applies only when the sell overlay is enabled, not suppressed, and the
        // intent's side extra is 'S'. A missing extra defaults to 'B', so it gets no overlay.
        // Example: side 'S' under a dark theme picks the dark sell overlay style.
        if (ControlState.sellOverlayEnabled() && !ControlState.sellOverlaySuppressed() && getIntent().getCharExtra("atws.act.contractdetails.orderSide", 'B') == 'S') {
            int styleResId = ThemeUtils.isDarkTheme(this) ?
                    R.style.ThemeOverlay_Impact_SellThemeOverlay_Dark :
                    R.style.ThemeOverlay_Impact_SellThemeOverlay_Light;
            getTheme().applyStyle(styleResId, true);
        }
    }

    @Override
    public boolean supportsTooltips() {
        return true;
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }
}
