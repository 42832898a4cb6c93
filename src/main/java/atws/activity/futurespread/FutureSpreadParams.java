package atws.activity.futurespread;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * What the future spread screen starts from: the future whose calendar spreads it shows (its conidEx), or the symbol
 * of a spread picked in the contract search, with that search result's legs. The screen's intent extras
 * (FutureSpreadActivity.getStartActivityIntent) carry them; a contract details section gives its contract.
 */
public class FutureSpreadParams {
    private final String m_conidEx;
    private final String m_symbol;
    private final List<String> m_legs;

    public FutureSpreadParams(String conidEx, String symbol, List<String> legs) {
        m_conidEx = conidEx;
        m_symbol = symbol;
        m_legs = legs != null ? legs : new ArrayList<>();
    }

    public static FutureSpreadParams fromBundle(Bundle args) {
        String conidEx = args.getString("atws.future_spread.conid", args.getString("atws.activity.conidExchange"));
        return new FutureSpreadParams(conidEx, args.getString("atws.future_spread.symbol"), args.getStringArrayList("atws.future_spread.legs"));
    }

    public String conidEx() {
        return m_conidEx;
    }

    public String symbol() {
        return m_symbol;
    }

    public List<String> legs() {
        return m_legs;
    }
}
