/*
 * Drives a contract search screen: it reads launch extras, turns typing into paced type-ahead
 * queries or full searches, routes loaded results to subclass hooks by screen state, and returns
 * or redirects once a contract is picked. Text edits pass through a watcher into
 * executeTypeAheadSearch, which issues at most one query per pace window and hands it to the
 * subscription. Results come back through typeGroupLoaded, which calls recentLoaded,
 * typeAheadLoaded or queryLoaded depending on the screen state. That state is shared by lifecycle,
 * restore and result handling. A selection ends in exitActivity, which merges redirect targets and
 * then opens a web flow, redirects, or calls finishExit to set the result and optionally open
 * contract details.
 */
package atws.activity.selectcontract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import atws.activity.base.CollapseManager;
import atws.activity.melneno.restapiwebapp.taxlot.TaxOptimizerWebAppActivity;
import atws.app.R;
import atws.app.TwsApp;
import atws.impact.search.SavedContractHelper;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.TextWatcherAdapter;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.WebAppInitParser;
import atws.shared.util.ActivityResults;
import atws.shared.web.WebAppParams;

import atws.shared.dialogs.NavigationHolder;

import atws.shared.sectype.BaseContractRequest2;
import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.ContractKind;
import atws.shared.sectype.OptionChainList;
import atws.shared.sectype.OptionChainsTag;
import atws.shared.sectype.SecurityType;

import contract.ContractMessage.SearchBy;
import contract.ContractMessage.SearchType;
import contract.ContractSelector;
import contract.Derivative;

import control.AppController;

import app.contract.select.ContractSelectedParcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.regex.Pattern;

import l8.StringUtils;

import m7.ChartNavigator;

import ssoserver.SsoAction;

import utils.TimerUtil;
import utils.OrderTextFormatter;

/**
 * Subclasses supply the editor, the search action, the visibility toggling and the view switch for
 * each screen state; this base keeps the query, pacing and exit logic.
 */
public abstract class BaseQueryContractActivity extends AbstractContractSelectActivity {

    protected static final String BUNDLE_LIST_VIEW_MODE = "BUNDLE_LIST_VIEW_MODE";

    /**
     * Explicit title from the launch intent; when null, selectContractTitle falls back to the
     * redirect target's title.
     */
    private String m_selectContractTitle;
    /**
     * Decides in finishExit whether the picked contract is returned to the caller with RESULT_OK
     * or whether contract details are opened instead.
     */
    private boolean m_returnOnExit;
    /**
     * Boxed because extras.getChar returns 0 for a missing key; it stays null only when the intent
     * carried no extras at all.
     */
    private Character m_orderSideExtras;
    private String m_contractQuery;
    /**
     * Target given at launch; mergeRedirectTargets lets it override any target passed to
     * exitActivity unless it is the default.
     */
    private RedirectTarget m_redirectTarget;
    /**
     * Primary and secondary filters used by filterDerivatives; both are reset to null on every
     * initExtras call, so a new intent never inherits the old filters.
     */
    private String[] m_secTypeFilter;
    private String[] m_secTypeFilterSecondary;
    private String m_mirrorData;
    private String m_companySearchSecTypes;
    private Bundle m_extraBundle;
    /**
     * Persisted across recreation under BUNDLE_LIST_VIEW_MODE and read by onResumeGuarded and
     * onActivityResultGuarded to choose what to reload.
     */
    private QueryContractSubscription.ScreenState m_screenState = QueryContractSubscription.ScreenState.UNSPECIFIED;
    private boolean m_collapseStackOnExit;
    private String m_fundFamilyConidEx;
    /**
     * When true, edits skip the search logic in the watcher, but toggleVisibilities still runs.
     */
    private boolean m_preventTextChangeListener;
    /**
     * Added in onResumeGuarded and removed in onPause, so text changes while paused start no
     * searches.
     */
    private TextWatcher m_searchTextWatcherAdapter;

    public abstract EditText editor();

    public abstract void executeSearch();

    public abstract void checkEmptyList();

    public abstract SecurityType requiredDerivativeSecType();

    public abstract String requiredDerivativeString();

    public void queryLoaded(List<OptionChainList> optChains, String symbol, int secTypeId) {
    }

    public void recentLoaded() {
    }

    public abstract void typeAheadLoaded(List<BaseContractRequest2> contracts, List<OptionChainsTag.ChainKey> chainKeys, Map<String, List<BaseContractRequest2>> contractsByKey);

    public static final int TYPE_AHEAD_PACE_TIMEOUT = 1000; // type ahead queries are paced

    /**
     * Starts at 0, so the first type-ahead query always runs at once; it is updated only when a
     * query is actually sent.
     */
    private long m_lastTypeAheadQueryTime = 0;
    /**
     * Holds the pending delayed query; each new keystroke cancels it so only the latest text is
     * searched.
     */
    private TimerTask m_typeAheadPaceTask;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Extras are read before anything else so m_contractQuery and the filters are ready for
        // the initial search below.
        Intent intent = getIntent();
        if (intent != null) {
            initExtras(intent);
        }
        getSubscription();
        TwsToolbar twsToolbar = getTwsToolbar();
        if (twsToolbar != null) {
            // The toolbar's navigation icon goes through onBackPressed, so it sets the same result
            // code as the hardware back key.
            twsToolbar.getNavigationView().setOnClickListener(v -> onBackPressed());
        }
        editor().setOnKeyListener(m_keyListener);

        // The IME search action and the Enter key listener both hide the keyboard and run the full
        // search, so either input path gives the same result.
        editor().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                BaseUIUtil.hideKeyboard(BaseQueryContractActivity.this, editor().getWindowToken());
                executeSearch();
                return true;
            }
            return false;
        });

        // The watcher is built only after this setText and is attached in onResumeGuarded, so a
        // preset query runs one full search rather than also starting a type-ahead query.
        if (m_contractQuery != null) {
            editor().setText(m_contractQuery);
            executeSearch();
        }

        m_searchTextWatcherAdapter = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!m_preventTextChangeListener) {
                    // Empty text, or a session without type-ahead support, falls back to the
                    // recent list: the cache is cleared, recents are shown, focus returns to the
                    // editor and any pending paced query is dropped.
                    if (StringUtils.isEmpty(s.toString()) || !AppController.getInstance().getAuthStateInstance().supportsTypeAhead()) {
                        getSubscription().clearSearchCache();
                        executeRecentSearch();
                        editor().requestFocus();
                        cancelTypeAheadPaceTask();
                    } else {
                        executeTypeAheadSearch();
                    }
                }

                // Runs even when the listener is suppressed, so the visible controls always match
                // the current text.
                toggleVisibilities(s);
            }
        };
    }

    public void executeRecentSearch() {
        setScreenState(QueryContractSubscription.ScreenState.RECENT_SEARCH);
    }

    private void cancelTypeAheadPaceTask() {
        if (m_typeAheadPaceTask != null) {
            m_typeAheadPaceTask.cancel();
        }
    }

    /**
     * Acts only on ACTION_DOWN so one Enter press, which also sends ACTION_UP, triggers a single
     * search.
     */
    private final View.OnKeyListener m_keyListener = (v, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            BaseUIUtil.hideKeyboard(BaseQueryContractActivity.this, editor().getWindowToken());
            executeSearch();
            return true;
        }
        return false;
    };

    public void onDerivativeClicked(OptionChainList chain, Derivative option, ContractSelector.QuickAddToWatchlist expType) {
        // The fund family conidEx from the launch intent is forwarded so derivative selection
        // stays within that family.
        getSubscription().selectDerivative(expType, chain, option, this, m_fundFamilyConidEx);
    }

    @Override
    public void onPause() {
        editor().removeTextChangedListener(m_searchTextWatcherAdapter);
        super.onPause();
    }

    @Override
    public void onResumeGuarded() {
        // The subscription is un-paused and the watcher re-attached before state checks, and the
        // loading indicator is cleared in case a type-ahead request was left pending when the
        // screen paused.
        getSubscription().setPaused(false);
        editor().addTextChangedListener(m_searchTextWatcherAdapter);
        setTypeAheadLoading(false);
        super.onResumeGuarded();
        // Only query and type-ahead results are kept on resume; UNSPECIFIED or RECENT_SEARCH both
        // end up showing the recent list.
        if (m_screenState != QueryContractSubscription.ScreenState.QUERY_RESULT && m_screenState != QueryContractSubscription.ScreenState.TYPE_AHEAD_SEARCH) {
            executeRecentSearch();
        }
        toggleVisibilities(editor().getText());
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        outState.putSerializable(BUNDLE_LIST_VIEW_MODE, m_screenState);
    }

    @Override
    public void onRestoreInstanceStateGuarded(Bundle savedInstanceState) {
        super.onRestoreInstanceStateGuarded(savedInstanceState);
        // A missing entry leaves the current state alone; a present one goes through
        // setScreenState so the subclass view is switched too.
        QueryContractSubscription.ScreenState screenState = (QueryContractSubscription.ScreenState) savedInstanceState.getSerializable(BUNDLE_LIST_VIEW_MODE);
        if (screenState != null) {
            setScreenState(screenState);
        }
    }

    @Override
    public void onNewIntentGuarded(Intent intent) {
        // A new intent resets to the recent list first; then either the new query is searched or
        // the editor is cleared, which through the watcher shows recents again.
        initExtras(intent);
        setScreenState(QueryContractSubscription.ScreenState.RECENT_SEARCH);
        if (m_contractQuery != null) {
            editor().setText(m_contractQuery);
            executeSearch();
        } else {
            editor().setText("");
        }
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        // Only cancellations count, and requests using CANCEL_IGNORED_REQUEST are skipped. If the
        // subscription asks to finish, it does so; otherwise, when a search result was on screen,
        // it is marked loaded again so the list is shown rather than re-queried.
        if (requestCode != ActivityResults.CANCEL_IGNORED_REQUEST && resultCode == RESULT_CANCELED) {
            QueryContractSubscription subscription = getSubscription();
            if (subscription.needsFinish()) {
                subscription.finishIfNeeded(this);
            } else {
                if (m_screenState != QueryContractSubscription.ScreenState.RECENT_SEARCH && m_screenState != QueryContractSubscription.ScreenState.UNSPECIFIED) {
                    subscription.markTypeGroupLoaded();
                }
            }
        }
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Replaces any result set earlier with this fixed code before the default back handling
        // finishes the activity.
        setResult(10);
        super.onBackPressed();
    }

    @Override
    public boolean canShowNavigationCes() {
        return false;
    }

    public QueryContractSubscription.ScreenState screenState() {
        return m_screenState;
    }

    /**
     * The subclass hook runs before the field is updated, so inside setScreenStateInt
     * screenState() still returns the previous state.
     */
    public void setScreenState(QueryContractSubscription.ScreenState screenState) {
        setScreenStateInt(screenState);
        m_screenState = screenState;
    }

    public abstract void setScreenStateInt(QueryContractSubscription.ScreenState screenState);

    public void initExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        m_secTypeFilter = null;
        m_secTypeFilterSecondary = null;
        m_companySearchSecTypes = null;
        if (extras != null) {
            // Each value read here overwrites the one from a previous intent; boolean extras
            // default to false when absent.
            m_companySearchSecTypes = extras.getString("atws.form.selectcontract.companySearchSecTypes");
            m_returnOnExit = extras.getBoolean("atws.form.selectcontract.returnToParent");
            m_contractQuery = extras.getString("atws.form.selectcontract.contractQuery");
            m_collapseStackOnExit = extras.getBoolean("atws.intent.collapse.stack.on.done", false);
            m_redirectTarget = RedirectTarget.Companion.fromName(extras.getString("atws.selectcontract.redirect_target"));
            m_orderSideExtras = extras.getChar("atws.act.contractdetails.orderSide");
            m_secTypeFilter = extras.getStringArray("atws.form.selectcontract.secTypeFilter");
            m_secTypeFilterSecondary = extras.getStringArray("atws.form.selectcontract.secTypeFilterSecondary");
            m_mirrorData = extras.getString("atws.form.selectcontract.mirror_data");
            m_fundFamilyConidEx = extras.getString("atws.form.selectcontract.fund_family_conidex");
            m_selectContractTitle = extras.getString("atws.selectcontract.title");
            m_extraBundle = extras.getBundle("atws.activity.intent.query_contract_extra_bundle");
        }
    }

    public void setExpandedItemPositions(String conidEx, int[] defaultConids) {
        getSubscription().setDefaultConids(conidEx, defaultConids);
    }

    public final void exitActivity(ContractSelectedParcelable contractData, RedirectTarget target) {
        // The launch-time redirect target takes priority over the one supplied by the caller.
        exitActivityInt(contractData, mergeRedirectTargets(m_redirectTarget, target));
    }

    public final void exitActivity(ContractSelectedParcelable[] contractData, RedirectTarget target) {
        // Only the first selected contract is used, so the array must hold at least one element.
        exitActivityInt(contractData[0], mergeRedirectTargets(m_redirectTarget, target));
    }

    private void exitActivityInt(ContractSelectedParcelable contractData, RedirectTarget target) {
        // Event contracts open the event web app via SSO when the session supports it, passing the
        // underlying conid, and then finish without setting any result intent.
        if (SecurityType.isEventContract(SecurityType.fromCode(contractData.getSecTypeCode())) && AppController.getInstance().getAuthStateInstance().supportsEventContractWebApp()) {
            SsoAction p = SsoAction.create();
            p.setParams(Collections.singletonMap("underlying_conid", Integer.toString(contractData.getUnderlying().getConId())));
            ChartNavigator.openSso(this, p);
            finish();
        } else {
            // The result intent carries the parcelable plus flat extras so receivers can read
            // either form.
            Intent intent = new Intent();
            intent.putExtra("atws.contractdetails.data", contractData);
            putContractExtras(intent, contractData);
            if (m_orderSideExtras != null) {
                intent.putExtra("atws.act.contractdetails.orderSide", m_orderSideExtras);
            }
            if (StringUtils.isNotEmpty(m_mirrorData)) {
                intent.putExtra("atws.form.selectcontract.mirror_data", m_mirrorData);
            }

            // Tax optimizer discards the prepared intent and starts from a web app intent; options
            // add chain navigation extras and need a chain type; book trader hands off to the
            // subscription; subclasses can claim other targets through handleRedirect.
            if (target == RedirectTarget.TAX_OPTIMIZER) {
                finishExit(getTaxOptimizerStartIntent(contractData), target, m_returnOnExit);
            } else if (target == RedirectTarget.OPTIONS) {
                String chainType = contractData.getContractDetails().getChainType();
                if (chainType != null) {
                    intent.putExtras(NavigationHolder.getOptionsNavigation().buildExtras(this, contractData, chainType));
                    finishExit(intent, target, m_returnOnExit);
                }
            } else if (target == RedirectTarget.BOOK_TRADER) {
                getSubscription().launchAfterRecord(intent, contractData);
            } else if (handleRedirect(target)) {
                redirect(intent, contractData, target);
            } else {
                finishExit(intent, target, m_returnOnExit);
            }
        }
    }

    private Intent getTaxOptimizerStartIntent(ContractSelectedParcelable contractData) {
        int conid = contractData.getContractId().getConId();
        ContractDescription2 data = contractData.getContractDetails();
        String localSymbol = contractData.getContractDetails().getLocalSymbol();

        // The display text is built without a suffix and passed as the position symbol, alongside
        // the raw local symbol.
        String positionSymbol = ContractDescription2.buildDisplayTextNoSuffix(contractData.getContractId(),
                contractData.getSecTypeCode(), data.getSymbol(),
                data.getLocalSymbol(),
                data.getCategory(),
                data.getTradingClass(),
                data.isEventTrader()).toString();
        return TaxOptimizerWebAppActivity.getStartIntent(this, conid, positionSymbol, localSymbol, null, null);
    }

    private RedirectTarget mergeRedirectTargets(RedirectTarget redirectTarget, RedirectTarget target) {
        // A non-default launch target wins; for example launched with TAX_OPTIMIZER and called
        // with OPTIONS, the result is TAX_OPTIMIZER.
        if (RedirectTarget.Companion.isDefault(redirectTarget)) return target;
        return redirectTarget;
    }

    private void putContractExtras(Intent intent, ContractSelectedParcelable contractData) {
        ContractDescription2 contract = contractData.getContractDetails();
        String secType = contract.getSecType();
        // The full symbol is formatted with the quote key and sec type, while the short symbol
        // uses only sec type, local symbol and symbol.
        String symbol = BaseUIUtil.formatSymbol(contractData.getQuoteKey(), SecurityType.fromCode(secType),
                contract.getSymbol(),
                contract.getLocalSymbol(),
                contract.getCategory(),
                contract.getTradingClass(),
                contract.isEventTrader());

        // finishExit later reads this conidExchange extra to decide whether contract details can
        // be opened.
        intent.putExtra("atws.activity.conidExchange", contractData.getQuoteKey());
        intent.putExtra("atws.activity.secType", secType);
        intent.putExtra("atws.activity.symbol", symbol);
        intent.putExtra("atws.activity.shortSymbol", OrderTextFormatter.formatShortSymbol(SecurityType.fromCode(secType), contract.getLocalSymbol(), contract.getSymbol()));
        intent.putExtra("atws.activity.exchange", contractData.getContractDetails().getExchange());
        intent.putExtra("atws.activity.ext_pos_holder", contractData.getContractDetails().getExtPosHolder());
    }

    public boolean hasRecents() {
        // Recents are counted from saved contracts for the required derivative string, so each
        // derivative kind has its own recent list.
        return SavedContractHelper.Companion.forFinancial(TwsApp.instance().getApplicationContext(), requiredDerivativeString()).getSavedContracts().size() > 0;
    }

    public boolean getReturnOnExit() {
        return m_returnOnExit;
    }

    public boolean hasRedirect() {
        return !RedirectTarget.Companion.isDefault(m_redirectTarget);
    }

    /**
     * Default returns false so all other targets fall through to finishExit; subclasses that
     * return true must implement redirect.
     */
    public boolean handleRedirect(RedirectTarget redirectTarget) {
        return false;
    }

    public void redirect(Intent intent, ContractSelectedParcelable contractData, RedirectTarget redirectTarget) {
    }

    public final void finishExit(final Intent intent, final RedirectTarget target, final boolean returnOnExit) {
        // Stores the flag so getReturnOnExit reflects the value actually used for this exit.
        m_returnOnExit = returnOnExit;
        if (m_extraBundle != null) {
            intent.putExtra("atws.activity.intent.query_contract_extra_bundle", m_extraBundle);
        }
        // Returning callers get RESULT_OK with the intent; otherwise the result is RESULT_CANCELED
        // and this activity opens contract details itself below.
        setResult(returnOnExit ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        if (!returnOnExit) {
            String conidExStr = intent.getStringExtra("atws.activity.conidExchange");

            if (StringUtils.isEmpty(conidExStr)) {
               // No conid extra: take it from the web app parameters
               WebAppParams webAppParams = WebAppInitParser.parseInitData(intent.getExtras());
               if (webAppParams != null) {
                    // The integer conid from the web app parameters is preferred; only when it is
                    // absent is the string conidEx used.
                    conidExStr = webAppParams.getConid() != null ? Integer.toString(webAppParams.getConid()) : null;
                    if (StringUtils.isEmpty(conidExStr)) {
                        conidExStr = webAppParams.getConidExStr();
                    }
                }
            }

            if (StringUtils.isNotEmpty(conidExStr)) {
                final String conidEx = conidExStr;
                final Runnable onDoneRunnable = new Runnable() {
                    // Guards against being run more than once, so contract details are started at
                    // most once even if the confirmation calls back repeatedly.
                    boolean started;

                    @Override
                    public void run() {
                        if (started) return;
                        started = true;
                        // A null target opens the contract details screen; otherwise the target's
                        // own class is used with the same intent.
                        Class<?> redirectClass = target != null ? target.getRedirectClass() : NavigationHolder.getWebNavigation().getContractDetailsActivityClass();
                        intent.setClass(BaseQueryContractActivity.this, redirectClass);

                        // Listed keys are copied from the launching intent only when present
                        // there, carrying launch context through to the target.
                        List<String> extrasKeys = target != null ? target.intentExtrasKeys() : null;
                        if (extrasKeys != null) {
                            Intent i = getIntent();
                            if (i != null) {
                                for (String key : extrasKeys) {
                                    if (i.hasExtra(key)) {
                                        intent.putExtra(key, i.getSerializableExtra(key));
                                    }
                                }
                            }
                        }
                        startActivityOnFinish(intent);
                    }
                };

                final String secType = intent.getStringExtra("atws.activity.secType");

                // With stack collapse, the confirmation is shown only after collapsing to the
                // navigation root, and this method does not call finish itself.
                if (m_collapseStackOnExit) {
                    atws.shared.activity.base.CollapseHandler collapseHandler = new atws.shared.activity.base.CollapseHandler() {
                        @Override
                        public void onCollapsed(Activity activity, boolean needSubscribeForFinish) {
                            getSubscription().showConfirmation(BaseQueryContractActivity.this, conidEx, secType, onDoneRunnable);
                        }

                        @Override
                        public boolean isTarget(Activity activity) {
                            return false;
                        }
                    };
                    CollapseManager.getInstance().collapseToNavigationRoot(this, collapseHandler);
                } else {
                    getSubscription().showConfirmation(this, conidEx, secType, onDoneRunnable);
                }
            } else {
                // Nothing is opened when no conid can be found from either source; only the error
                // is logged.
                logger().err("BaseQueryContractActivity.finishExit can't open Contract details. ConidEx is null");
            }
        }
        if (!m_collapseStackOnExit) {
            this.finish();
        }
    }

    public void startActivityOnFinish(Intent intent) {
        startActivityForResult(intent, ActivityResults.CONTRACT_DETAILS);
    }

    public View.OnClickListener typeAheadHintClickListener() {
        return v -> {
            BaseUIUtil.hideKeyboard(BaseQueryContractActivity.this, editor().getWindowToken());
            executeSearch();
        };
    }

    public final boolean acceptSymbol(String symbol) {
        // True only if at least one character is not a plain space; for example "  " gives false
        // and " a" gives true, while a tab counts as a character.
        if (symbol != null && symbol.length() != 0) {
            for (int i = 0; i < symbol.length(); i++) {
                if (symbol.charAt(i) != ' ') {
                    return true;
                }
            }
        }
        return false;
    }

    // Matches the letters and digits of the text in order, allowing whitespace between them
    public final Pattern createPattern(String text) {
        // Each letter or digit is followed by \s*, so "AB 1" becomes "a\s*b\s*1\s*" after
        // lowercasing and matches "ab1" or "a b 1". The pattern is case-sensitive, so callers
        // should match lowercase text; null input or a compile failure returns null, and text with
        // no letters or digits gives an empty pattern.
        if (text != null) {
            StringBuilder pattern = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (Character.isDigit(c) || Character.isAlphabetic(c)) {
                    pattern.append(c);
                    pattern.append("\\s*");
                }
            }
            try {
                return Pattern.compile(pattern.toString().toLowerCase()
                        .replaceAll("[\\<\\(\\[\\^\\-\\=\\$\\!\\|\\]\\}\\)\\?\\+\\.\\>]", "\\\\$0")
                        .replaceAll("\\*\\*", "*"));
            } catch (Exception e) {
                logger().err(e);
            }
        }
        return null;
    }

    private void executeTypeAheadSearch(String filtered) {
        PersistentSettings3 sp = UserPersistentStorage.getInstance();
        // Blank text or missing user storage sends no query and leaves the last-query time
        // unchanged.
        if (acceptSymbol(filtered) && sp != null) {
            setTypeAheadLoading(true);
            setScreenState(QueryContractSubscription.ScreenState.TYPE_AHEAD_SEARCH);
            String filter = createSearchFilter(sp);
            // Company search is used only when the session supports it and the filter lists extra
            // sec types; an empty filter is passed on as null.
            SearchBy searchBy = AppController.getInstance().getAuthStateInstance().supportsCompanySearch() && StringUtils.isNotEmpty(filter) ? SearchBy.SYMBOL_AND_COMPANY : SearchBy.SYMBOL;
            query(filtered, searchBy, !StringUtils.isNotEmpty(filter) ? null : filter, SearchType.TYPE_AHEAD);
            m_lastTypeAheadQueryTime = System.currentTimeMillis();
        }
    }

    private void executeTypeAheadSearch() {
        final String query = editor().getText().toString();
        cancelTypeAheadPaceTask();
        // Example with a 1000 ms pace: last query at t=0, keystroke at t=300 gives a diff of 300,
        // so the query is scheduled 700 ms later; a keystroke at t=1500 gives 1500 and runs at
        // once.
        long queryTimeDiff = System.currentTimeMillis() - m_lastTypeAheadQueryTime;
        if (queryTimeDiff > TYPE_AHEAD_PACE_TIMEOUT) {
            executeTypeAheadSearch(query);
        } else {
            m_typeAheadPaceTask = new TimerTask() {

                @Override
                public boolean cancel() {
                    // The flag is needed because TimerTask.cancel cannot stop a run that has
                    // already posted work to the UI thread.
                    cancelled = true;
                    return super.cancel();
                }

                private void executeSearchIfNotCancelled(String query) {
                    // Checked again on the UI thread since a newer keystroke may cancel the task
                    // between the post and its execution.
                    if (cancelled) {
                        return;
                    }
                    executeTypeAheadSearch(query);
                }

                boolean cancelled;

                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    // The timer fires on a background thread; the query touches views, so it is
                    // moved to the UI thread.
                    runOnUiThread(() -> executeSearchIfNotCancelled(query));
                }
            };
            TimerUtil.schedule("TypeAhead pacer", TYPE_AHEAD_PACE_TIMEOUT - queryTimeDiff, m_typeAheadPaceTask);
        }
    }

    public void preventTextChangeListener(boolean prevent) {
        m_preventTextChangeListener = prevent;
    }

    public final List<OptionChainList> filterDerivatives(List<OptionChainList> result) {
        return filterDerivatives(result, m_secTypeFilter, m_secTypeFilterSecondary);
    }

    public final List<OptionChainList> filterDerivatives(List<OptionChainList> derivativesList, String[] secTypeFilterParam, String[] secTypeFilterParamSecondary) {
        // Without a primary filter the input list is returned as is, so the secondary filter alone
        // never filters anything.
        if (derivativesList == null || secTypeFilterParam == null || secTypeFilterParam.length == 0) {
            return derivativesList;
        }

        List<OptionChainList> filtered = new ArrayList<OptionChainList>();
        for (OptionChainList chain : derivativesList) {
            List<Derivative> subset = new ArrayList<Derivative>();
            for (Derivative derivative : chain.getDerivatives()) {
                boolean skip = false;
                // A derivative is dropped when its sec type matches any primary entry, or a
                // secondary entry equals its kind, or a secondary entry is UNKNOWN and its kind is
                // not BOND.
                for (String secType : secTypeFilterParam) {
                    if (secType.equals(derivative.getSecType())) {
                        skip = true;
                    }
                }
                if (secTypeFilterParamSecondary != null) {
                    for (String secTypeSecondary : secTypeFilterParamSecondary) {
                        if (secTypeSecondary.equals(derivative.getKind()) ||
                                secTypeSecondary.equals(ContractKind.UNKNOWN.toString()) && !ContractKind.BOND.toString().equals(derivative.getKind()))
                            skip = true;
                    }
                }
                if (!skip) {
                    subset.add(derivative);
                }
            }
            // Chains left with no derivatives are dropped; the others are copies, so the input
            // chains keep their full lists.
            if (!subset.isEmpty()) {
                OptionChainList c = new OptionChainList(chain);
                c.setDerivatives(subset);
                filtered.add(c);
            }
        }

        return filtered;
    }

    public void queryForTypeAheadSecType(String query, SearchBy searchBy, String filter, SearchType searchType, final String secType) {
        // The sec type argument travels as the extra sec types, while the required derivative sec
        // type still comes from the launch intent.
        this.query(query, searchBy, filter, searchType,
                getIntent().getStringExtra("atws.selectcontract.required_derivative_sec_type"), m_fundFamilyConidEx, secType);
    }

    public void query(String query, SearchBy searchBy, String filter, SearchType searchType) {
        // Assigned directly, not through setScreenState, so a RECENT_SEARCH state cannot route the
        // following empty load to recentLoaded.
        m_screenState = QueryContractSubscription.ScreenState.UNSPECIFIED;
        // An empty load clears the displayed results before the new search: type-ahead searches
        // get typeAheadLoaded with nulls, others get queryLoaded with nulls and 0.
        typeGroupLoaded(null, null, null, 0, searchType, null, null);

        this.query(query, searchBy, filter, searchType,
                getIntent().getStringExtra("atws.selectcontract.required_derivative_sec_type"), m_fundFamilyConidEx, null);
    }

    public void query(String query, SearchBy searchBy, String filter, SearchType searchType, String secType, String fundFamilyConidEx) {
        query(query, searchBy, filter, searchType, secType, fundFamilyConidEx, null);
    }

    public void query(String query, SearchBy searchBy, String filter, SearchType searchType, String secType, String fundFamilyConidEx, String extraSecTypes) {
        getSubscription().startSearch(query, searchBy, filter, searchType, secType, fundFamilyConidEx, extraSecTypes);
    }

    public void typeGroupLoaded(List<OptionChainList> optionChainResult, List<BaseContractRequest2> stocks,
                                String symbol, int secTypeId, SearchType searchType,
                                List<OptionChainsTag.ChainKey> keyList, Map<String, List<BaseContractRequest2>> stockMap) {
        QueryContractSubscription.ScreenState screenState = screenState();
        // RECENT_SEARCH takes priority over the search type, so results arriving while recents are
        // shown only refresh recents.
        if (screenState == QueryContractSubscription.ScreenState.RECENT_SEARCH) {
            setScreenState(screenState);
            recentLoaded();
        } else {
            if (SearchType.TYPE_AHEAD.equals(searchType)) {
                setScreenState(QueryContractSubscription.ScreenState.TYPE_AHEAD_SEARCH);
                typeAheadLoaded(stocks, keyList, stockMap);
            } else {
                setScreenState(QueryContractSubscription.ScreenState.QUERY_RESULT);
                queryLoaded(optionChainResult, symbol, secTypeId);
            }
        }
    }

    public abstract void toggleVisibilities(Editable editable);

    public abstract void typeAheadFailed(SearchType searchType);

    public String selectContractTitle() {
        String result = m_selectContractTitle;
        if (result == null && m_redirectTarget != null) {
            result = m_redirectTarget.title();
        }
        return result;
    }

    public final String createSearchFilter(PersistentSettings3 sp) {
        // Sec types from the launch intent override the stored zone; allowed types are removed and
        // the rest joined, so an empty result means plain symbol search.
        String companySearchSecTypes = m_companySearchSecTypes != null ? m_companySearchSecTypes : sp.getZone();
        final List<SecurityType> types = SecurityType.parseTypes(companySearchSecTypes);
        types.removeAll(SecurityType.getAllowedTypes());
        return SecurityType.joinTypes(types);
    }

    public void openBookTraderIfAvailable(Intent intent, boolean isBookTraderAvailable) {
        RedirectTarget target;
        if (isBookTraderAvailable) {
            target = RedirectTarget.BOOK_TRADER;
        } else {
            target = RedirectTarget.DEFAULT;
            // The toast is posted to the UI thread so this method can be called from a background
            // callback; the exit still proceeds with the default target.
            runOnUiThread(() -> Toast.makeText(BaseQueryContractActivity.this, R.string.BOOK_TRADER_NOT_SUPPORTED, Toast.LENGTH_LONG).show());
        }
        finishExit(intent, target, m_returnOnExit);
    }
}
