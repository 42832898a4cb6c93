package atws.activity.portfolio;

import account.Account;
import account.AccountSummaryListener;
import account.PositionListener;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;

import cb.ResponseMessage;
import cb.TagValue;

import control.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import messages.AccountSummary;

import mktdata.RequestConstants;

import portfolio.Position;

/**
 * The data of the portfolio's positions page: the current account's positions ("PS") and account
 * values ("AS"), asked for each time the page starts showing; the bound PortfolioFragment shows
 * them. The positions reply holds one group per position, starting with its conid (6024), then the
 * contract's fields and the position's values by their RequestConstants tags.
 */
public class PortfolioPositionsSubscription extends ActivityHolder implements PositionListener, AccountSummaryListener {
    public static final int CONID = 6024;
    public static final int SYMBOL = 9500;
    public static final int SEC_TYPE = 9501;
    public static final int CURRENCY = 9502;
    public static final int DESCRIPTION = 9507;
    public static final int LISTING_EXCHANGE = 9508;
    /** The account values of the summary reply that are not market-data fields. */
    public static final int CASH = 9402;
    public static final int NET_LIQUIDATION = 9403;

    private volatile List<Position> m_positions = Collections.emptyList();
    private volatile AccountSummary m_summary;
    private volatile String m_error;

    public PortfolioPositionsSubscription(SubscriptionKey key) {
        super(key);
    }

    @Override
    public void startSubscription() {
        refresh();
    }

    /** Asks again for the positions and the account values of the current account. */
    public void refresh() {
        AppController controller = AppController.getInstance();
        Account account = controller.getSelectedAccount();
        if (account == null) {
            onFail("No account");
            return;
        }
        controller.requestPosition(account, null, this);
        controller.requestAccountSummary(account, this);
    }

    public List<Position> positions() {
        return m_positions;
    }

    public AccountSummary summary() {
        return m_summary;
    }

    public String error() {
        return m_error;
    }

    @Override
    public void onPositions(ResponseMessage reply) {
        m_positions = parsePositions(reply);
        m_error = null;
        showData();
    }

    @Override
    public void onSummary(AccountSummary summary) {
        m_summary = summary;
        showData();
    }

    @Override
    public void onFail(String msg) {
        m_error = msg;
        showData();
    }

    private void showData() {
        runOnUi(() -> {
            BaseFragment2 fragment = fragment();
            if (fragment instanceof PortfolioFragment) {
                ((PortfolioFragment) fragment).showPortfolio(this);
            }
        });
    }

    /** The positions of the reply, in the order they came. */
    static List<Position> parsePositions(ResponseMessage reply) {
        List<Position> positions = new ArrayList<>();
        List<TagValue> group = null;
        for (TagValue tv : reply.getPacket().tagValues()) {
            if (tv.getTag() == CONID) {
                if (group != null) {
                    positions.add(position(group));
                }
                group = new ArrayList<>();
            }
            if (group != null) {
                group.add(tv);
            }
        }
        if (group != null) {
            positions.add(position(group));
        }
        return positions;
    }

    private static Position position(List<TagValue> group) {
        String[] c = new String[6];
        List<TagValue> values = new ArrayList<>();
        for (TagValue tv : group) {
            switch (tv.getTag()) {
                case CONID: c[0] = tv.getValue(); break;
                case SYMBOL: c[1] = tv.getValue(); break;
                case SEC_TYPE: c[2] = tv.getValue(); break;
                case LISTING_EXCHANGE: c[3] = tv.getValue(); break;
                case CURRENCY: c[4] = tv.getValue(); break;
                case DESCRIPTION: c[5] = tv.getValue(); break;
                default: values.add(tv);
            }
        }
        Position p = new Position(c[0], c[1], c[2], c[3], c[4], null, null, null, null, c[5], null, c[3], null, c[1], null, null);
        for (TagValue tv : values) {
            if (tv.getTag() == RequestConstants.POSITION || tv.getTag() == RequestConstants.AVG_PRICE || tv.getTag() == RequestConstants.LAST_PRICE
                    || tv.getTag() == RequestConstants.MARKET_VALUE || tv.getTag() == RequestConstants.UNREALIZED_PNL || tv.getTag() == RequestConstants.DAILY_PNL) {
                p.setValue(tv.getTag(), tv.getValue());
            }
        }
        return p;
    }
}
