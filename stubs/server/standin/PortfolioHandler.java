package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): the portfolio of the logged-in user's account. Positions
 * ("PS", 9400 account) are the contracts the account holds, as ContractDetailsHandler keeps them
 * (set by the test, moved by OrderHandler's fills): one group per position, starting with 6024
 * conid, then 9500 symbol, 9501 sec type, 9502 currency, 9508 listing exchange, 9507 description,
 * 7025 position, 7002 average price, 7251 last price, 7021 market value, 7034 unrealized P&L and,
 * when the test gave the contract's previous close, 7181 daily P&L ((last - close) x position).
 * Account values ("AS", 9400 account): 9400 account, 9402 cash (the test's, moved by the fills of the account's
 * orders when an OrderHandler is registered), 7021 market value
 * of the positions, 9403 net liquidation (cash + market value), 7034 unrealized P&L, 7181 daily
 * P&L. An account that is not the user's: error.
 */
public final class PortfolioHandler implements StandInServer.Handler {
    public static final String POSITIONS = "PS";
    public static final String SUMMARY = "AS";
    public static final int ACCOUNT = 9400;
    public static final int CASH = 9402;
    public static final int NET_LIQUIDATION = 9403;
    public static final int CONID = 6024;
    public static final int LAST_PRICE = 7251;
    public static final int DAILY_PNL = 7181;

    private final StandInServer m_server;
    private final MarketDataHandler m_marketData;
    private final ContractDetailsHandler m_positions;
    private final Map<String, BigDecimal> m_close = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> m_cash = new ConcurrentHashMap<>();

    private PortfolioHandler(StandInServer server, MarketDataHandler marketData, ContractDetailsHandler positions) {
        m_server = server;
        m_marketData = marketData;
        m_positions = positions;
    }

    /** Registers "PS" and "AS"; the positions are those of the contract details part. */
    public static PortfolioHandler register(StandInServer server, MarketDataHandler marketData, ContractDetailsHandler positions) {
        PortfolioHandler h = new PortfolioHandler(server, marketData, positions);
        server.register(POSITIONS, h);
        server.register(SUMMARY, h);
        return h;
    }

    /** The contract's previous close, from which the daily P&L is computed. */
    public void setClose(String conid, String close) {
        m_close.put(conid, new BigDecimal(close));
    }

    /** The cash balance of the account. */
    public void setCash(String account, String cash) {
        m_cash.put(account, new BigDecimal(cash));
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private BigDecimal last(String conid) {
        String[] p = m_marketData.price(conid);
        return p == null || p[2] == null || p[2].isEmpty() ? null : new BigDecimal(p[2]);
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String account = in.get(ACCOUNT);
        if (account == null || !session.user.accounts.contains(account)) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "Unknown account " + account));
            return;
        }
        WireMessage reply = in.reply();
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal unrealized = BigDecimal.ZERO;
        BigDecimal daily = BigDecimal.ZERO;
        boolean positions = POSITIONS.equals(in.get(WireMessage.TYPE));
        for (StandInServer.Contract c : m_server.contracts()) {
            Map<Integer, String> f = m_positions.positionFields(c.conid);
            if (f == null) {
                continue;
            }
            BigDecimal last = last(c.conid);
            BigDecimal close = m_close.get(c.conid);
            String dailyPnl = last != null && close != null
                ? money(last.subtract(close).multiply(new BigDecimal(f.get(ContractDetailsHandler.POSITION)))) : null;
            if (f.get(ContractDetailsHandler.MARKET_VALUE) != null) {
                value = value.add(new BigDecimal(f.get(ContractDetailsHandler.MARKET_VALUE)));
                unrealized = unrealized.add(new BigDecimal(f.get(ContractDetailsHandler.UNREALIZED_PNL)));
            }
            if (dailyPnl != null) {
                daily = daily.add(new BigDecimal(dailyPnl));
            }
            if (positions) {
                reply.add(CONID, m_positions.conidEx(c.conid)).add(MarketDataHandler.SYMBOL, c.symbol).add(MarketDataHandler.SEC_TYPE, c.secType)
                    .add(MarketDataHandler.CURRENCY, c.currency).add(MarketDataHandler.LISTING_EXCHANGE, c.exchange)
                    .add(MarketDataHandler.DESCRIPTION, c.description)
                    .add(ContractDetailsHandler.POSITION, f.get(ContractDetailsHandler.POSITION))
                    .add(ContractDetailsHandler.AVG_PRICE, f.get(ContractDetailsHandler.AVG_PRICE))
                    .add(LAST_PRICE, last == null ? null : last.toPlainString())
                    .add(ContractDetailsHandler.MARKET_VALUE, f.get(ContractDetailsHandler.MARKET_VALUE))
                    .add(ContractDetailsHandler.UNREALIZED_PNL, f.get(ContractDetailsHandler.UNREALIZED_PNL))
                    .add(DAILY_PNL, dailyPnl);
            }
        }
        if (!positions) {
            BigDecimal cash = m_cash.getOrDefault(account, BigDecimal.ZERO);
            StandInServer.Handler orders = server.handler(OrderHandler.TYPE);
            for (OrderHandler.Order o : orders instanceof OrderHandler ? ((OrderHandler) orders).orders() : java.util.List.<OrderHandler.Order>of()) {
                if (account.equals(o.account) && o.avgPrice != null) {
                    cash = o.side == 'B' ? cash.subtract(o.avgPrice.multiply(o.filled)) : cash.add(o.avgPrice.multiply(o.filled));
                }
            }
            reply.put(ACCOUNT, account).put(CASH, money(cash)).put(ContractDetailsHandler.MARKET_VALUE, money(value))
                .put(NET_LIQUIDATION, money(cash.add(value))).put(ContractDetailsHandler.UNREALIZED_PNL, money(unrealized))
                .put(DAILY_PNL, money(daily));
        }
        StandInServer.send(session, reply);
    }
}
