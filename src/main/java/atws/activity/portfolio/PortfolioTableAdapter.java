/*
 * RecyclerView adapter for the main portfolio table. The constructor picks the forex or common
 * portfolio type and impact or classic layouts. It takes the subscription host from the view, or
 * builds one with createSubscriptionHandler, and wires it into both the adapter and the table
 * model. getRowType maps each row to a view type. onCreateViewHolder, getRowRenderer and the
 * holder factory each branch on that view type. The factory sends clicks, payload updates and
 * change notices back to the adapter and its model.
 */
package atws.activity.portfolio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.TableSubscription;
import atws.shared.app.BaseClient;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.table.BasicRowHolder;
import atws.shared.ui.table.RowRenderer;
import atws.shared.ui.table.TableCellValue;
import atws.shared.ui.table.TableLayouts;
import atws.shared.ui.table.TableModel;
import atws.shared.ui.table.TableRowHolder;
import atws.shared.ui.table.TableScrollController;
import atws.shared.ui.table.ViewHolderFactory;
import atws.shared.util.BaseUIUtil;

import cashrow.CashRowHolder;

import control.ControlState;

import java.util.List;

import resources.StringResources;

import sorting.SortableTableModel;

import m.TableRow;

import uportfolio.PortfolioControlType;
import uportfolio.UPortfolioType;

/**
 * Adapter to present position information
 * in the scrolling position view.
 */
public abstract class PortfolioTableAdapter extends BasePortfolioAdapter {
    /**
     * Chosen once when the class loads, so a later change to impact mode does not switch the cash
     * row layout.
     */
    public static final int CASH_ROW_LAYOUT = ControlState.isImpactMode() ? R.layout.impact_portfolio_cash_row : R.layout.portfolio_cash_row;
    /**
     * Static, so it is shared by every adapter instance. When true, getViewportRows reports a
     * single row.
     */
    public static boolean singleViewportRow;

    public PortfolioTableAdapter(PortfolioView host, PortfolioTableModel model) {
        super(host, PersistentSettings2.registry.isForexPortfolio() ? UPortfolioType.COMMON_FOREX : UPortfolioType.COMMON, model, ControlState.isImpactMode() ? R.layout.impact_portfolio_row : R.layout.portfolio_position_row, -1, ControlState.isImpactMode() ? R.layout.impact_table_header_row : R.layout.portfolio_table_header_row, createDefaultHeaders());
        // The subscription host must be attached to the adapter and the model before initialize
        // runs. A host the view already has is reused; otherwise the subclass builds one from this
        // adapter's model and a new key.
        PortfolioSubscriptionHost subscriptionHost = host.getBasePortfolioSubscription();
        if (subscriptionHost == null) {
            subscriptionHost = createSubscriptionHandler(getPortfolioTableModel(), host.createSubscriptionKey());
        }
        attachSubscriptionHost(subscriptionHost);
        ((PortfolioTableModel) getTableModel()).setSubscriptionHost(subscriptionHost);
        // Stable ids are enabled only after the model and host are wired.
        setHasStableIds(true);
        initialize();
    }

    public abstract String getCurrencyHeaderTitle();

    public abstract PortfolioSubscriptionHost createSubscriptionHandler(PortfolioTableModel model, BaseSubscription.SubscriptionKey key);

    public final PortfolioView getPortfolioView() {
        return (PortfolioView) getPortfolioHost();
    }

    public static int getViewportRows(PortfolioView portfolioView) {
        // Example: with the flag false and the view reporting 20 rows, the model gets 20; with the
        // flag true it gets 1.
        return singleViewportRow ? 1 : portfolioView.getViewportRowsCount();
    }

    @Override
    public TableModel createTableModel(TableScrollController controller) {
        PortfolioView host = getPortfolioView();

        // The control type, collapsible rows and long account names are read from persistent
        // settings each time a model is created. The controller must be a PortfolioTableAdapter,
        // because the model constructor receives it through a cast.
        PortfolioControlType ctrlType = PortfolioControlType.fromValue(PersistentSettings2.registry.getPortfolioControlType());
        boolean collapsibleRows = PersistentSettings2.registry.isCollapsibleRows();
        boolean longAccNames = PersistentSettings2.registry.isLongAccountNames();

        return new PortfolioTableModel((PortfolioTableAdapter)controller, BaseClient.getInstance(), ctrlType, collapsibleRows, longAccNames, getViewportRows(host), 0, null, null);
    }

    public static RowRenderer createDefaultHeaders() {
        return TableLayouts.createHeaderRenderer();
    }

    public PortfolioTableModel getPortfolioTableModel() {
        return (PortfolioTableModel) getTableModel();
    }

    @Override
    public int getRowViewType(TableRow row) {
        // Every row passed here must be a PortfolioTableModel.Row.
        return getRowType((PortfolioTableModel.Row) row);
    }

    @Override
    public int getEndGap() {
        // Impact mode uses the general_gap dimension for both end and start gaps; otherwise the
        // inherited gaps apply.
        if (ControlState.isImpactMode()) {
            return StringResources.getDimension(R.dimen.general_gap);
        } else {
            return super.getEndGap();
        }
    }

    @Override
    public int getStartGap() {
        if (ControlState.isImpactMode()) {
            return StringResources.getDimension(R.dimen.general_gap);
        } else {
            return super.getStartGap();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // cash row
        if (viewType == 14) {
            // In impact mode cash rows use a generic row holder with the cash renderer. Otherwise
            // they use the dedicated cash holder.
            if (ControlState.isImpactMode() ) {
                return createRowHolder(inflate(CASH_ROW_LAYOUT, parent), getRowRenderer(viewType), viewType);
            } else {
                return createCashHolder(parent, viewType, CASH_ROW_LAYOUT);
            }
        }

        // currency header row
        if (viewType == 15) {
            // Currency header rows take their title from the subclass and carry the
            // CONVERT_CURRENCY_FAQ_HEADER string.
            return createHeaderHolder(parent, viewType, R.layout.portfolio_header_row, true, getCurrencyHeaderTitle(), R.string.CONVERT_CURRENCY_FAQ_HEADER);
        }

        // sub-account row
        if (viewType == 18) {
            // Sub-account headers share the header layout but have no title and 0 for the second
            // resource.
            return createHeaderHolder(parent, viewType, R.layout.portfolio_header_row, true, null, 0);
        }
        // Position, impact and warranty-contract types (4, 3 and 13) fall through to the inherited
        // creation.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public RowRenderer getRowRenderer(int type) {
        if (type == 14) {
            // Only cash rows get a custom renderer; every other type uses the inherited one.
            return TableLayouts.createCashRenderer(false);
        }
        return super.getRowRenderer(type);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The model is told about destruction after the adapter's own teardown.
        getPortfolioTableModel().onAdapterDestroyed();
    }

    @Override
    public SortableTableModel createSortModel(Context context) {
        return new SortableTableModel(context, this, false);
    }

    public void reloadPortfolio() {
        getPortfolioTableModel().reload();
    }

    /**
     * Returns the view type for the row.
     *
     * @param row Row
     */
    public int getRowType(PortfolioTableModel.Row row) {
        // The checks run in order and the first match wins. For example, a row that is both a cash
        // row and a currency header gets 14. Rows matching none get 3 in impact mode, otherwise 4.
        if (row.isCashRow()) {
            return 14;
        } else if (row.isCurrencyHeader()) {
            return 15;
        } else if (row.isSubaccountRow()) {
            return 18;
        } else if (row.isWtyContract()) {
            return 13;
        } else {
            return ControlState.isImpactMode() ? 3 : 4;
        }
    }

    @Override
    public ViewHolderFactory createHolderFactory() {
        return new PortfolioHolderFactory();
    }

    public class PortfolioHolderFactory extends ViewHolderFactory {

        /**
         * Default position holder; subclasses can override it to supply richer holders.
         */
        public TableRowHolder createPositionHolder(View itemView, PortfolioTableModel.Row r) {
            return new BasicRowHolder(itemView);
        }

        @Override
        public TableRowHolder createHolderForType(final View itemView, int rowType) {
            // The legs label is looked up in itemView when the holder is made. It shows only when
            // the row's cell value has legs, and a null value hides it.
            if (rowType == 4) {
                // The legs label is looked up once, when the holder is created. A null cell value
                // counts as having no legs and hides it.
                ViewGroup parent = (ViewGroup) itemView;
                final View legsLabel = parent.findViewById(R.id.legs_label);
                return new BasicRowHolder(itemView) {
                    @Override
                    public void bind(TableRow r) {
                        super.bind(r);
                        TableCellValue tcv = (TableCellValue)r.getCellValue();
                        boolean isPositionOption = tcv != null ? tcv.getValue().getDetails().hasLegs() : false;
                        BaseUIUtil.setVisible(legsLabel, isPositionOption);
                    }
                };
            }
            // Only classic-mode cash rows get a CashRowHolder. Impact cash rows and all other
            // types return null from this method.
            if (rowType == 14 && (!ControlState.isImpactMode()) ) {
                return new CashRowHolder(PortfolioTableAdapter.this.activity(), itemView);
            }
            return null;
        }

        @Override
        public boolean onPayloads(int viewType, List payloads) {
            // After the inherited payload handling, the model receives the holder's current
            // visible rows; the inherited result is returned unchanged.
            boolean result = super.onPayloads(viewType, payloads);
            PortfolioTableAdapter.this.getPortfolioTableModel().setVisibleRows(getVisibleRows());
            return result;
        }

        @Override
        public TableRowHolder createItemHolder(View itemView, TableRow row) {
            return createPositionHolder(itemView, (PortfolioTableModel.Row) row);
        }

        public void onRowClicked(PortfolioTableModel.Row row) {
            PortfolioTableAdapter.this.handleRowClick(row);
        }

        @Override
        public TableSubscription getSubscription() {
            // Resolves the table subscription through the adapter's current subscription host on
            // every call.
            return PortfolioTableAdapter.this.getSubscriptionHost().getSubscription();
        }

        @Override
        public void onRowClick(TableRow row) {
            // Every clicked row is cast to PortfolioTableModel.Row and handed to the adapter's
            // click handling.
            onRowClicked((PortfolioTableModel.Row)row);
        }

        @Override
        public void onChanged() {
            // Model change notices are forwarded to the adapter's notifyChange.
            PortfolioTableAdapter.this.notifyChange();
        }
    }
}
