package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): the cash balances of the user's accounts by currency
 * ("CUR", 9400 account), as the test gives them. The reply repeats 9502 currency and 9402
 * balance, in the order they were given; a currency whose balance is zero has no cash position
 * and is left out. An account that is not the user's: error.
 */
public final class CurrencyHandler implements StandInServer.Handler {
    public static final String TYPE = "CUR";

    private final Map<String, Map<String, BigDecimal>> m_balances = new ConcurrentHashMap<>();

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
