package atws.activity.portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.sectype.ContractDetailsNavigator;
import atws.shared.ui.table.ColumnDefinition;

import messages.AccountSummary;

import m.TableRow;

import mktdata.RequestConstants;

import portfolio.Position;

/**
 * The portfolio's positions page: the account values (net liquidation, cash, market value, P&L)
 * and one row per position (the PortfolioTable's rows): symbol, position, market value and
 * unrealized P&L, then the cells of the portfolio's last and daily P&L columns (their titles head
 * the page); a tap on a row opens the contract's details. The cash row after the positions shows
 * the account's cash in the cash column. The data is the PortfolioPositionsSubscription's.
 */
public class PortfolioFragment extends BaseFragment<PortfolioPositionsSubscription> {
    private LinearLayout m_rows;
    private TextView m_account;
    private TextView m_status;
    private final PortfolioTable m_table = new PortfolioTable();
    private final ColumnDefinition[] m_columns = {PortfolioLastColumn.createLastColumn(), PortfolioDailyPnlColumn.create()};
    private final CashRowColumn m_cashColumn = new CashRowColumn();

    @Override
    public PortfolioPositionsSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new PortfolioPositionsSubscription(key);
    }

    @Override
    public View onCreateViewGuarded(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portfolio_positions, container, false);
        m_rows = view.findViewById(R.id.portfolio_rows);
        m_account = view.findViewById(R.id.portfolio_account_values);
        m_status = view.findViewById(R.id.portfolio_status);
        view.findViewById(R.id.portfolio_refresh).setOnClickListener(v -> getSubscription().refresh());
        LinearLayout header = view.findViewById(R.id.portfolio_header);
        cell(header, 0, getString(R.string.INSTRUMENT));
        for (ColumnDefinition column : m_columns) {
            cell(header, 0, column.getTitle());
        }
        return view;
    }

    /** Shows the subscription's data; called on the UI thread when it changes. */
    public void showPortfolio(PortfolioPositionsSubscription data) {
        if (m_rows == null) {
            return;
        }
        AccountSummary s = data.summary();
        m_account.setText(s == null ? "" : getString(R.string.portfolio_account_values,
            text(s.value(PortfolioPositionsSubscription.NET_LIQUIDATION)), text(s.value(PortfolioPositionsSubscription.CASH)),
            text(s.value(RequestConstants.MARKET_VALUE)), text(s.value(RequestConstants.UNREALIZED_PNL)), text(s.value(RequestConstants.DAILY_PNL))));
        m_status.setText(data.error() == null ? "" : data.error());
        m_rows.removeAllViews();
        for (Position p : data.positions()) {
            TableRow tableRow = m_table.createRow(p, null);
            if (tableRow == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(m_rows.getContext());
            cell(row, 0, getString(R.string.portfolio_position_summary, text(p.getSymbol()), text(p.getQuantity()),
                text(p.getMarketValue()), text(p.getUnrealizedPnl())));
            for (ColumnDefinition column : m_columns) {
                TextView cell = cell(row, column.getCellViewId(), null);
                column.createRenderer(cell).bind(tableRow);
            }
            row.setOnClickListener(v -> new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) getActivity(), p.getConid(), p.getTradingClass(), null));
            m_rows.addView(row);
        }
        String cash = s == null ? null : s.value(PortfolioPositionsSubscription.CASH);
        if (cash != null) {
            Position cashPosition = new Position(null, getString(R.string.CASH), "CASH", null, null, null, null, null, null, null, null, null, null, null, null, null);
            cashPosition.setValue(RequestConstants.MARKET_VALUE, cash);
            LinearLayout row = new LinearLayout(m_rows.getContext());
            cell(row, 0, cashPosition.getSymbol());
            m_cashColumn.createRenderer(cell(row, m_cashColumn.getCellViewId(), null)).bind(new PortfolioTable.PositionRow(cashPosition));
            m_rows.addView(row);
        }
    }

    /** Adds a text view with the id (0: none) and the text to the row. */
    private static TextView cell(LinearLayout row, int id, String text) {
        TextView cell = new TextView(row.getContext());
        if (id != 0) {
            cell.setId(id);
        }
        cell.setText(text);
        row.addView(cell);
        return cell;
    }

    private static String text(String value) {
        return value == null ? "-" : value;
    }
}
