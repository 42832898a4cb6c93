package spreads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import atws.activity.futurespread.FutureSpreadParams;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;
import cb.BaseMessage;
import cb.ResponseMessage;
import commands.BaseCommand;
import control.AppController;

/**
 * The calendar spreads of a future, asked from the server ("FSP") while subscribed: for the params' future (or symbol)
 * each month of the symbol's futures against the next, with the spread's price (near minus far). The rows, or the
 * server's error, go to the bound screen on the UI thread.
 */
public class FutureSpreadSubscriptionBase extends BaseSubscription {
    public static final String TYPE = "FSP";
    public static final int CONIDEX = 9580;
    public static final int SYMBOL = 9581;
    public static final int SPREADS = 9582;

    /** One spread: its legs (near and far future conids), its name and its price (empty when a leg has none). */
    public static final class Spread {
        public final String nearConid;
        public final String farConid;
        public final String label;
        public final String price;

        Spread(String nearConid, String farConid, String label, String price) {
            this.nearConid = nearConid;
            this.farConid = farConid;
            this.label = label;
            this.price = price;
        }
    }

    /** The screen showing the spreads. */
    public interface Listener {
        void onSpreads(List<Spread> spreads, String error);
    }

    private final FutureSpreadParams m_params;
    private volatile List<Spread> m_spreads = Collections.emptyList();
    private volatile String m_error;
    private volatile String m_requestId;
    private Listener m_listener;

    public FutureSpreadSubscriptionBase(SubscriptionKey key, FutureSpreadParams params) {
        super(key);
        m_params = params;
    }

    @Override
    public String loggerName() {
        return "FutureSpreadSubscription";
    }

    public FutureSpreadParams params() {
        return m_params;
    }

    /** Binds the screen and hands it what was received so far. */
    public void setListener(Listener listener) {
        m_listener = listener;
        if (listener != null && (m_error != null || !m_spreads.isEmpty())) {
            listener.onSpreads(m_spreads, m_error);
        }
    }

    /** Unbinds the screen, unless another one (a new view of the same section) is bound by now. */
    public void unbind(Listener listener) {
        if (m_listener == listener) {
            m_listener = null;
        }
    }

    @Override
    public void onSubscribe() {
        BaseMessage message = new BaseMessage(TYPE);
        message.assignRequestId();
        if (m_params.conidEx() != null) {
            message.addField(CONIDEX, m_params.conidEx());
        }
        if (m_params.symbol() != null) {
            message.addField(SYMBOL, m_params.symbol());
        }
        m_requestId = message.requestId();
        if (AppController.getInstance().sendMessage(message, new SpreadsCommand(message.requestId())) == null) {
            deliver(Collections.emptyList(), "not connected");
        }
    }

    @Override
    public void onUnsubscribe() {
        String id = m_requestId;
        m_requestId = null;
        if (id != null) {
            AppController.getInstance().cancelRequest(id);
        }
    }

    /** "nearConid|farConid|label|price;..." */
    static List<Spread> parse(String text) {
        List<Spread> out = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            for (String row : text.split(";")) {
                String[] f = row.split("\\|", -1);
                if (f.length == 4) {
                    out.add(new Spread(f[0], f[1], f[2], f[3]));
                }
            }
        }
        return out;
    }

    private void deliver(List<Spread> spreads, String error) {
        BaseUIUtil.runOnUiThread(() -> {
            m_spreads = spreads;
            m_error = error;
            if (m_listener != null) {
                m_listener.onSpreads(spreads, error);
            }
        });
    }

    private class SpreadsCommand extends BaseCommand {
        private final String m_id;

        SpreadsCommand(String id) {
            m_id = id;
        }

        @Override
        public void onMessage(ResponseMessage message) {
            if (!m_id.equals(m_requestId)) {
                return;
            }
            if (message.isError()) {
                deliver(Collections.emptyList(), message.error());
            } else {
                deliver(parse(message.getString(SPREADS)), null);
            }
        }

        @Override
        public void onFail(String reason) {
            if (m_id.equals(m_requestId)) {
                deliver(Collections.emptyList(), reason);
            }
        }
    }
}
