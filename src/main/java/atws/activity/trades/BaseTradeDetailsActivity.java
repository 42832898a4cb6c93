/*
 * Drives a screen that shows the details of one trade and explains liquidation trades.
 * onCreateGuarded reads the execution id, time and liquidation flag from the launching Intent and
 * reuses a located TradeDetailsController or asks the subclass to create one. The controller then
 * calls back through the onTradeDetails overloads, which pass data to the subclass UI methods only
 * while the screen is active. For liquidation trades, onLqtClicked opens dialog 178, built in
 * onCreateDialog, and the onCqeSucceeded and onCqeFailed callbacks update that dialog once it
 * exists.
 */
package atws.activity.trades;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.table.TableAdapter;

import control.Record;

import crypto.ContractClarificationOrigin;

import app.bridge.ActiveSubscription;

import common.FeatureFlags;
import common.CqeResponse;

import ea.Preferences;

import cqe.CqeDialog;

import ic.Trade;

import java.util.List;

import l8.StringUtils;

import orders.OrderSubscription;

import ws.services.AggTradeDataService;

import resources.StringResources;

public abstract class BaseTradeDetailsActivity<T extends TradeDetailsController> extends BaseActivity<T> {
    private T m_tradeSubscription;

    private boolean m_liquidationTrade;
    private CqeDialog m_cqeDialog;

    public BaseTradeDetailsActivity() {
    }

    @Override
    public T getSubscription() {
        return m_tradeSubscription;
    }

    /**
     * Opens the explanation dialog and then either asks the controller for an explanation or, when
     * the explain_liquidation_trades flag is off, marks the dialog as failed. The failure branch
     * acts only if onCreateDialog has already stored a dialog in m_cqeDialog.
     */
    public void onLqtClicked() {
        showDialog(178);
        if (FeatureFlags.instance().isEnabled("explain_liquidation_trades")) {
            m_tradeSubscription.requestExplanation(this);
        } else if (m_cqeDialog != null) {
            m_cqeDialog.showFailure();
        }
    }

    public boolean supportsTooltips() {
        return true;
    }

    public boolean supportsTheming() {
        return true;
    }

    public boolean isTransparent() {
        return true;
    }

    abstract public int contentViewId();

    abstract public void onTradeDetailsUi(Trade trade, boolean isLiquidationTrade);

    abstract public void onTradeDetailsUi(AggTradeDataService.AggTrade trade, AggTradeDataService.AggTradeDetails details);

    abstract public void onOrderStatusUpdate(OrderSubscription orderStatusSubscr, boolean legsData);

    public Dialog onCreateDialog(int id, Bundle arguments) {
        // 178: liquidation trade explanation dialog
        if (id == 178) {
            // The dialog starts with the controller's current explanation and a default text. Its
            // close callback removes dialog 178, so the next showDialog(178) goes through this
            // method again and builds a new CqeDialog.
            m_cqeDialog = CqeDialog.create(this, StringResources.getString(R.string.LIQUIDATION_TRADE_DEFAULT_EXPLANATION), m_tradeSubscription.getExplanation(), () -> removeDialog(id));
            m_cqeDialog.setTitle(R.string.TRADE_LIQUIDATION_MESSAGE);
            return m_cqeDialog;
        }
        return super.onCreateDialog(id, arguments);
    }

    /**
     * The success and failure callbacks do nothing until dialog 178 has been created, so a result
     * that arrives before the dialog exists is dropped.
     */
    public void onCqeSucceeded(CqeResponse response) {
        if (m_cqeDialog != null) {
            m_cqeDialog.showSuccess(response);
        }
    }

    public void onCqeFailed() {
        if (m_cqeDialog != null) {
            m_cqeDialog.showFailure();
        }
    }

    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return ActiveSubscription.TRADE_DETAILS;
    }

    public abstract T createSubscription(String execID, String time);

    public void onCreateGuarded(Bundle savedInstanceState) {
        TradeDetailsController subscription = (TradeDetailsController) locateSubscription();
        Intent intent = getIntent();
        // The liquidation flag defaults to false when the extra is absent and is later passed to
        // onTradeDetailsUi with every plain trade update.
        m_liquidationTrade = intent.getBooleanExtra("atws.trade.liquidation", false);
        String execID = intent.getStringExtra("atws.trade.execId");
        String time = intent.getStringExtra("atws.trade.time");
        // A subscription that is already located is reused, so the Intent's exec id and time are
        // only used when a new controller is created.
        m_tradeSubscription = subscription == null ? createSubscription(execID, time) : (T) subscription;

        setContentView(contentViewId());

        TwsToolbar twsToolbar = getTwsToolbar();
        if (twsToolbar != null) {
            twsToolbar.getNavigationView().setOnClickListener(_v -> finish());
        }
    }

    public abstract void updateFromRecord(Record record);

    /**
     * Both onTradeDetails overloads drop null data and any update that arrives while the screen is
     * paused or destroyed, so the subclass UI methods only run on an active screen.
     */
    public void onTradeDetails(Trade tr) {
        if (tr != null && !isPausedOrDestroyed()) {
            onTradeDetailsUi(tr, m_liquidationTrade);
        }
    }

    public void onTradeDetails(AggTradeDataService.AggTrade tradeData, AggTradeDataService.AggTradeDetails tradeSymInfo) {
        if (tradeData != null && !isPausedOrDestroyed()) {
            onTradeDetailsUi(tradeData, tradeSymInfo);
        }
    }

    /**
     * Adds a clarification row only when the key is non-empty and the preferences still allow the
     * POSITION notification for it. When the tooltip callback reports true, the row is removed
     * from the adapter's own list, and the table is refreshed in both cases.
     */
    public void addContractClarificationRow(String aggregatedKey, TableAdapter adapter, List<InfoTable.InfoRow> rowsTarget) {
        if (StringUtils.isNotEmpty(aggregatedKey)
                && Preferences.instance().shouldShowNotification(aggregatedKey, ContractClarificationOrigin.POSITION)) {
            InfoTable.NamedRow namedRow = new InfoTable.NamedRow(aggregatedKey);
            namedRow.setTooltipType(ttTop -> {
                if (ttTop) {
                    adapter.getRowList().remove(namedRow);
                }
                adapter.notifyDataSetChanged();
            });
            rowsTarget.add(namedRow);
        }
    }
}
