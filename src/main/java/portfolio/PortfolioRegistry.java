package portfolio;

import java.util.concurrent.CopyOnWriteArrayList;

import atws.shared.app.BaseTwsPlatform;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import cb.BaseMessage;
import cb.ResponseMessage;

import commands.BaseCommand;

import control.AppController;

import db.IdGenerator;

/**
 * The account's recurring investment counters: a listener that registers asks the server for
 * them ("RIC") while recurring investments are on; each listener hears the values or the error, and
 * the recurring investment manager takes the number of plans.
 */
public final class PortfolioRegistry {
    private static final PortfolioRegistry INSTANCE = new PortfolioRegistry();

    private final CopyOnWriteArrayList<RecurringCounterListener> m_counterListeners = new CopyOnWriteArrayList<>();

    private PortfolioRegistry() {
    }

    public static PortfolioRegistry getInstance() {
        return INSTANCE;
    }

    public void addCounterListener(RecurringCounterListener listener) {
        m_counterListeners.addIfAbsent(listener);
        if (RecurringInvestmentManager.getInstance().isEnabled()) {
            requestCounters();
        }
    }

    public void removeCounterListener(RecurringCounterListener listener) {
        m_counterListeners.remove(listener);
    }

    /** Asks the server for the counters; without a session the listeners hear the error at once. */
    public void requestCounters() {
        String id = AppController.getInstance().sendMessage(new BaseMessage(RecurringCounterInfo.TYPE), new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                // Handed over on the UI thread: a listener that registered there is done registering.
                BaseTwsPlatform.post(() -> deliver(message));
            }

            private void deliver(ResponseMessage message) {
                if (message.isError()) {
                    onFail(message.error());
                    return;
                }
                try {
                    RecurringCounterInfo.CounterValues values = RecurringCounterInfo.CounterValues.parse(message.getString(IdGenerator.CONTENT.id()));
                    RecurringInvestmentManager.getInstance().setCount(values.count());
                    for (RecurringCounterListener listener : m_counterListeners) {
                        listener.onCounterValues(values);
                    }
                } catch (Exception e) {
                    onFail("bad recurring counters: " + e);
                }
            }

            @Override
            public void onFail(String reason) {
                for (RecurringCounterListener listener : m_counterListeners) {
                    listener.onError(reason);
                }
            }
        });
        if (id == null) {
            for (RecurringCounterListener listener : m_counterListeners) {
                listener.onError("no session");
            }
        }
    }
}
