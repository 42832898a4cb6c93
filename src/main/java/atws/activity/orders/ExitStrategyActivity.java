/*
 * Runs the exit strategy screen for one order side, with a chart and an order preview.
 * onCreateGuarded reads the order id, side and allocation id from the intent and initialises
 * ExitStrategyLogic over the window's views. It then obtains the subscription and gives it a chart
 * data source. The subscription calls back through onParentOrderLoaded, onPriceProbabilityLoaded,
 * updateFromRecord and similar methods, which all delegate to uiLogic. Submitting the order
 * finishes the activity.
 */
package atws.activity.orders;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ThemeOption;

import app.bridge.ActiveSubscription;

import control.ControlState;
import control.Record;
import control.TransactionType;

import chart.ChartDataSource;
import chart.ChartEventListener;

import atws.shared.activity.configmenu.ConfigMenuSupport;

import lombok.SneakyThrows;

import utils.Logger2;
import utils.WindowInsetsHelper;

public class ExitStrategyActivity extends BaseActivity<ExitStrategySubscription> implements ActivityBase.ActivityBaseCallback, ChartEventListener, ConfigMenuSupport {

    private long orderId;
    private char side;
    private String allocationId;
    private ExitStrategyLogic uiLogic;
    private ExitStrategySubscription subscription;

    /**
     * Reuses a located subscription or builds a new one from the intent values and uiLogic's
     * preset. This requires uiLogic to be initialised, which is why onCreateGuarded calls this
     * only after init. The result is cached in the field that onCreateDialog and onSubmitPressed
     * read directly.
     */
    @Override
    public ExitStrategySubscription getSubscription() {
        if (subscription == null) {
            BaseSubscription.SubscriptionKey subscriptionKey = createSubscriptionKey();
            ExitStrategySubscription exitStrategySubscription = locateSubscription();
            subscription = exitStrategySubscription != null ? exitStrategySubscription : new ExitStrategySubscription(orderId, side, uiLogic.getPreset(), allocationId);
        }
        return subscription;
    }

    @SneakyThrows
    public static Intent createIntent(Context context, char side) {
        final Intent intent = new Intent(context.createPackageContext(BaseUIUtil.PACKAGE_NAME, 0), ExitStrategyActivity.class);

        intent.putExtra("atws.act.contractdetails.orderSide", side);
        return intent;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public boolean configItemsPresent() {
        return ControlState.hasConfigItems();
    }

    public boolean subscribeInBind() {
        return true;
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        // Every instance uses the same constant key.
        return ActiveSubscription.EXIT_STRATEGY;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public ChartPaintCallback getChartPaintCallback() {
        return uiLogic.getChartCallback();
    }

    @Override
    public int getThemeId() {
        return ThemeOption.pick(this,
                new ThemeOption(R.style.TwsLightTheme_ColoredWindowTitle, 0, false, false),
                new ThemeOption(R.style.TwsDarkTheme_ColoredWindowTitle, 1, false, false),
                new ThemeOption(R.style.TwsLightThemeInverted_ColoredWindowTitle, 0, true, false),
                new ThemeOption(R.style.TwsDarkThemeInverted_ColoredWindowTitle, 1, true, false));
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // Id 175 builds a fresh preview dialog. Ids 13 and 16 come from the subscription field,
        // which getSubscription has filled by then. Ids that the base class also doesn't know are
        // logged and return null.
        if (id == 175) {
            return new ExitStrategyPreviewDialog(this);
        }

        if (id == 13) {
            return subscription.getPreviewDialog();
        }

        if (id == 16) {
            return subscription.getWarningDialog();
        }
        Dialog superDialog = super.onCreateDialog(id, args);
        if (superDialog == null) {
            Logger2.error("unsupported id=" + id + " in ExitStrategyActivity.onCreateDialog");
        }
        return superDialog;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setRootContainerType(ContainerType.COORDINATOR_LAYOUT);

        Intent intent = getIntent();
        // A missing order id becomes 0. A missing side becomes '?', and a side other than buy or
        // sell is only logged, so creation continues either way.
        orderId = intent.getLongExtra("atws.act.order.orderId", 0);
        side = intent.getCharExtra("atws.act.contractdetails.orderSide", '?');
        if (side == '?') {
            Logger2.error("ExitStrategyActivity error: no SIDE passed");
        } else if (side != TransactionType.BUY.getCode() && side != TransactionType.SELL.getCode()) {
            Logger2.error("invalid ORDER_SIDE=" + side);
        }
        allocationId = intent.getStringExtra("atws.pportfolio.partition.id");

        setContentView(R.layout.exit_strategy);
        getTwsToolbar().getNavigationView().setOnClickListener(v -> onBackPressed());
        uiLogic = new ExitStrategyLogic();
        uiLogic.init(this, getWindow().getDecorView(), orderId, allocationId);

        // apply window insets to the chart container
        new WindowInsetsHelper().attach(this, findViewById(R.id.full_screen_chart_container));
        // the record's changes reach this screen (its chart events) through the editor's data source
        getSubscription().setChartDataSource(new ChartDataSource(this, null));
    }

    @Override
    public void onDestroyGuarded() {
        // uiLogic is released before the base teardown. Callbacks arriving afterwards must check
        // isDestroyed, as updateFromRecord does.
        uiLogic.release();
        super.onDestroyGuarded();
    }

    public void onOrderSubmitted() {
        finish();
    }

    public void onParentOrderLoaded() {
        uiLogic.handleParentOrderLoaded();
    }

    public void onParentOrderUpdated() {
        runOnUiThread(() -> uiLogic.refreshView());
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // The preview dialog is rebound to this activity and the current args each time it is
        // about to be shown.
        if (id == 175) {
            ((ExitStrategyPreviewDialog) dialog).bindActivity(this, args);
        }
        super.onPrepareDialog(id, dialog, args);
    }

    public void onPriceProbabilityLoaded() {
        uiLogic.updatePriceProbability();
    }

    @Override
    public void onRestoreInstanceStateGuarded(Bundle savedInstanceState) {
        super.onRestoreInstanceStateGuarded(savedInstanceState);
        uiLogic.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        uiLogic.saveState(outState);
    }

    public void onSubmitPressed() {
        subscription.submitOrder();
    }

    @Override
    public void updateChartSize() {
    }

    @Override
    public void updateFromRecord(final Record r) {
        // Record updates are moved to the UI thread and dropped once the activity is destroyed,
        // because uiLogic has been released by then.
        runOnUiThread(() -> {
            if (!isDestroyed()) {
                uiLogic.updateRecord(r);
            }
        });
    }

    public void updateSnapshotButton() {
        uiLogic.refreshSnapshot();
    }
}
