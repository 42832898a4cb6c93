package contract;

import cb.BaseMessage;
import cb.FixMessage;
import java.util.Map;

/**
 * A contract lookup by text, type "cl": what is searched (by), the kind of search, and the
 * optional filter, sec type, exchange and currency.
 */
public class ContractMessage extends BaseMessage implements ContractData {
    public static final int TEXT_TAG = 6321;
    public static final int EXACT_TAG = 6322;
    public static final int SEARCH_BY_TAG = 6323;
    public static final int FILTER_TAG = 6324;
    public static final int SEARCH_TYPE_TAG = 6325;
    public static final int SEC_TYPE_TAG = 6326;
    public static final int EXCHANGE_TAG = 6327;
    public static final int CURRENCY_TAG = 6328;

    /**
     * What the text is matched against.
     */
    public enum SearchBy {
        SYMBOL("S"), NAME("N"), SYMBOL_AND_COMPANY("B");

        private final String m_code;

        SearchBy(String code) {
            m_code = code;
        }

        public String code() {
            return m_code;
        }
    }

    /**
     * TYPE_AHEAD answers while the user types; TRADITIONAL is a full search.
     */
    public enum SearchType {
        TYPE_AHEAD("T"), TRADITIONAL("F");

        private final String m_code;

        SearchType(String code) {
            m_code = code;
        }

        public String code() {
            return m_code;
        }
    }

    public ContractMessage() {
        super("cl");
    }

    /**
     * A received contract: its type and fields.
     */
    public ContractMessage(FixMessage message) {
        super(message.getMsgType());
        for (Map.Entry<Integer, String> e : message.fields().entrySet()) {
            setField(e.getKey(), e.getValue());
        }
    }

    public static ContractMessage create(String text, boolean exact, SearchBy by, String filter, SearchType type,
            String secType, String exchange, String currency) {
        ContractMessage msg = new ContractMessage();
        msg.assignRequestId();
        msg.addField(TEXT_TAG, text);
        msg.addField(EXACT_TAG, exact ? "1" : "0");
        msg.addField(SEARCH_BY_TAG, by != null ? by.code() : null);
        msg.addField(FILTER_TAG, filter);
        msg.addField(SEARCH_TYPE_TAG, type != null ? type.code() : null);
        msg.addField(SEC_TYPE_TAG, secType);
        msg.addField(EXCHANGE_TAG, exchange);
        msg.addField(CURRENCY_TAG, currency);
        return msg;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
