package atws.activity.portfolio;

import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import messages.AccountSummary;

import mktdata.RequestConstants;

/**
 * The portfolio's positions page: the portfolio table (PortfolioTableAdapter on
 * PortfolioTableModel, PortfolioFragmentSubscription) and above it the account values (net
 * liquidation, cash, market value, P&L); the table's status bar shows an error of the last request.
 */
public class PortfolioFragment extends BasePortfolioFragment {

    @Override
    public PortfolioTableAdapter createAdapter(PortfolioTableModel model) {
        return new PortfolioTableAdapter(portfolioView, model) {
            @Override
            public String getCurrencyHeaderTitle() {
                return getString(R.string.CASH);
            }

            @Override
            public PortfolioSubscriptionHost createSubscriptionHandler(PortfolioTableModel model, BaseSubscription.SubscriptionKey key) {
                return new PortfolioFragmentSubscription(model, key);
            }
        };
    }

    @Override
    public void onTableShown(boolean success) {
        TextView account = findViewById(R.id.portfolio_account_values);
        if (account == null) {
            return;
        }
        PortfolioTableModel model = adapter().getPortfolioTableModel();
        AccountSummary s = model.summary();
        account.setText(s == null ? "" : getString(R.string.portfolio_account_values,
            text(s.value(PortfolioTableModel.NET_LIQUIDATION)), text(s.value(PortfolioTableModel.CASH)),
            text(s.value(RequestConstants.MARKET_VALUE)), text(s.value(RequestConstants.UNREALIZED_PNL)), text(s.value(RequestConstants.DAILY_PNL))));
    }

    private static String text(String value) {
        return value == null ? "-" : value;
    }
}
