package atws.shared.recurringinvestment;

import bb.ConstantsHolder;

import control.AppController;

import utils.LinkUtils;
import utils.ResponseCallback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import account.Account;
import account.AccountAware;

import atws.shared.util.BaseUIUtil;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's recurring investments: how many plans are pending, whether a setup was started and
 * not yet seen back, and which accounts may have them. The order screens show the recurring
 * investment ad from it; listeners hear every change.
 */
public final class RecurringInvestmentManager {
    private static final RecurringInvestmentManager INSTANCE = new RecurringInvestmentManager();
    private static final String PREFS = "atws.recurring_investment";

    private final CopyOnWriteArrayList<RecurringInvestmentListener> m_listeners = new CopyOnWriteArrayList<>();
    private volatile SharedPreferences m_prefs;
    private volatile boolean m_inProgress;

    private RecurringInvestmentManager() {
    }

    public static RecurringInvestmentManager getInstance() {
        return INSTANCE;
    }

    /** Opens the setup of a recurring investment in the contract for the account. */
    public static void openSetup(Activity activity, int conid, String accountId) {
        INSTANCE.init(activity);
        INSTANCE.m_inProgress = true;
        INSTANCE.notifyListeners();
        String base = setupUrl();
        if (base != null) {
            BaseUIUtil.openUrl(activity, base + (base.contains("?") ? "&" : "?") + "conid=" + conid + "&acctId=" + accountId);
        }
    }

    /**
     * Asks for the id of the recurring investment that made the trade: the callback gets it
     * (an Integer) or the error when the trade was made by none.
     */
    public void requestRecurringInvestmentId(Activity activity, String tradeId, ResponseCallback callback) {
        init(activity);
        int id = m_prefs.getInt("TRADE_" + tradeId, -1);
        if (id >= 0) {
            callback.onSuccess(id);
        } else {
            callback.onError("No recurring investment made trade " + tradeId);
        }
    }

    /** Opens the recurring investment (its page at the setup's address) of the name shown. */
    public static void openRecurringInvestment(Activity activity, Integer recurringInvestmentId, String name) {
        String base = setupUrl();
        if (base != null && recurringInvestmentId != null) {
            BaseUIUtil.openUrl(activity, base + (base.contains("?") ? "&" : "?") + "id=" + recurringInvestmentId);
        }
    }

    public void init(Context context) {
        if (m_prefs == null) {
            m_prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    /** After a login: a setup started before is over. */
    public void onLogin(Activity activity) {
        init(activity);
        m_inProgress = false;
        notifyListeners();
        rebindAccount();
    }

    /** The screen came back (from the setup, too): the state is read again. */
    public void refresh(Context context) {
        init(context);
        m_inProgress = false;
        notifyListeners();
    }

    public int getPendingCount() {
        SharedPreferences prefs = m_prefs;
        return prefs == null ? 0 : prefs.getInt("PENDING_COUNT", 0);
    }

    /** Recurring investments are in cash amounts: the account must take cash quantity orders. */
    public boolean isEligible(Account account) {
        return account != null && !Account.isNone(account) && account.supportsCashQuantity();
    }

    public boolean isInProgress() {
        return m_inProgress;
    }

    /** On logout: nothing of the user is kept. */
    public void clear() {
        m_inProgress = false;
        SharedPreferences prefs = m_prefs;
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        notifyListeners();
    }

    public void addListener(RecurringInvestmentListener listener) {
        m_listeners.addIfAbsent(listener);
    }

    public void removeListener(RecurringInvestmentListener listener) {
        m_listeners.remove(listener);
    }

    private void notifyListeners() {
        for (RecurringInvestmentListener l : m_listeners) {
            l.onUpdate();
        }
    }
    /** Recurring investments can be set up: the setup has an address. */
    public boolean isEnabled() {
        return setupUrl() != null;
    }

    /** The setup's address: the recurring investment link that the server gave at login; null: none. */
    private static String setupUrl() {
        return LinkUtils.storedLink(ConstantsHolder.RECURRING_INVESTMENT);
    }

    /** The user's plan in the contract, as the setup stored it ("PLAN_<conid>" = account|conidExchange); null: none. */
    public RecurringInvestment findRecurringInvestment(int conid) {
        String plan = m_prefs == null ? null : m_prefs.getString("PLAN_" + conid, null);
        int bar = plan == null ? -1 : plan.indexOf('|');
        return bar < 0 ? null : new RecurringInvestment(plan.substring(0, bar), plan.substring(bar + 1));
    }

    /** The plan's summary: its frequency and next investment date, the parts it has. */
    public static String getRecurringInfo(RecurringInvestment ri) {
        String frequency = ri.getFrequency() != null ? ri.getFrequency() : "";
        return ri.hasNextDate() ? (frequency + " " + DateFormat.getDateInstance().format(ri.getNextDate())).trim() : frequency;
    }

    /** Opens the plan of the account in the contract at the setup's address. */
    public static void openEdit(Activity activity, String accountId, String conidExchange) {
        String base = setupUrl();
        if (base != null) {
            BaseUIUtil.openUrl(activity, base + (base.contains("?") ? "&" : "?") + "conidex=" + conidExchange + "&acctId=" + accountId);
        }
    }

    /** Opens the setup of a new plan in the contract for the current account. */
    public static void openCreate(Activity activity, int conid) {
        Account account = AppController.getInstance().currentAccount;
        openSetup(activity, conid, account != null ? account.getAccountId() : null);
    }

    /** The recurring investments of the contract: none, or the one found. */
    public List<RecurringInvestment> getByConid(int conid) {
        RecurringInvestment found = findRecurringInvestment(conid);
        return found == null ? Collections.emptyList() : Collections.singletonList(found);
    }

    private final CopyOnWriteArrayList<AccountAware> m_accountListeners = new CopyOnWriteArrayList<>();
    private volatile Integer m_count;

    /** Whether the number of the account's plans came (setCount). */
    public boolean isCountLoaded() {
        return m_count != null;
    }

    /** The number of the account's plans; 0 until it came. */
    public int getCount() {
        Integer count = m_count;
        return count == null ? 0 : count;
    }

    /** The number of plans came (PortfolioRegistry): the listeners hear it. */
    public void setCount(int count) {
        m_count = count;
        for (RecurringInvestmentListener l : m_listeners) {
            l.onCounterCount();
        }
    }

    public void addAccountListener(AccountAware listener) {
        m_accountListeners.addIfAbsent(listener);
    }

    public void removeAccountListener(AccountAware listener) {
        m_accountListeners.remove(listener);
    }

    /** The screen now shown takes the manager's state: its preferences; a login rebinds the account's listeners. */
    public void attachActivity(Activity activity) {
        init(activity);
    }

    /** The account was bound again (a login): its listeners ask again. */
    public void rebindAccount() {
        m_count = null;
        for (AccountAware l : m_accountListeners) {
            l.onRebind();
        }
    }
}
