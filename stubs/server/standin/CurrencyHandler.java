package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): the cash balances of the user's accounts by currency
 * ("CUR", 9400 account), as the test gives them. The reply repeats 9502 currency and 9402
 * balance, in the order they were given; a currency whose balance is zero has no cash position
 * and is left out. A request with 9503 (a currency to convert 9502 into) is answered with the rate (9504) from the
 * rates the test gives: 1 for a currency in itself, the pair's own, else one over the reverse pair's; no rate: error. The rate reply
 * names the server's forex contract of the pair (a CASH contract of the one currency priced in the other), when there is one:
 * 6031 its conidEx and 6135 its symbol (the currency it buys or sells). An account that is not the user's: error.
 */
public final class CurrencyHandler implements StandInServer.Handler {
    public static final String TYPE = "CUR";

    static final int TO_CURRENCY = 9503;
    static final int RATE = 9504;

    private final Map<String, Map<String, BigDecimal>> m_balances = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> m_rates = new ConcurrentHashMap<>();

    /** One unit of the currency buys rate units of the other. */
    public CurrencyHandler setRate(String from, String to, String rate) {
        m_rates.put(from + "." + to, new BigDecimal(rate));
        return this;
    }

    /** The account's cash balance in the currency. */
    public CurrencyHandler setBalance(String account, String currency, String balance) {
        Map<String, BigDecimal> balances = m_balances.computeIfAbsent(account, a -> new java.util.LinkedHashMap<>());
        synchronized (balances) {
            balances.put(currency, new BigDecimal(balance));
        }
        return this;
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String account = in.get(PortfolioHandler.ACCOUNT);
        if (account == null || !session.user.accounts.contains(account)) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "Unknown account " + account));
            return;
        }
        WireMessage reply = in.reply();
        String from = in.get(MarketDataHandler.CURRENCY);
        String to = in.get(TO_CURRENCY);
        if (to != null) {
            BigDecimal rate = to.equals(from) ? BigDecimal.ONE : m_rates.get(from + "." + to);
            BigDecimal reverse = m_rates.get(to + "." + from);
            if (rate == null && reverse != null && reverse.signum() != 0) {
                rate = BigDecimal.ONE.divide(reverse, 8, java.math.RoundingMode.HALF_UP);
            }
            if (rate == null) {
                StandInServer.send(session, reply.put(WireMessage.ERROR, "No rate for " + from + "." + to));
                return;
            }
            for (StandInServer.Contract c : server.contracts()) {
                if ("CASH".equals(c.secType) && (c.symbol.equals(from) && c.currency.equals(to) || c.symbol.equals(to) && c.currency.equals(from))) {
                    reply.put(OrderHandler.CONIDEX, c.conid + "@" + c.exchange).put(OrderHandler.SYMBOL, c.symbol);
                }
            }
            StandInServer.send(session, reply.put(RATE, rate.toPlainString()));
            return;
        }
        Map<String, BigDecimal> balances = m_balances.getOrDefault(account, Map.of());
        synchronized (balances) {
            for (Map.Entry<String, BigDecimal> e : balances.entrySet()) {
                if (e.getValue().signum() != 0) {
                    reply.add(MarketDataHandler.CURRENCY, e.getKey())
                        .add(PortfolioHandler.CASH, e.getValue().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                }
            }
        }
        StandInServer.send(session, reply);
    }
}
