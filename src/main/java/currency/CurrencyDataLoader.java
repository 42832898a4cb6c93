package currency;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import account.Account;
import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;
import commands.BaseCommand;
import control.AppController;
import utils.ResponseCallback;

/**
 * Loads the currencies of the selected account with their cash balances: one request ("CUR", 9400
 * account) at a time; the reply repeats 9502 currency and 9402 balance, in the server's order.
 * A new request or cancelRequest drops the callback of the pending one.
 */
public class CurrencyDataLoader {
    public static final String TYPE = "CUR";
    public static final int ACCOUNT = 9400;
    public static final int CURRENCY = 9502;
    public static final int BALANCE = 9402;
    public static final int TO_CURRENCY = 9503;
    public static final int RATE = 9504;
    public static final int CONIDEX = 6031;
    public static final int SYMBOL = 6135;

    public static final CurrencyDataLoader instance = new CurrencyDataLoader();

    private volatile DataCallback m_callback;

    /** The currencies of the selected account go to the callback (code to Currency), or the error. */
    public void requestCurrencies(DataCallback callback) {
        m_callback = callback;
        Account account = AppController.getInstance().getSelectedAccount();
        BaseMessage message = new BaseMessage(TYPE);
        message.assignRequestId();
        message.addField(ACCOUNT, account != null ? account.getId() : "");
        String id = AppController.getInstance().sendMessage(message, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                if (m_callback != callback) {
                    return;
                }
                m_callback = null;
                if (reply.isError()) {
                    callback.onError(reply.error());
                } else {
                    callback.onData(parse(reply.getPacket().tagValues()));
                }
            }

            @Override
            public void onFail(String reason) {
                if (m_callback == callback) {
                    m_callback = null;
                    callback.onError(reason);
                }
            }
        });
        if (id == null && m_callback == callback) {
            m_callback = null;
            callback.onError("not connected");
        }
    }

    /**
     * The rate of one currency in another for the selected account ("CUR" with 9502 the currency and 9503 the
     * currency to convert into; the reply's 9504 is the rate, 6031 and 6135 the conidEx and symbol of the pair's forex
     * contract) goes to the callback's onSuccess (a CurrencyPair), or the error.
     */
    public void requestRate(Currency from, Currency to, ResponseCallback callback) {
        Account account = AppController.getInstance().getSelectedAccount();
        BaseMessage message = new BaseMessage(TYPE);
        message.assignRequestId();
        message.addField(ACCOUNT, account != null ? account.getId() : "");
        message.addField(CURRENCY, from.code());
        message.addField(TO_CURRENCY, to.code());
        String id = AppController.getInstance().sendMessage(message, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                if (reply.isError()) {
                    callback.onError(reply.error());
                } else {
                    callback.onSuccess(new CurrencyPair(from, to, Double.parseDouble(reply.getString(RATE)),
                            reply.getString(CONIDEX), reply.getString(SYMBOL)));
                }
            }

            @Override
            public void onFail(String reason) {
                callback.onError(reason);
            }
        });
        if (id == null) {
            callback.onError("not connected");
        }
    }

    public void cancelRequest() {
        m_callback = null;
    }

    static Map<String, Currency> parse(List<TagValue> fields) {
        Map<String, Currency> result = new LinkedHashMap<>();
        String code = null;
        for (TagValue field : fields) {
            if (field.getTag() == CURRENCY) {
                code = field.getValue();
            } else if (field.getTag() == BALANCE && code != null) {
                result.put(code, new Currency(code, field.getValue()));
                code = null;
            }
        }
        return result;
    }

    /** Receives the loaded currencies (code to Currency). */
    public interface DataCallback extends ResponseCallback {
        void onData(Map map);
    }
}
