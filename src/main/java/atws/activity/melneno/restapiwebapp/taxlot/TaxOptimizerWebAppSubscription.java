/*
 * Hosts the tax optimizer web app session and negotiates account switches with it. When the user
 * picks another account in the account chooser, onAccountChanged disables the chooser, stores the
 * requested account and sends a back press to the web app. The web app replies with a "cancel"
 * action whose data flags make handleCancelAction exit, reload with the requested account, keep
 * waiting or roll the chooser back. closeSessionDialogState, requestedAccount and
 * allowAccountChangeEvents carry this exchange across calls and are restored by reset and
 * resetState. A cancel message that arrives while no activity is available is held in
 * delayedMessage and replayed in preBind. The inner URL logic adds trade parameters to the loading
 * URL and masks the account id in logged URLs.
 */
package atws.activity.melneno.restapiwebapp.taxlot;

import android.app.Activity;
import android.widget.Toast;

import account.Account;
import account.AccountSelectionListener;

import atws.activity.base.BaseFragment2;
import atws.activity.base.IAccountChooserProvider;
import atws.activity.melneno.BackPressMessage;
import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.WebDrivenFragment;
import atws.activity.melneno.restapiwebapp.RestWebAppLoader;
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.component.AccountChoicerView;
import atws.shared.web.WebAppParams;

import l8.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.Logger2;
import utils.TextUtils2;
import utils.UrlBuilder;

import melneno.RestWebAppType;

import resources.StringResources;

/**
 * Subscription for the Tax Optimizer web application.
 * Relies on web app events to figure out when an account change may be applied. These events are sent to the
 * native app as JSON messages.
 */
public class TaxOptimizerWebAppSubscription extends RestWebAppSubscription {

    /** State of the close session request */
    public enum CloseSessionDialogState {
        INITIAL,        // default state
        REQUESTED,      // back press was sent to the web app
        EXIT_ALLOWED    // web app allowed to exit session
    }

    /**
     * Null until reset, resetState or requestBackPress assigns it; preBind compares it with
     * REQUESTED to decide which account the chooser shows.
     */
    public CloseSessionDialogState closeSessionDialogState;                                     // close dialog state
    /**
     * Kept in a final field so that the same listener instance added in preBind can later be
     * removed in rollbackAccount and postUnbind.
     */
    public final AccountSelectionListener accountListener = this::onAccountChanged;
    /**
     * Non-null while a switch is waiting for the web app's answer; set by onAccountChanged and
     * cleared by reset and rollbackAccount.
     */
    public Account requestedAccount;                                                            // account requested to select
    public final boolean accountChooserEnabled;                                                 // flag is set if request to choose account passed
    public JSONObject delayedMessage;                                                           // holder for delayed message
    /**
     * reset copies accountChooserEnabled into it, while resetState clears it, so account events
     * are ignored from resetState until the next reset.
     */
    public boolean allowAccountChangeEvents = false;                                            // flag to indicate that we process account change events

    public TaxOptimizerWebAppSubscription(BaseSubscription.SubscriptionKey key, WebAppParams webAppParams, Account default_account, boolean showAccountChooser) {
        super(key, webAppParams);
        setAccount(default_account);
        accountChooserEnabled = showAccountChooser;
    }

    @Override
    public BaseSubscription.SurvivalLevel getSurvivalLevel() {
        return BaseSubscription.SurvivalLevel.UNSUBSCRIBE_ON_DISCONNECT;
    }

    @Override
    public RestWebAppUrlLogic createUrlLogic() {
        // Without a config the URL logic gets no contract or trade values to add to the URL.
        if (webAppConfig != null) {
            return new TaxOptimizerUrlLogic(this, webAppConfig.getConid(), webAppConfig.getSymbol(), webAppConfig.getCompanyName(), webAppConfig.getTradeExecId());
        } else {
            return new TaxOptimizerUrlLogic(this, null, null, null, null);
        }
    }

    @Override
    public String logUrl(String url) {
        // Read once into a local so the null check and the call use the same reference; with no
        // logic a fixed text is logged instead of the URL, so an unmasked account id is not
        // written to the log.
        RestWebAppUrlLogic urlLogic = this.urlLogic;
        return urlLogic != null ? urlLogic.maskAccountInUrl(super.logUrl(url)) : "URL was not obfuscated and will not be logged";
    }

    public final AccountChoicerView getAccountChoicerView(BaseFragment2 frg) {
        // Returns null when the fragment does not provide a chooser, so every caller checks the
        // result before use.
        return (frg instanceof IAccountChooserProvider) ? ((IAccountChooserProvider) frg).getAccountChoicerView() : null;
    }

    public CloseSessionDialogState getCloseSessionDialogState() { return closeSessionDialogState; }

    public void setCloseSessionDialogState(CloseSessionDialogState state) {
        closeSessionDialogState = state;
    }

    /**
     * Writes the loading URL and all switching state to the log as one block for diagnosing a
     * stuck account switch.
     */
    public void dumpSubscriptionData() {
        Logger2.log("-------------------- Tax Optimizer subscription data dump start --------------------", true);
        RestWebAppUrlLogic urlLogic = this.urlLogic;
        Logger2.log("Webapp loading URL: " + (urlLogic != null ? urlLogic.getLoadingUrl() : "unknown. Logic is unavailable"), true);
        Logger2.log("Current account: " + account(), true);
        Logger2.log("Requested account: " + requestedAccount, true);
        Logger2.log("Close session dialog state: " + closeSessionDialogState, true);
        Logger2.log("Account chooser enabled: " + accountChooserEnabled, true);
        Logger2.log("Allow process account change events: " + allowAccountChangeEvents, true);
        Logger2.log("-------------------- Tax Optimizer subscription data dump finish -------------------", true);
    }

    @Override
    public BackPressMessage requestBackPress() {
        // Set before the back press is sent, so a rebind during the exchange makes preBind show
        // the requested account.
        closeSessionDialogState = CloseSessionDialogState.REQUESTED;
        if (Logger2.isDebugEnabled()) Logger2.debug("TaxOptimizerWebAppSubscription.sendBackPressToWebApp. CloseSessionDialogState = REQUESTED");
        return super.requestBackPress();
    }

    @Override
    public void reset() {
        closeSessionDialogState = CloseSessionDialogState.INITIAL;
        requestedAccount = null;
        // Account change events are accepted again only when an account chooser was requested.
        allowAccountChangeEvents = accountChooserEnabled;
        super.reset();
    }

    private void onAccountChanged(Account account) {
        // Ignored when events are off or the chosen account equals the current one; for example,
        // reselecting the current account leaves requestedAccount untouched and sends nothing.
        if (allowAccountChangeEvents && !StringUtils.areEqual(account(), account)) {
            AccountChoicerView accountChoicerView = getAccountChoicerView(fragment());
            if (accountChoicerView != null) {
                // Disabled so no second choice can be made while the web app decides;
                // rollbackAccount enables it again.
                accountChoicerView.setEnabled(false);
            }
            requestedAccount = account;
            BaseFragment2 webDrivenFrg = fragment();
            // The back press makes the web app answer with a "cancel" action, which processAction
            // routes to handleCancelAction.
            if (webDrivenFrg != null) ((WebDrivenFragment) webDrivenFrg).sendBackPressToWebApp();
        }
    }

    public final void rollbackAccount() {
        // Without a chooser no account can have been requested, so there is nothing to undo.
        if (!accountChooserEnabled) {
            return;
        }

        requestedAccount = null;
        BaseFragment2 fragment = fragment();
        if (fragment == null) {
            Logger2.error("TaxOptimizerWebAppSubscription.rollbackAccount can't enabled account rollback. Fragment not found");
            return;
        }

        Activity activity = fragment.getActivity();
        AccountChoicerView accountChoicerView = getAccountChoicerView(fragment);
        if (activity != null && accountChoicerView != null) {
            // The listener is detached while the chooser is set back to the current account so
            // that this programmatic selection does not re-enter onAccountChanged.
            accountChoicerView.removeAccounListener(accountListener);
            accountChoicerView.selectedAccount(account());
            accountChoicerView.updateAdapterSelection();
            accountChoicerView.setEnabled(true);
            accountChoicerView.addAccounListener(accountListener);
            Toast.makeText(activity, StringResources.getString(R.string.ACCOUNT_ROLLBACK), Toast.LENGTH_LONG).show();
        } else {
            Logger2.error("TaxOptimizerWebAppSubscription.rollbackAccount can't account rollback. activity is NULL: " + (activity == null) + " view is NULL: " + (accountChoicerView == null));
        }
    }

    public final void exitWithState(CloseSessionDialogState state) {
        // The state is stored before onBackPressed runs so the back handling it triggers already
        // sees it.
        closeSessionDialogState = state;
        Activity activity = activity();
        if (activity != null) activity.onBackPressed();
    }

    /**
     * Decision by the "data" flags: exit with no requested account ends the session with
     * EXIT_ALLOWED; exit with a different requested account switches to it and reloads; exit with
     * the same account does nothing; no exit but wait keeps the switch pending; neither flag rolls
     * the chooser back; a message without data is ignored.
     */
    private void handleCancelAction(JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        if (data != null) {
            boolean exitAccountSelected = data.optBoolean("exit", false);
            boolean waitAccountSelected = data.optBoolean("wait", false);
            if (exitAccountSelected) {
                if (requestedAccount == null) {
                    if (Logger2.isDebugEnabled()) Logger2.debug("TaxOptimizerWebAppSubscription.preProcessCustomSentData exit allowed. CloseSessionDialogState = EXIT_ALLOWED");
                    exitWithState(CloseSessionDialogState.EXIT_ALLOWED);
                } else if (!StringUtils.areEqual(account(), requestedAccount)) {
                    // The account is changed before the reload so the reloaded web app is built
                    // for the requested account.
                    setAccount(requestedAccount);
                    if (Logger2.isDebugEnabled()) Logger2.debug("TaxOptimizerWebAppSubscription.preProcessCustomSentData exit not allowed. Account changing");
                    reloadWebApp();
                }
            } else if (!waitAccountSelected) {
                rollbackAccount();
                closeSessionDialogState = CloseSessionDialogState.INITIAL;
                if (Logger2.isDebugEnabled()) Logger2.debug("TaxOptimizerWebAppSubscription.preProcessCustomSentData account rolled back. CloseSessionDialogState = INITIAL");
            }
        }
    }

    @Override
    public boolean hasAccount() {
        // Requires an actual account object in addition to the base check.
        return super.hasAccount() && account() != null;
    }

    @Override
    public void postUnbind(BaseFragment2 frg) {
        // Detaches the listener added in preBind so the unbound fragment's chooser no longer
        // drives this subscription.
        AccountChoicerView accountChoicerView = getAccountChoicerView(frg);
        if (accountChoicerView != null) {
            accountChoicerView.removeAccounListener(accountListener);
        } else {
            Logger2.error("TaxOptimizerWebAppSubscription.postUnbind can't remove account listener. AccountChoicerView is not found");
        }
        super.postUnbind(frg);
    }

    @Override
    public BackPressMessage getBackPressMessage() {
        // The web app receives {"action":"cancel"}, and its answer comes back with the same action
        // name handled in processAction.
        JSONObject data = new JSONObject();
        try {
            data.put("action", "cancel");
            return new BackPressMessage(data.toString());
        } catch (JSONException e) {
            Logger2.err("WebDrivenSubscription.backPressMessage: " + e, e);
            return null;
        }
    }

    @Override
    public String processAction(final JSONObject message, String action) {
        // Actions the URL logic handles itself end here with no reply.
        if (isHandledByUrlLogic(action)) {
            return null;
        }

        if (StringUtils.areEqual(action, "cancel")) {
            if (Logger2.isDebugEnabled()) Logger2.debug("TaxOptimizerWebAppSubscription.preProcessCustomSentData CANCEL action processing");
            Activity activity = activity();
            if (activity != null) {
                // handleCancelAction changes views and may reload or exit, so it is posted to the
                // UI thread.
                activity.runOnUiThread(() -> handleCancelAction(message));
            } else {
                // Only one message is held; a later cancel received before a rebind replaces an
                // earlier one.
                delayedMessage = message;
                Logger2.debug("TaxOptimizerWebAppSubscription.preProcessCustomSentData can't process cancel action. activity is null. Message delayed");
            }
        } else {
            Logger2.error(String.format("TaxOptimizerWebAppSubscription.preProcessCustomSentData: unknown action \"%s\"(%s)", action, message));
        }
        return null;
    }

    @Override
    public void preBind(BaseFragment2 frg) {
        if (accountChooserEnabled) {
            AccountChoicerView accountChoicerView = getAccountChoicerView(frg);
            if (accountChoicerView != null) {
                // During a pending switch the chooser shows the requested account, not the current
                // one, so the user sees the pending choice.
                if (closeSessionDialogState == CloseSessionDialogState.REQUESTED && requestedAccount != null) {
                    accountChoicerView.selectedAccount(requestedAccount);
                } else if (account() != null) {
                    accountChoicerView.selectedAccount(account());
                }
                // onResume runs before the listener is added, so any selection it makes does not
                // reach onAccountChanged.
                accountChoicerView.onResume();
                accountChoicerView.addAccounListener(accountListener);
            } else {
                Logger2.error("TaxOptimizerWebAppSubscription.preBind can't add account listener. AccountChoicerView is not found");
            }
        }

        super.preBind(frg);
        // Replayed only after super.preBind has run, so the cancel is handled against the newly
        // bound fragment.
        if (delayedMessage != null) {
            Logger2.debug("TaxOptimizerWebAppSubscription.preBind unprocessed message found. Message: " + delayedMessage);
            processAction(delayedMessage, "cancel");
            delayedMessage = null;
        }
    }

    @Override
    public void resetState(boolean unsubscribed) {
        closeSessionDialogState = CloseSessionDialogState.INITIAL;
        allowAccountChangeEvents = false;
        super.resetState(unsubscribed);
    }

    /**
     * Non-static inner class, so it reads the account of its enclosing subscription on each call
     * rather than keeping its own copy.
     */
    public class TaxOptimizerUrlLogic extends RestWebAppLoader {

        public final Integer conid;
        public final String symbol;
        public final String companyName;
        public final String execId;

        public TaxOptimizerUrlLogic(WebAppHost webAppHost, Integer conid, String symbol, String companyName, String execId) {
            super(webAppHost, RestWebAppType.TAX_OPTIMIZER);
            this.conid = conid;
            this.symbol = symbol;
            this.companyName = companyName;
            this.execId = execId;
        }

        @Override
        public Account getAccount() {
            return TaxOptimizerWebAppSubscription.this.account();
        }

        @Override
        public String maskAccountInUrl(String url) {
            url = super.maskAccountInUrl(url);

            Account account = getAccount();
            if (account != null) {
                String accountId = account.getAccountId();
                // Exact occurrences of the account id are replaced with TextUtils2.mask's form
                // first, and the result is then passed through TextUtils2.maskAll with the same
                // id.
                url = url.replace(accountId, TextUtils2.mask(accountId));
                url = TextUtils2.maskAll(url, accountId);
            }
            return url;
        }

        @Override
        public boolean requiresSso() {
            return true;
        }

        @Override
        public boolean passAccountParams() {
            return true;
        }

        @Override
        public Integer getConid() {
            return conid;
        }

        @Override
        public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoParamsHolder params) throws RestWebAppUrlLogic.URLComposeException {
            StringBuilder builder = super.composeURL(params);
            // The trade execution id is added with addParam, while symbol and company name go
            // through addEncodedParam; all three follow the parameters built by the base class.
            UrlBuilder.addParam(builder, "execID", execId);
            UrlBuilder.addEncodedParam(builder, "symbol", symbol);
            UrlBuilder.addEncodedParam(builder, "companyName", companyName);
            return builder;
        }
    }
}
