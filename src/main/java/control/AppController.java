/*
 * Keeps the app's one server connection and its session state, and sends every request through
 * sendMessage. sendMessage sends only while connected, and only while logged in unless the message
 * is a PreLoginMessage; it registers the reply command with the connection's dispatcher under the
 * message's request id. Connections are built by ConnectionTask, queued through startConnect:
 * execute closes any previous connection, and complete creates a ClientConnection whose listener,
 * from createConnectionCallback, keeps connected and loggedIn current and forwards events to
 * connectionCallback. startLogin then computes the auth masks and tokens and sends the login
 * message, while logout, disconnectImpl, clearState and clearSessionAttribs take the state down
 * again. The connection field is read and replaced under lock, and market data flows from the
 * shared MarketDataCommand into the record services.
 */
package control;

import ac.ScannerDefinition;
import ac.ScannerInstruments;
import ac.ScannerQuotesListener;
import ac.ScannerResultListener;

import account.Account;
import account.AccountListListener;
import account.AccountListener;
import account.AccountStore;
import account.AccountSummaryCommand;
import account.AccountSummaryListener;
import account.AccountSummaryMessage;
import account.AccountsReadyListener;
import account.AllocationDataHolder;
import account.AllocationDetailsHolder;
import account.PendingAccountListener;
import account.PositionCommand;
import account.PositionListener;
import account.PositionMessage;

import alerts.AlertCommand;
import alerts.AlertListener;
import alerts.AlertMessage;

import amc.datamodel.trades.TradesDataModel;

import android.content.Context;

import appinfo.AppInfo;
import appinfo.AppLinks;

import app.contract.select.ContractSelectedParcelable;

import atws.app.TwsApp;
import atws.impact.search.InstrumentSearch;
import atws.shared.account.ExpandableAllocationDisplayMode;
import atws.shared.activity.config.SettingsBuilder;
import atws.shared.app.ActivityHost;
import atws.shared.app.AppState;
import atws.shared.chart.ChartCache;
import atws.shared.persistent.SessionPersistence;
import atws.shared.persistent.UserConfig;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.ContractLookupRequest;
import atws.shared.sectype.ContractMessageAdapter;
import atws.shared.sectype.SecurityType;
import atws.shared.sectype.VendorQuery;
import atws.shared.util.BaseUIUtil;

import ccpcloud.CloudStorageCommand;
import ccpcloud.StorageRequests;
import ccpcloud.WatchlistStorageMessage;

import clarification.ClarificationCallback;
import clarification.ClarificationResponse;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.AuthProtocol;
import com.connection.auth2.AuthStorage;
import com.connection.auth2.Callback;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.LoginTokens;
import com.connection.auth2.MobileAuthParams;
import com.connection.auth2.SessionKeyData;
import com.connection.auth2.SessionToken;
import com.connection.auth2.TokenEntry;
import com.connection.auth2.TokenFactory;
import com.connection.auth2.XYZSessionTokenType;
import com.connection.connect.BaseConnectLogic;
import com.connection.connect.BaseDispatcher;
import com.connection.connect.ConnectLogic;
import com.connection.connect.Connection;
import com.connection.connect.ConnectionCallback;
import com.connection.connect.ConnectionError;
import com.connection.connect.ConnectionListener;
import com.connection.connect.ConnectTask;
import com.connection.connect.Message;
import com.connection.connect.PreLoginMessage;

import cb.BaseMessage;
import cb.CcpRequest;
import cb.ResponseMessage;

import commands.BaseCommand;
import commands.CommandState;

import common.HostPort;

import consent.ConsentInfo;

import contract.ContractDetailsCommand;
import contract.ContractMessage;

import contractdetails.ContractDetailsCache;
import contractdetails.ContractDetailsStore;
import contractdetails.DetailsCommand;
import contractdetails.DetailsListener;
import contractdetails.DetailsMessage;
import contractdetails.SubscriptionFlagsCommand;
import contractdetails.SubscriptionFlagsListener;
import contractdetails.SubscriptionFlagsMessage;

import contracts.ClientTagCommand;
import contracts.ClientTagListener;
import atws.shared.sectype.ClientTagMessage;
import contracts.ConidEx;
import contracts.ContractDetailsMessage;
import contracts.ContractInfo;
import contracts.ContractLookup;
import contracts.ContractLookupCommand;
import atws.shared.sectype.ContractLookupListener;
import atws.shared.sectype.ContractRequest;
import contracts.ContractRequestCommand;
import contracts.ContractRequestListener;
import contracts.ContractRequestMessage;
import contracts.ContractSearchCommand;
import contracts.ContractSearchListener;
import contracts.ContractSearchMessage;
import contracts.ExchangeCommand;
import contracts.ExchangeMessage;
import contracts.HaltListener;
import contracts.ListingCommand;
import contracts.ListingMessage;
import contracts.SecType;

import core.Checks;
import utils.Logger;
import core.LoginEvent;

import crypto.ContractClarificationOrigin;

import db.IdGenerator;

import display.TickerDisplay;

import events.EventCommand;
import events.EventDetailsCommand;
import events.EventDetailsListener;
import events.EventFieldsCommand;
import events.EventFieldsListener;
import events.EventGroupCommand;
import events.EventGroupListener;
import events.EventListener;
import events.EventMessage;
import events.EventOrderCommand;
import events.EventOrderListener;

import f8.SubscriptionInfo;

import features.FeaturesCommand;
import features.FeaturesListener;
import features.FeaturesMessage;

import filter.PriceLimits;

import fyi.FyiCallback;
import fyi.FyiCommand;
import fyi.FyiListener;
import fyi.FyiListeners;
import fyi.FyiMessage;
import fyi.FyiQuery;

import history.TimeSeriesManager;

import ic.Trade;
import ic.TradeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import keygen.KeyGenerator;

import keys.KeyBytes;
import keys.KeyRequestCommand;
import keys.KeyRequestListener;
import keys.KeyRequestMessage;
import keys.StoreKeyCommand;
import keys.StoreKeyListener;
import keys.StoreKeyMessage;

import links.LinksCommand;
import links.LinksListener;

import login.LoginCallback;
import login.LoginCommand;
import login.LoginHandler;
import login.LoginInfo;
import login.LoginMessage;
import login.LoginProcessor;
import login.LoginStateListener;
import login.RwSwitchCommand;
import login.RwSwitchListener;
import login.RwSwitchMessage;
import login.RwSwitchRequest;

import lookup.LookupCommand;
import lookup.LookupListener;
import lookup.LookupMessage;

import marketdata.MarketDataCommand;
import marketdata.MarketDataHandler;
import marketdata.MarketDataMessage;
import marketdata.RegulatoryData;
import marketdata.RegulatoryQuery;
import marketdata.RolloverProcessor;

import messages.AccountSummary;
import messages.CloudMessage;

import mktdata.BondFlagsList;

import net.CancelMessage;
import net.ClientConnection;
import net.Dispatcher;
import net.PingThread;
import net.ServiceListener;
import net.WebSessionCommand;
import net.WebSessionMessage;

import notify.LoggingMessage;

import options.chain.OptionChainDispatcher;
import options.chain.OptionChainListener;
import options.chain.OptionChainRequest;

import orders.AccountDefaultsCallback;
import orders.AckMessage;
import orders.AlgoOrderMessage;
import orders.AlgoRequest;
import orders.OrderListener;
import orders.OrderListenerAdapter;
import orders.OrderMessage;
import orders.OrderParamCommand;
import orders.OrderParamListener;
import orders.OrderParamMessage;
import orders.OrderPreviewCommand;
import orders.OrderPreviewListener;
import orders.OrderPreviewMessage;
import preview.OrderPreviewRequest;
import orders.OrderReference;
import orders.OrderRequest;
import orders.OrderRulesCommand;
import orders.OrderRulesListener;
import orders.OrderRulesMessage;
import orders.AlgoConfigs;
import orders.OrderRulesRequest;
import orders.OrderStatusCommand;
import orders.OrderStatusListener;
import orders.OrderStatusMessage;
import orders.OrderStatus2;
import orders.SubscriptionCallback;
import orders.PortfolioOrderCommand;
import orders.ResponseCallback;
import orders.PortfolioOrderListener;
import orders.PortfolioOrderMessage;
import orders.SearchConstraint;
import orders.SearchContext;

import org.json.JSONException;
import org.json.JSONObject;

import portfolio.PortfolioSummaryCommand;
import portfolio.PortfolioSummaryListener;
import portfolio.PortfolioSummaryMessage;

import prefs.PrefsCommand;
import prefs.PrefsListener;
import prefs.PrefsMessage;

import pricing.PriceProbability;

import probability.PriceProbabilityCallback;

import protocol.QuoteSink;

import requests.JsonCallback;
import requests.MaCommand;
import requests.MaMessage;
import requests.ScanCodesCommand;
import requests.ScanCodesMessage;

import res.StringIds;

import scanner.ScannerCommand;
import scanner.ScannerCommandListener;
import scanner.ScannerData;
import scanner.ScannerListener;
import scanner.ScannerParams;
import scanner.ScannerParamsCommand;
import scanner.ScannerParamsListener;
import scanner.ScannerParamsMessage;
import scanner.ScannerRowsListener;
import scanner.ScannerState;

import search.SearchCache;
import search.SearchCommand;
import search.SearchListener;
import search.SearchMessage;

import security.HardwareTokens;

import session.LoginSettings;
import session.SessionHandler;
import session.Telemetry;

import snapshot.SnapshotCache;

import subscriptions.SubscriptionCacheState;

import text.Texts;

import uistate.UiState;

import uportfolio.PortfolioCache;
import uportfolio.UPortfolio;
import uportfolio.UPortfolioType;

import utils.DeviceInfo;
import utils.HardwareToken;
import utils.ListenerList;
import utils.NamedLogger;
import utils.QueuedTask;
import utils.StringList;
import utils.StringSplitter;
import utils.TaskQueue;
import uibridge.UiCallback;
import utils.Utils;

import melneno.WebDrivenCommand;
import melneno.WebDrivenListener;
import melneno.WebDrivenMessage;

import ws.WebSocketConnection;

/**
 * Central connection and session controller.
 */
public class AppController {
    /**
     * Three minutes, which is 180000 ms; getSessionTimeoutMs returns it.
     */
    public static final long SESSION_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(3L);
    public static boolean debugLogin = false;
    public static final boolean DEBUG_FLAG = false;
    /**
     * Computed once, when the class loads, from AppInfo.isMainBrandBuild and two comparisons of
     * fixed labels; isMainBrand, getAppName, isWhiteLabeled and hasBundledLogo all read this
     * value.
     */
    public static final boolean IS_MAIN_BRAND = AppInfo.isMainBrandBuild()
            && !Checks.sameText("Sample App", "Partner App A")
            && !Checks.sameText("Sample App", "Partner App B");
    public static boolean featureFlag_OrderTypeNudge = true;
    public static boolean featureFlag_TT_Colocation = true;
    public static boolean featureFlag_OddLot = false;
    public static boolean featureFlag_AndroidLogger = true;
    /**
     * Static fields are initialized in textual order, so the constants above are already set when
     * this constructor runs its field initializers; the static flags declared further down still
     * hold their defaults (false) at that point.
     */
    public static final AppController INSTANCE = new AppController();
    /**
     * Tag of the reply field that carries JSON text; sendCommand reads it from each reply.
     */
    public static final int JSON_TAG = 9600;

    public TaxLotState taxLotState;
    public boolean autoSwitchFlag;
    public SettingsBuilder settingsBuilder;
    public String linksKeyValue;
    public ScannerState scannerState;
    public long connectionTimeoutMs;
    public MarketDataCommand marketDataCommand;
    public String sessionName;
    public MarketDataCommand scannerMarketDataCommand;
    public String redirectKey;
    public ContractDetailsCache contractDetailsCache = new ContractDetailsCache();
    public boolean newLoginFlag;
    public SnapshotCache snapshotCache;
    public String sessionLabel;
    public long disconnectTime;
    public String loginOverrideUser;
    public boolean accountChanging;
    public String linksKey;
    public SessionInfo session;
    public SettingsParams settingsParams;
    public long sessionTimestamp;
    public long serverTimestamp;
    public int retryCount;
    public String loginId;
    public String userName;
    public String accountAlias;
    public String tickerName;
    public LoginCallback loginCallback;
    /**
     * Volatile because setLastPingTime may be called from a thread other than the one calling
     * getLastPingTime.
     */
    public volatile long lastPingTime;
    public long loginStartTime;
    /**
     * Written only in ConnectionTask.complete, under lock; it stays 0 until the first connection
     * is created.
     */
    private volatile long lastConnectTime;
    public boolean sameClientReconnect;
    public boolean readOnlyFlag;
    public boolean switchToRw;
    public FyiListeners fyiListeners;
    /**
     * Replaced only in ConnectionTask.complete, under lock. Readers copy it into a local under
     * lock and then work on the copy, so a concurrent replacement cannot change it halfway through
     * a call.
     */
    public volatile ClientConnection connection;
    public boolean logoutSent;
    /**
     * Created lazily by getWebSocket and closed and nulled by clearState; both take the
     * WebSocketConnection class lock, and volatile makes the double check in getWebSocket valid.
     */
    public volatile WebSocketConnection webSocket;
    public String tickerNameValue;
    public ConnectionListener connectionCallback;
    public String userDisplayTag;
    public String services;
    public Boolean loginOption;
    public String serverInfo;
    public String deviceTagValue;
    public UPortfolio defaultPortfolio;
    public UPortfolio optionExercisePortfolio;
    public Integer timeoutIndex;
    public UPortfolio totalsPortfolio;
    public PortfolioCache portfolioCache;
    public TickerDisplay tickerDisplay;
    public long connectTimeMillis;
    public String clientId;
    public LoginHandler loginHandler;
    public boolean noteFlag;
    public HaltListener haltListener;
    /**
     * Set true by the connection listener's onConnected and false by onDisconnected,
     * disconnectImpl and ConnectionTask.execute; sendMessage reads it once at the start of each
     * send.
     */
    public volatile boolean connected;
    public PingThread pingThread;
    public String redirectUrl;
    public UiCallback statusCallback;
    public Account currentAccount;
    public boolean secureFlag;
    public Account lastAccount;
    public Account userAccount;
    public String serverName;
    public boolean loggedIn;
    public boolean wAppFlag;
    public RecordsService records;
    public SnapshotRecords snapshotRecords;
    public Runnable loginTask;
    public RecordsService activeRecords;
    public Runnable logoutTask;
    /**
     * Told by notifyRecordsUpdated whenever the services text changes (addService, removeService,
     * resetServiceList).
     */
    public final ListenerList serviceListeners = new ListenerList();
    /**
     * addAccountListener uses addIfAbsent, so a listener that is added twice is still notified
     * only once.
     */
    public final ListenerList accountListeners = new ListenerList();
    public SubscriptionCacheState subscriptionCacheState = new SubscriptionCacheState();
    public final AllocationDataHolder allocationHolder = new AllocationDataHolder();
    public final AuthState authState = new AuthState();
    private final SessionConfig sessionConfig = new SessionConfig(this);
    private final SessionFeatures features = new SessionFeatures(authState);
    private final UserAccountTypes userAccountTypes = new UserAccountTypes();
    /**
     * Default of 30000 ms, which is 30 seconds.
     */
    public long timeoutMs = 30000L;
    public TimeSeriesManager timeSeriesManager = TimeSeriesManager.instance();
    public final LinksMap linksMap = new LinksMap();
    // Contract ids for which a halt was already reported
    public final Set haltedConIds = new HashSet<>();
    public boolean firstLogin = true;
    public StringList entityConids = new StringList();
    // Guards access to the connection
    public final Object lock = new Object();
    /**
     * Holds the ConnectionTasks queued by startConnect; clearState empties it only when
     * wipeConnection is true.
     */
    public final TaskQueue connectQueue = new TaskQueue();
    public boolean dispatcherFlag = false;
    public boolean updateFlag = false;
    /**
     * Generated once for each controller instance and returned as is by getEncryptionKey.
     */
    public final byte[] encryptionKey = KeyGenerator.generate();
    // Key is conid, value is the links map
    public final Map links = new ConcurrentHashMap<>();
    /**
     * Long.MAX_VALUE stands for no server time seen yet; updateServerTimeDiff replaces it with
     * server time minus local time.
     */
    public long serverTimeDiff = Long.MAX_VALUE;
    /**
     * Atomic so it can be set and read from different threads; clearSessionAttribs resets it to
     * false.
     */
    public final AtomicBoolean listenerSet = new AtomicBoolean(false);
    public final Logger logger = new NamedLogger("Control");

    /**
     * Partner builds show the server-given display tag when it is not empty; otherwise, and in
     * every main-brand build, the fixed default name is returned.
     */
    public static String getAppName() {
        return !isMainBrand() && !Checks.isEmpty(getInstance().getUserDisplayTag())
                ? getInstance().getUserDisplayTag() : "Sample App";
    }

    public static AppController getInstance() {
        return INSTANCE;
    }

    /**
     * With legs, the leg subscriptions come first and the record's own subscriptions are appended
     * to that same list, so the list that legSubscriptions returns must be mutable. Example: legs
     * L1 and L2 with record R give [L1, L2, R's subscriptions]; without legs, only R's
     * subscriptions are returned.
     */
    public static List buildSubscriptions(boolean withLegs, List legs, Record record, RecordsService service) {
        List result;
        if (withLegs) {
            result = service.legSubscriptions(legs, record.parsedConidEx());
            result.addAll(service.subscriptionsFor(record.key()));
        } else {
            result = service.subscriptionsFor(record.key());
        }
        return result;
    }

    public static void setDebugLogin(boolean value) {
        debugLogin = value;
    }

    public static boolean isDebugLogin() {
        return debugLogin;
    }

    public static boolean isMainBrandBuild() {
        return AppInfo.isMainBrandBuild();
    }

    public static boolean isMainBrand() {
        return IS_MAIN_BRAND;
    }

    public static String getStorageKey() {
        return "ddfgrilksdydfsdf";
    }

    public static long getSessionTimeoutMs() {
        return SESSION_TIMEOUT_MS;
    }

    public static boolean isCompiledDebug() {
        return DEBUG_FLAG;
    }

    /** The name of this mobile app (its label), shown in debug builds. */
    public static String getMobileName() {
        Context context = TwsApp.instance();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public boolean isWAppFlag() {
        return wAppFlag;
    }

    public Record findRecordByName(String name) {
        return getSnapshotRecords().findRecord(name);
    }

    public PortfolioCache portfolioCache() {
        return portfolioCache;
    }

    /**
     * Returns without sending when there is no dispatcher. The scanner market data command becomes
     * the dispatcher's deferred command before the request goes out, and the rows are merged into
     * the shared scanner state by buildAccountListener.
     */
    public void requestPortfolio(String cmd, ScannerListener callback) {
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher == null) {
            return;
        }
        ScannerCommand command = buildAccountListener(callback);
        ScannerMessage message = ScannerMessage.forScanId(cmd);
        dispatcher.setDeferredCommand(getMarketDataCommandScanner());
        sendMessage(message, command);
    }

    public void setLastAccount(Account account) {
        lastAccount = account;
    }

    public String getLinksKey() {
        return linksKey;
    }

    /**
     * Lazy and unsynchronized. getSnapshotRecordsSync stores this same object in records, so after
     * that call both fields may refer to one service.
     */
    public SnapshotRecords getSnapshotRecords() {
        SnapshotRecords result = this.snapshotRecords;
        if (result == null) {
            result = new SnapshotRecords();
            this.snapshotRecords = result;
        }
        return result;
    }

    public void setPortfolioCache(PortfolioCache accountData) {
        portfolioCache = accountData;
    }

    public String requestMa(String masterAccountId, MaCommand.Listener cb) {
        return sendMessage(new MaMessage(masterAccountId), new MaCommand(cb));
    }

    /** The price probabilities request ("PP"): the contract, the prices (";"); the reply's probabilities, in the prices' order. */
    public static final String PRICE_PROBABILITIES_TYPE = "PP";
    /**
     * The request carries the conidEx and the prices, joined by ";"; the reply carries the
     * probabilities in the same order.
     */
    public static final int PROBABILITY_CONIDEX = 9585;
    public static final int PROBABILITY_PRICES = 9586;
    public static final int PROBABILITIES = 9587;

    /**
     * Asks the server how probable it is that the contract's price reaches each price; the callback gets them on the UI thread,
     * or the failure (also once the timeout, an absolute time, has passed).
     */
    public String requestPriceProbabilities(final PriceProbabilityCallback cb, String conidEx, final long timeout,
            final List<String> prices) {
        // A fresh request id makes sendMessage register the command below, which is how the reply
        // finds it.
        BaseMessage message = new BaseMessage(PRICE_PROBABILITIES_TYPE);
        message.assignRequestId();
        message.addField(PROBABILITY_CONIDEX, conidEx);
        // For example, prices ["10.5", "11"] go out as "10.5;11".
        message.addField(PROBABILITY_PRICES, String.join(";", prices));
        return sendMessage(message, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                String text = reply.getString(PROBABILITIES);
                // timeout is an absolute time in epoch ms, and it is checked only when a reply
                // arrives; a reply that came too late, or one without the field, becomes a
                // failure.
                if (System.currentTimeMillis() > timeout || text == null) {
                    onFail(text == null ? "no probabilities" : "timeout");
                    return;
                }
                final List<PriceProbability> list = new ArrayList<>();
                // The limit of -1 keeps empty trailing fields, so "0.4;;0.7" splits into three
                // values and each value stays at the position of its price.
                String[] values = text.split(";", -1);
                for (int i = 0; i < prices.size(); i++) {
                    // A missing or empty value gives a null entry, so the list is as long as
                    // prices. Example: three prices and the reply "0.4" give [0.4, null, null].
                    String value = i < values.length ? values[i] : "";
                    list.add(value.isEmpty() ? null : new PriceProbability(prices.get(i), Double.parseDouble(value)));
                }
                BaseUIUtil.runOnUiThread(() -> cb.onProbabilities(list));
            }

            @Override
            public void onFail(final String reason) {
                BaseUIUtil.runOnUiThread(() -> cb.onFailure(reason));
            }
        });
    }

    public String requestOrderRules(OrderRulesRequest cfg, OrderRulesListener cb) {
        return sendMessage(OrderRulesMessage.forRequest(cfg), new OrderRulesCommand(cb));
    }

    /**
     * loginTask is set by startLogin to call the login processor's changeDevice, and clearState
     * and clearSessionAttribs drop it; outside that window only an error is logged.
     */
    public void changeDevice() {
        Runnable loginTask = this.loginTask;
        if (loginTask != null) {
            logger.log(".changeDevice: requested 2-nd factor auth 'Change Device'", true);
            loginTask.run();
        } else {
            logger.err("Control.changeDevice failed due missing task");
        }
    }

    /**
     * Lazy; resetServices nulls it again, so the next call after a logout creates a fresh
     * ActiveRecords.
     */
    public RecordsService getActiveRecords() {
        RecordsService readyService = activeRecords;
        if (readyService == null) {
            readyService = new ActiveRecords();
            activeRecords = readyService;
        }
        return readyService;
    }

    public SubscriptionCacheState getSubscriptionCacheState() {
        return subscriptionCacheState;
    }

    public void requestExecutionsAck(boolean firstTimeConnect, ScannerParamsListener cb) {
        ScannerParamsCommand callback = new ScannerParamsCommand(cb);
        sendMessage(ScannerParamsMessage.create(firstTimeConnect), callback);
    }

    public String requestAlgoOrder(AlgoRequest params, OrderRulesListener cb) {
        return sendMessage(OrderRulesMessage.forAlgo(params), new OrderRulesCommand(cb));
    }

    public void changeChecked() {
    }

    public ContractDetailsCache getContractDetailsCache() {
        return contractDetailsCache;
    }

    /**
     * Lazy; the connection listener's onDisconnected resets this state, and sendLogout clears it.
     */
    public TaxLotState getTaxLotState() {
        if (taxLotState == null) {
            taxLotState = new TaxLotState();
        }
        return taxLotState;
    }

    public String getSessionName() {
        return sessionName;
    }

    /**
     * A JSONException thrown while the message is built is reported to cb, and the method then
     * returns null because nothing was sent.
     */
    public String requestScannerParams(String locationCode, String[] scanCodes, ScanCodesCommand.Listener cb) {
        try {
            return sendMessage(new ScanCodesMessage(locationCode, scanCodes), new ScanCodesCommand(cb));
        } catch (JSONException e) {
            cb.onFail("Failed to create message to send. Reason: " + e.getMessage());
        }
        return null;
    }

    public void setCommandRecord(String conid, SnapshotListener cr, SnapshotType cb) {
        requestSnapshotInternal(conid, cr, cb);
    }

    /**
     * Acts only while logged in: it marks the idle tracker inactive and stamps the disconnect
     * time, which resetDisconnectTime sets back to 0.
     */
    public void onDisconnectNotify() {
        if (loggedIn) {
            AppState.instance().idleTracker().setActive(false);
            disconnectTime = System.currentTimeMillis();
        }
    }

    /**
     * Replaces only the user name; the credentials, tokens and options of info are kept.
     * resetSerialNumber clears the override, and after that info is returned unchanged.
     */
    public final LoginInfo applyLoginOverride(LoginInfo info) {
        return loginOverrideUser != null
                ? new LoginInfo(loginOverrideUser, info.credentials(), info.tokens(), info.options()) : info;
    }

    public String getSessionLabel() {
        return sessionLabel;
    }

    public void requestContractSearch(String req, SecType filter, String orderId, ContractSearchListener callback) {
        sendMessage(ContractSearchMessage.create(req, filter, orderId), new ContractSearchCommand(callback));
    }

    public boolean isSwitchToRw() {
        return switchToRw;
    }

    /**
     * Pauses or resumes each of the three record services that exist; each field is copied into a
     * local first, so a concurrent reset cannot null it between the check and the call.
     */
    public void stopActive(boolean isPaused) {
        RecordsService recordsService = this.records;
        if (recordsService != null) {
            recordsService.setPaused(isPaused);
        }
        RecordsService active = activeRecords;
        if (active != null) {
            active.setPaused(isPaused);
        }
        SnapshotRecords snapshotService = this.snapshotRecords;
        if (snapshotService != null) {
            snapshotService.setPaused(isPaused);
        }
    }

    /**
     * Rules are tried in order: skipping tokens gives 0. With no auth protocol, the mask is PERM,
     * plus TST if supported, plus SOFT if hardware tokens are supported. A secure reconnect that
     * allows a soft token but has none gives SOFT alone. A same-client reconnect without secLogin,
     * or no reconnect allowed, gives 0. Otherwise PERM is used, plus TST and SOFT as above.
     */
    public final long buildAuthMask(boolean sameClient, boolean secLogin, boolean canReconnect, boolean tstSupport,
            MobileAuthParams params, boolean secureReconnect) {
        boolean skipTokens = params.skipsTokens();
        long noMask = 0L;
        if (skipTokens) {
            return 0L;
        }
        if (params.noAuthProtocol()) {
            long tstMask = tstSupport ? XYZSessionTokenType.TST_TOKEN.xyzMaskId() : noMask;
            long permMask = XYZSessionTokenType.PERM_TOKEN.xyzMaskId() | tstMask;
            return HardwareTokens.isSupported() ? permMask | XYZSessionTokenType.SOFT_TOKEN.xyzMaskId() : permMask;
        }
        if (secureReconnect && params.softTokenAllowed() && !params.softTokenPresent()) {
            return XYZSessionTokenType.SOFT_TOKEN.xyzMaskId();
        }
        // && binds tighter than ||, so this reads (sameClient && !secLogin) || !canReconnect.
        // Example: sameClient=false and canReconnect=false still give 0.
        if (sameClient && !secLogin || !canReconnect) {
            return 0L;
        }
        long xyzMaskId = XYZSessionTokenType.PERM_TOKEN.xyzMaskId();
        if (tstSupport) {
            xyzMaskId |= XYZSessionTokenType.TST_TOKEN.xyzMaskId();
        }
        return HardwareTokens.isSupported() ? xyzMaskId | XYZSessionTokenType.SOFT_TOKEN.xyzMaskId() : xyzMaskId;
    }

    public String requestListing(ListingCommand.Listener listener) {
        return sendMessage(ListingMessage.create(), new ListingCommand(listener));
    }

    public TimeSeriesManager getTimeSeriesManager() {
        return timeSeriesManager;
    }

    /**
     * clearState(false) leaves the dispatcher and the connect queue alone; the connection status
     * is told about the disconnect afterwards.
     */
    public final void disconnectCleanup() {
        clearState(false);
        ConnectionStatus.instance().onDisconnected();
    }

    /**
     * Double-checked creation under the same class lock that clearState uses to close the socket.
     */
    public WebSocketConnection getWebSocket() {
        if (webSocket == null) {
            synchronized (WebSocketConnection.class) {
                if (webSocket == null) {
                    webSocket = new WebSocketConnection();
                }
            }
        }
        return webSocket;
    }

    public void putLinks(String conid, Map conidLinks) {
        links.put(conid, conidLinks);
    }

    public String requestContractLookup(String text, ContractMessage.SearchBy by, String filter,
            ContractLookupListener listener, ContractMessage.SearchType type, String secType, String exchange,
            String currency) {
        ContractLookupCommand command = new ContractLookupCommand(listener);
        return sendMessage(ContractMessage.create(text, false, by, filter, type, secType, exchange, currency),
                command);
    }

    public StringList getEntityConids() {
        return entityConids;
    }

    /**
     * With wipeConnection true, the dispatcher is also cleaned up and the queued connect tasks are
     * dropped. Pinging stops before the dispatcher cleanup, so the ping thread is gone before the
     * dispatcher is cleaned.
     */
    public final void clearState(boolean wipeConnection) {
        SessionPersistence.clear();
        ChartCache.clear();
        stopPinging();
        dispatcherCleanup(wipeConnection);
        tickerNameValue = null;
        deviceTagValue = null;
        userDisplayTag = null;
        loginOption = null;
        clearHaltedIds();
        if (wipeConnection) {
            connectQueue.clear();
        }
        loginTask = null;
        logoutTask = null;
        allocationHolder.cleanUp(AllocationDataHolder.CleanUpCommand.CLEAN_ON_DISCONNECT);
        LoginHandler handler = loginHandler;
        if (handler != null) {
            handler.onDisconnect();
        }
        // Uses the same class lock and double check as getWebSocket, so creating and
        // closing the socket never overlap.
        if (webSocket != null) {
            synchronized (WebSocketConnection.class) {
                WebSocketConnection ws = webSocket;
                if (ws != null) {
                    ws.close();
                    webSocket = null;
                }
            }
        }
    }

    /**
     * A missing or empty account list counts as having no open account; otherwise the first open
     * account found gives true.
     */
    public boolean hasOpenAccounts() {
        AllocationDataHolder holder = allocationHolder;
        List accounts;
        if (holder != null) {
            accounts = holder.accounts();
        } else {
            accounts = null;
        }
        if (!Utils.isEmpty(accounts)) {
            for (int i = 0; i < accounts.size(); i++) {
                if (((Account) accounts.get(i)).isOpen()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Integer getTimeoutIndex() {
        return timeoutIndex;
    }

    public void requestStoreKey(String name, String value, RegulatoryData data, StoreKeyListener listener) {
        StoreKeyCommand command = new StoreKeyCommand(listener);
        sendMessage(StoreKeyMessage.create(name, value, data), command);
    }

    /**
     * Synchronized with startPinging, so the ping thread cannot be replaced mid-call; it pings
     * only while connected and once the thread exists.
     */
    public synchronized void startPingingCheck() {
        if (connected) {
            PingThread thread = pingThread;
            if (thread != null) {
                thread.sendPing();
                if (logger.extLogEnabled()) {
                    logger.log(".trySendPingMessage done");
                }
            } else {
                logger.err("Can't start pinging, PingThread is null");
            }
        } else {
            logger.err("Can't start pinging, not connected");
        }
    }

    public void clearHaltedIds() {
        synchronized (haltedConIds) {
            haltedConIds.clear();
        }
    }

    public boolean isSameClientReconnect() {
        return sameClientReconnect;
    }

    public String requestKey(String orderServerId, RegulatoryQuery regQuery, int serverVersion, String actionName,
            String displayText, long timeMillis, KeyRequestListener cb) {
        KeyRequestCommand callback = new KeyRequestCommand(cb);
        return sendMessage(KeyRequestMessage.create(orderServerId, regQuery, serverVersion, actionName, displayText,
                timeMillis), callback);
    }

    /**
     * The existing portfolio is reused only when its account equals account and its type equals
     * type; otherwise a new one replaces the slot. getPortfolio maps every type other than
     * TOTALS_ONLY and OPTION_EXERCISE to the default slot, so such types share that one portfolio.
     */
    public UPortfolio getOrCreatePortfolio(Account account, UPortfolioType type) {
        UPortfolio portfolio = getPortfolio(type);
        if (portfolio == null || portfolio.getAccount() == null || !portfolio.getAccount().equals(account)
                || !portfolio.getType().equals(type)) {
            // Portfolio for the wrong account: create a new one
            portfolio = new UPortfolio(account, type);
            if (type == UPortfolioType.TOTALS_ONLY) {
                totalsPortfolio = portfolio;
            } else if (type == UPortfolioType.OPTION_EXERCISE) {
                optionExercisePortfolio = portfolio;
            } else {
                defaultPortfolio = portfolio;
            }
        }
        return portfolio;
    }

    public void clearSameClientReconnect() {
        sameClientReconnect = false;
    }

    /**
     * Requires setLoginHandler to have run. All account notifications go through the handler's
     * post, so listeners are called in the order they were posted.
     */
    public void runOnLoginAccount(Runnable callback) {
        loginHandler.post(callback);
    }

    /**
     * Synchronized with resetServices. On its first call it stores the snapshot service in
     * records, so market data for records reaches the snapshot service.
     */
    public synchronized RecordsService getSnapshotRecordsSync() {
        if (records == null) {
            records = getSnapshotRecords();
        }
        return records;
    }

    public void resetDisconnectTime() {
        disconnectTime = 0L;
    }

    public UPortfolio getPortfolio(UPortfolioType type) {
        return type == UPortfolioType.TOTALS_ONLY ? totalsPortfolio
                : type == UPortfolioType.OPTION_EXERCISE ? optionExercisePortfolio : defaultPortfolio;
    }

    /**
     * keepAccount keeps the current and last account and the allocations (and dispatcherFlag);
     * everything else tied to the session is cleared, including the portfolios, caches, tasks, the
     * auth state and the layouts of every activity host.
     */
    public final void clearSessionAttribs(DisconnectParams params) {
        logger.log(".clearSessionAttribs params: " + params);
        loginId = null;
        loggedIn = false;
        if (params.resetFirstLogin()) {
            firstLogin = true;
        }
        linksKey = null;
        if (!params.keepAccount()) {
            currentAccount = null;
            lastAccount = null;
            allocationHolder.cleanUp(AllocationDataHolder.CleanUpCommand.CLEAN_ON_LOGOUT);
            dispatcherFlag = false;
        }
        userAccount = null;
        serverName = null;
        services = "";
        sessionLabel = null;
        authState.reset();
        timeSeriesManager.clear();
        redirectUrl = null;
        linksMap.clear();
        defaultPortfolio = null;
        optionExercisePortfolio = null;
        totalsPortfolio = null;
        portfolioCache = null;
        secureFlag = false;
        listenerSet.set(false);
        HardwareToken.reset();
        SearchCache.instance().clear();
        SessionCache.instance().clear();
        RequestCache.instance().clear();
        loginTask = null;
        logoutTask = null;
        redirectKey = null;
        settingsParams = null;
        UiState.reset();
        ActivityHost.registry().forEachHost((Consumer<ActivityHost>) ActivityHost::clearLayouts);
    }

    public boolean isAccountChanging() {
        return accountChanging;
    }

    public void removeAccountListener(AccountListener listener) {
        accountListeners.remove(listener);
        logger.log("AccountListeners count(remove):" + accountListeners.size() + ":" + listener, true);
    }

    /**
     * Synchronized with getSnapshotRecordsSync, so a concurrent reset and re-creation of records
     * do not interleave.
     */
    public final synchronized void resetServices() {
        records = null;
        activeRecords = null;
        snapshotRecords = null;
    }

    public void unsetCommand(BaseCommand cmd) {
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher != null) {
            dispatcher.removeCommand(cmd);
        } else {
            logger.err("Can't unset command. Dispatcher is null. command:" + cmd);
        }
    }

    /**
     * Connections are made only through the queue, one ConnectionTask at a time, rather than
     * directly on the calling thread.
     */
    public void startConnect(ConnectTask task) {
        connectQueue.enqueue(new ConnectionTask(task));
    }

    public void setDispatcherFlag(boolean flag) {
        this.dispatcherFlag = flag;
    }

    public void setCommandMessage(String message) {
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher != null) {
            dispatcher.setMessage(message);
        }
    }

    /**
     * Empties the services text and tells the service listeners; each new connection and each
     * disconnect call it.
     */
    public final void resetServiceList() {
        logger.log(".resetServices", true);
        services = "";
        notifyRecordsUpdated();
    }

    public void requestSnapshot(String conidEx) {
        requestSnapshotInternal(conidEx, null, null);
    }

    public ClientConnection getClientConnection() {
        return connection;
    }

    public boolean isDispatcherFlag() {
        return dispatcherFlag;
    }

    public void removeServiceListener(ServiceListener listener) {
        serviceListeners.remove(listener);
    }

    public void resetSettingsBuilder() {
        settingsBuilder = null;
    }

    /**
     * Acts only when a scanner is running, an account is selected and a dispatcher exists. The
     * deferred command is cleared before the unsubscribe goes out, and the scanner state is
     * dropped so that the next getScannerState starts empty.
     */
    public void cancelAllocation() {
        Account account = currentAccount;
        Dispatcher dispatcher = getDispatcher();
        if (scannerState != null && account != null && dispatcher != null) {
            ScannerMessage cmd = ScannerMessage.unsubscribe();
            dispatcher.setDeferredCommand(null);
            sendMessage(cmd, getMarketDataCommandScanner());
            scannerState = null;
        }
    }

    public void setConnection(ConnectionListener callback) {
        connectionCallback = callback;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Logged in, but the connection is down (a reconnect is under way).
     */
    public boolean isReconnecting() {
        return loggedIn && !connected;
    }

    /**
     * The features the server granted the session.
     */
    public SessionFeatures getFeatures() {
        return features;
    }

    /**
     * The session's settings and its async page handlers.
     */
    public SessionConfig getSessionConfig() {
        return sessionConfig;
    }

    /**
     * The kinds of the logged-in user's accounts (demo, FA, ...), from the login reply.
     */
    public UserAccountTypes getUserAccountTypes() {
        return userAccountTypes;
    }

    /**
     * Returns the request id, or null when nothing was sent; setAccount relies on that null to
     * know that no reply will come.
     */
    public final String requestAccountSummary(Account account, AccountSummaryListener listener) {
        return sendMessage(AccountSummaryMessage.create(account.getId()), new AccountSummaryCommand(listener));
    }

    public void resetSerialNumber() {
        loginOverrideUser = null;
    }

    /**
     * Example: a server time of 1000500 and a local time of 1000000 store 500, meaning the server
     * is 500 ms ahead.
     */
    public void updateServerTimeDiff(long newServerTime) {
        long diff = serverTimeDiff = newServerTime - System.currentTimeMillis();
        logger.log("updateServerTimeDiff=" + diff);
    }

    public void setHaltListener(HaltListener listener) {
        this.haltListener = listener;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public String requestPosition(Account account, String algorithm, PositionListener callback) {
        return sendMessage(PositionMessage.create(account.getId(), algorithm), new PositionCommand(callback));
    }

    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Queues callback on the snapshot service for the record found by name;
     * requestSnapshotInternal uses this when it cannot send a request.
     */
    public void requestPingMessage(String conid, SnapshotListener callback) {
        Record record = findRecordByName(conid);
        getSnapshotRecords().addPending(record, callback);
    }

    public Telemetry createTelemetry() {
        return new Telemetry();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Builds a record for each leg of the combo, with the combo as parent and the combo's
     * exchange, then subscribes the legs together with the combo itself.
     */
    public void addSnapshotRecord(Record record) {
        List newUpdates = new ArrayList<>();
        for (ConidEx.Leg leg : (List<ConidEx.Leg>) record.parsedConidEx().legs()) {
            newUpdates.add(buildRecord(leg.conidEx(), record.parsedConidEx(), record.exchange()));
        }
        dispatchRecords(true, newUpdates, record);
    }

    public void runFixTimer(String name, long delta) {
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher != null) {
            dispatcher.startTimer(name, delta);
        } else {
            logger.err("Can't run FixmessageTimer: Dispatcher is null");
        }
    }

    public void setNoteFlag(boolean flag) {
        this.noteFlag = flag;
    }

    /**
     * A cached instance is reused but reset on every call, so every caller gets an empty cache.
     */
    public SnapshotCache getSnapshotCache() {
        SnapshotCache cache = snapshotCache;
        if (cache == null) {
            cache = new SnapshotCache();
            snapshotCache = cache;
        } else {
            cache.reset();
        }
        return cache;
    }

    /**
     * The base is SOFT when the stored token is not a permanent or TST token, else the type of the
     * login's session token, else 0. PERM and TST are then added when the login info or the login
     * handler has them. Example: no stored token and a perm token only give PERM.
     */
    public final long computeLoginMask(LoginInfo info) {
        SessionToken currentToken = AuthStorage.currentToken();
        long loginMask;
        if (currentToken != null && !currentToken.type().isPermanentOrTstToken()) {
            loginMask = XYZSessionTokenType.SOFT_TOKEN.xyzMaskId();
        } else if (info.hasSessionToken()) {
            loginMask = info.tokens().sessionToken().type().xyzMaskId();
        } else {
            loginMask = 0L;
        }
        if (info.hasPermToken() || loginHandler.hasPermToken()) {
            loginMask |= XYZSessionTokenType.PERM_TOKEN.xyzMaskId();
        }
        return info.hasTstToken() || loginHandler.hasTstToken()
                ? loginMask | XYZSessionTokenType.TST_TOKEN.xyzMaskId() : loginMask;
    }

    public final void requestAccountData(Account account, List subscriptions) {
        sendMessage(MarketDataMessage.subscribe(account.getId(), subscriptions), getMarketDataCommand());
    }

    /**
     * Fields missing from the settings leave the previous values in place; the entity conids come
     * as one comma-separated string, such as "1,2" giving ["1", "2"].
     */
    public void setTickerNameFromOrder(LoginSettings settings) {
        String conids = settings.entityConids();
        if (conids != null) {
            entityConids = StringSplitter.split(conids, ",");
        }
        String display = settings.tickerDisplay();
        if (display != null) {
            tickerDisplay = new TickerDisplay(display);
        }
    }

    public boolean isNoteFlag() {
        return noteFlag;
    }

    /**
     * Every event reads connectionCallback when it arrives, so a callback set later through
     * setConnection also receives the events of a live connection.
     */
    public final ConnectionListener createConnectionCallback(ConnectTask connectTask, Connection newConnection) {
        return new ConnectionListener() {
            @Override
            public void onRestart() {
                ConnectionListener cb = connectionCallback;
                if (cb != null) {
                    cb.onRestart();
                }
            }

            @Override
            public void onMessage(String msg) {
                ConnectionCallback cb = connectionCallback;
                if (cb != null) {
                    cb.onMessage(msg);
                }
            }

            @Override
            public boolean isActive() {
                ConnectionListener cb = connectionCallback;
                return cb != null && cb.isActive();
            }

            @Override
            public void onTimeout() {
                ConnectionCallback cb = connectionCallback;
                if (cb != null) {
                    cb.onTimeout();
                }
            }

            // connected is set, and the connection marked, before the outer callback runs, so
            // requests sent from inside onConnected pass the connected check in sendMessage.
            @Override
            public void onConnected(long sessionTime, boolean timezoneChanged) {
                if (logger.extLogEnabled()) {
                    logger.log(".connect.onConnected " + sessionTime);
                }
                connected = true;
                newConnection.markConnected();
                ConnectionListener cb = connectionCallback;
                if (cb != null) {
                    cb.onConnected(sessionTime, timezoneChanged);
                }
            }

            // The steps run in order: note the disconnect, report any error, clear state, then
            // decide whether to restart at once or report finalError to the outer callback and the
            // web socket.
            @Override
            public void onDisconnected(ConnectionError error, Connection conn) {
                logger.log(".connect.onDisconnected() error=" + error, true);
                onDisconnectNotify();
                if (error.hasError()) {
                    ConnectionStatus.instance().onError(error.error());
                }
                getTaxLotState().reset();
                // The old flags are captured before they are cleared, because the restart rules
                // below depend on whether the login was still pending.
                boolean wasConnected = connected;
                boolean wasLoggedIn = loggedIn;
                connected = false;
                loggedIn = false;
                if (wasConnected) {
                    DeviceInfo.instance().collectMemory();
                }
                // The handler's read-only state is remembered here, so isReadOnlyFlag can still
                // report it after the disconnect.
                readOnlyFlag = loginHandler != null && loginHandler.isReadOnly();
                logoutSent = false;
                disconnectCleanup();
                resetServiceList();
                LoginHandler handler = loginHandler;
                ConnectionError finalError = null;
                // A connection dropped shortly after the login message was sent is restarted at once
                if (wasConnected && !wasLoggedIn && error.isDropped() && loginStartTime != 0L
                        && !sameClientReconnect && !connectTask.isRetry()) {
                    // Reached when the connection was up but not logged in, the error is a drop, a
                    // login was sent, and the drop was neither a same-client reconnect nor a
                    // retry. Example: a drop 1200 ms after the login restarts at once, while a
                    // drop after 3000 ms is handled by the rules below.
                    long dropTime = System.currentTimeMillis() - loginStartTime;
                    boolean reconnectAllowed = handler != null && handler.canReconnect();
                    if (dropTime < 2500L && !error.isTimeout() && reconnectAllowed) {
                        Utils.warn("connection is dropped in " + dropTime + "ms after sending login msg");
                        BaseDispatcher dispatcher = conn.dispatcher();
                        if (dispatcher != null) {
                            dispatcher.restart(ConnectReason.RECONNECT);
                            // With error nulled, finalError stays null, so the outer callback sees
                            // a disconnect without an error. If there is no dispatcher, the error
                            // is kept.
                            error = null;
                        }
                    }
                }
                // A reconnectable error while the handler has reconnect disabled: the dispatcher
                // is restarted, and the error is passed on only when no dispatcher exists.
                if (error != null && error.canReconnect() && handler != null && !handler.isReconnectEnabled()) {
                    logger.err("Finish connection. Reconnect is not allowed");
                    if (!restartDispatcher(conn)) {
                        finalError = error;
                    }
                } else {
                    finalError = error;
                }
                // A reconnectable failure while a login was pending is reported to the connect
                // logic as a lost connection.
                if (wasConnected && !wasLoggedIn && loginStartTime != 0L && finalError != null
                        && finalError.canReconnect()) {
                    BaseConnectLogic.getInstance().onConnectionLost();
                }
                ConnectionListener cb = connectionCallback;
                if (cb != null) {
                    cb.onDisconnected(finalError, conn);
                }
                // A final error with reason code 4 also runs this listener's onRestart, which
                // forwards to the outer callback.
                if (finalError != null && finalError.reasonCode() == 4) {
                    onRestart();
                }
                WebSocketConnection ws = webSocket;
                if (ws != null) {
                    ws.onDisconnected(finalError);
                }
            }

            @Override
            public void onEvent(LoginEvent event) {
                ConnectionCallback cb = connectionCallback;
                if (cb != null) {
                    cb.onEvent(event);
                }
            }

            // Returns whether a dispatcher existed, and so whether a restart was asked for.
            public final boolean restartDispatcher(Connection conn) {
                BaseDispatcher dispatcher = conn.dispatcher();
                if (dispatcher != null) {
                    dispatcher.restart(ConnectReason.RECONNECT);
                }
                return dispatcher != null;
            }

            @Override
            public void log(String msg) {
                if (logger.extLogEnabled()) {
                    logger.log(".connect.log " + msg);
                }
                ConnectionListener cb = connectionCallback;
                if (cb != null) {
                    cb.log(msg);
                }
            }
        };
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public void addSnapshotRecords(Record record) {
        dispatchRecords(false, new ArrayList<>(), record);
    }

    public byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public LinksMap getLinksMap() {
        return linksMap;
    }

    public long getLastPingTime() {
        return lastPingTime;
    }

    /**
     * Secondary records take their subscriptions from the active service and all others from
     * records; all of them go out in one request, and only when both services and an account
     * exist.
     */
    public void updateActiveRecords(List objs) {
        RecordsService sr = this.records;
        RecordsService active = getActiveRecords();
        Account account = currentAccount;
        if (sr != null && active != null && account != null) {
            List newUpdates = new ArrayList<>();
            for (Record record : (List<Record>) objs) {
                newUpdates.addAll(buildSubscriptions(false, null, record, record.isSecondary() ? active : sr));
            }
            requestAccountData(account, newUpdates);
        }
    }

    /**
     * Acts only when the account really changes, and only if an account was already set or the
     * session is connected and logged in. With requestSummary, accountChanging stays true until
     * the summary reply or failure, and then the listeners are told.
     */
    public void setAccount(Account newAccount, boolean requestSummary) {
        if ((currentAccount != null || connected && loggedIn) && !Checks.same(currentAccount, newAccount)) {
            currentAccount = newAccount;
            lastAccount = null;
            if (requestSummary) {
                accountChanging = true;
                if (Checks.isEmpty(requestAccountSummary(newAccount, new AccountSummaryListener() {
                    @Override
                    public void onFail(String msg) {
                        logger.err("AccountChange Error: " + msg);
                        finish();
                    }

                    @Override
                    public void onSummary(AccountSummary result) {
                        logger.log("Account changed to: " + String.valueOf(newAccount), true);
                        finish();
                    }

                    public final void finish() {
                        accountChanging = false;
                        notifyAccountSelected();
                    }
                }))) {
                    // The summary was not sent, so no reply will ever clear the flag; it is
                    // cleared here, and no selection notice follows on this path.
                    accountChanging = false;
                }
            } else {
                logger.log("Account changed to (no request): " + newAccount, true);
                notifyAccountSelected();
            }
        }
    }

    public SettingsParams getSettingsBuilderOrNull() {
        return settingsParams;
    }

    public OrderRequest createOrderObject(Long conid) {
        return new OrderRequest(conid);
    }

    public void setLastPingTime(long lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    /**
     * Secondary records use the active service and the rest use records; nothing is sent while
     * records is null or no account is selected.
     */
    public final void dispatchRecords(boolean withLegs, List legs, Record record) {
        RecordsService service;
        if (record.isSecondary()) {
            service = getActiveRecords();
        } else {
            service = records;
        }
        if (service != null) {
            Account account = currentAccount;
            if (account != null) {
                requestAccountData(account, buildSubscriptions(withLegs, legs, record, service));
            }
        }
    }

    public String requestMelnenoSomething(WebDrivenListener cb) {
        return sendMessage(WebSessionMessage.create(), new WebSessionCommand(cb));
    }

    public void setSettingsBuilderOrNull(SettingsParams params) {
        settingsParams = params;
    }

    public OrderReference createOrderWithId(String orderId) {
        return new OrderReference(orderId);
    }

    public String getLinksKeyValue() {
        return linksKeyValue;
    }

    /**
     * Whether a disconnect is under way: the logout went out and the session is not connected anew yet.
     */
    public boolean isDisconnecting() {
        return logoutSent;
    }

    /**
     * The keys of the records whose market data the screens subscribed through
     * updateRecordSubscriptions.
     */
    public final Set<String> subscribedRecordKeys = ConcurrentHashMap.newKeySet();

    /**
     * Brings the market data subscriptions of the records in line with their listeners: records
     * that have listeners and are not subscribed yet are subscribed (one request for all); records
     * without listeners leave the subscribed set, so their updates are no longer asked for.
     */
    public void updateRecordSubscriptions(List records) {
        // Needs a current account; without one nothing is subscribed and the set stays as it was.
        Account account = currentAccount;
        if (account == null || records == null) {
            return;
        }
        List<String> keys = new ArrayList<>();
        for (Object o : records) {
            Record record = (Record) o;
            if (record == null) {
                continue;
            }
            if (record.hasListeners()) {
                // add returns false when the key is already in the set, so this is the test and
                // the mark in one step. Example: A has listeners and is new, B has listeners and
                // is subscribed, C has none; only A is requested, and the set ends as {A, B}.
                if (subscribedRecordKeys.add(record.key())) {
                    keys.add(record.key());
                }
            } else {
                subscribedRecordKeys.remove(record.key());
            }
        }
        // One request covers all newly subscribed keys; records that only left the set cause no
        // message.
        if (!keys.isEmpty()) {
            sendMessage(MarketDataMessage.subscribeExpanded(account.getId(), keys, false), getMarketDataCommand());
        }
    }

    /**
     * Forgets the subscribed records, so the next update subscribes them again.
     */
    public void clearRecordSubscriptions() {
        subscribedRecordKeys.clear();
    }

    /**
     * Subscribes the record's market data (when it is not subscribed yet).
     */
    public void requestRecord(Record record) {
        updateRecordSubscriptions(Collections.singletonList(record));
    }

    /**
     * Subscribes the market data of the combo's legs.
     */
    public void requestComboLegs(Record record) {
        updateRecordSubscriptions(record.legs());
    }

    /**
     * Subscribes the record's market data for a screen that keeps its own subscription under the
     * tag: the record is asked for again even when another screen subscribed it.
     */
    public void requestRecordWithTag(Record record, String tag) {
        Account account = currentAccount;
        // The key is added to the set, but the request is sent regardless, even when another
        // screen already subscribed the record.
        if (account != null && record != null) {
            subscribedRecordKeys.add(record.key());
            sendMessage(MarketDataMessage.subscribeExpanded(account.getId(), Collections.singletonList(record.key()), false), getMarketDataCommand());
        }
    }

    /**
     * Asks for the record's data unless it is subscribed: a subscribed record streams its updates,
     * and a row that refreshes its record on each draw would otherwise ask again on each update.
     */
    public void requestRecordUpdate(Record record, String key) {
        Account account = currentAccount;
        RecordsService service = this.records;
        // The set add gates the request: a second call for the same key sends nothing until
        // clearRecordSubscriptions empties the set.
        if (account != null && service != null && subscribedRecordKeys.add(record.key())) {
            List data = new ArrayList<>(1);
            data.add(record);
            List relevantQuotes = service.legSubscriptions(data, new ConidEx(key));
            sendMessage(MarketDataMessage.subscribeExpanded(account.getId(), relevantQuotes, true),
                    getMarketDataCommand());
        }
    }

    public String sendPayload(CloudMessage cmd, CloudStorageCommand.Listener cb) {
        return sendMessage(cmd, new CloudStorageCommand.PayloadCommand(cb));
    }

    /**
     * Server links can be hidden by the user config, which gives null. Web sessions in the web app
     * use a configured text; otherwise the link host for serverName is used, falling back to
     * serverName itself when that host is empty.
     */
    public String getServerNameForLink() {
        if (UserConfig.INSTANCE.hideServerLinks()) {
            return null;
        }
        String host;
        if (AuthState.isWebSession() && AppState.instance().isWebApp()) {
            host = Texts.get(StringIds.MOBILE_TWS, "${mobileTws}");
        } else {
            host = AppLinks.linkHost(serverName);
        }
        return !Checks.isNotEmpty(host) ? serverName : host;
    }

    /**
     * Each reply is merged into the shared scanner state, and the listener receives the state's
     * full rows, columns and total, not only the new data.
     */
    public final ScannerCommand buildAccountListener(ScannerListener callback) {
        return new ScannerCommand(new ScannerCommandListener() {
            @Override
            public void onFail(String[] msg) {
                callback.onFail(msg);
            }

            @Override
            public void onData(ScannerData data) {
                ScannerState state = getScannerState();
                state.update(data);
                callback.onScannerData(state.rows(), state.columns(), state.total());
            }
        });
    }

    public long getConnectionTimeoutMs() {
        return connectionTimeoutMs;
    }

    /**
     * Asks for the algo configurations of the contract (an order request); the reply, parsed into
     * AlgoConfigs, or the failure goes to cb.
     */
    public String requestOrder(ContractId cfg, List insiderAcct, boolean isModify, boolean createContractIfNeeded,
            final ResponseCallback cb) {
        return sendMessage(new OrderMessage(cfg, insiderAcct, isModify, createContractIfNeeded), new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                cb.onConfigs(AlgoConfigs.fromResponse(reply));
            }

            @Override
            public void onFail(String reason) {
                cb.onFail(reason);
            }
        });
    }

    public String sendWatchlistMessage(WatchlistStorageMessage data, StorageRequests.Callback cb) {
        return sendMessage(data, new CloudStorageCommand(cb));
    }

    /**
     * The message is returned even when it was not sent; with a null callback no command is
     * registered, so replies are not routed anywhere.
     */
    public WebDrivenMessage sendMelnenoCommand(WebDrivenListener callback, String endpoint, String data,
            String corrId, boolean isUpdate) {
        WebDrivenMessage req = WebDrivenMessage.create(endpoint, data, corrId, isUpdate);
        sendMessage(req, callback != null ? new WebDrivenCommand(callback, endpoint, corrId) : null);
        return req;
    }

    /**
     * Calls disconnectInternal with doReset false, which runs disconnectImpl with wipeConnection
     * true.
     */
    public void connectWithDefaults(String reason, boolean autoReconnect) {
        disconnectInternal(reason, autoReconnect, false);
    }

    public void requestContract(String conid, ContractDetailsCommand.Listener callback) {
        sendMessage(ContractDetailsMessage.create(conid), new ContractDetailsCommand(callback));
    }

    public String sendLogging(String category, LoggingMessage.Severity logSeverity) {
        return sendMessage(LoggingMessage.create(category, null, null, logSeverity), null);
    }

    public void sendMelnenoSimple(String endpoint, String data, String corrId, boolean isUpdate) {
        sendMessage(WebDrivenMessage.create(endpoint, data, corrId, isUpdate), null);
    }

    /**
     * Always passes wipeConnection true to disconnectImpl.
     */
    public final void disconnectInternal(String text, boolean autoReconnect, boolean doReset) {
        disconnectImpl(text, autoReconnect, doReset, true);
    }

    public void requestOrderStatus(OrderStatusMessage orderStatusQuery, OrderStatusListener cb) {
        sendMessage(orderStatusQuery, new OrderStatusCommand(cb));
    }

    /**
     * logoutSent is set even when params skip the logout message, so isDisconnecting turns true
     * either way. The login handler must be set, and pinging stops once the logout is handled.
     */
    public final void sendLogout(DisconnectParams params) {
        getTaxLotState().clear();
        LoginCommand command = new LoginCommand(LoginProcessor.NONE);
        logoutSent = true;
        if (params.sendLogout()) {
            sendMessage(LoginMessage.logout(), command);
        }
        loginHandler.onLogout();
        stopPinging();
    }

    /**
     * clearState receives doReset, while wipeConnection only marks the error given to the
     * connection. The error's reason code is 6 with doReset and 1 without.
     */
    public final void disconnectImpl(String text, boolean canAutoReconnect, boolean doReset, boolean wipeConnection) {
        if (logger.extLogEnabled()) {
            logger.log(".disconnect " + text + " " + String.valueOf(canAutoReconnect));
        }
        clearState(doReset);
        Connection currentConnection;
        // The flags are cleared and the connection copied under lock; disconnect then runs outside
        // it.
        synchronized (lock) {
            onDisconnectNotify();
            connected = false;
            loggedIn = false;
            currentConnection = connection;
        }
        if (currentConnection != null) {
            ConnectionError error = ClientConnection.createError(null, text, doReset ? 6 : 1);
            error.setWipeConnection(wipeConnection);
            error.setAutoReconnect(canAutoReconnect);
            currentConnection.disconnect(error);
        }
    }

    public void setDispatcherPaused(boolean paused) {
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher != null) {
            dispatcher.setPaused(paused);
        }
    }

    public void requestSettings(PrefsMessage message, PrefsListener callback) {
        sendMessage(message, new PrefsCommand(callback));
    }

    /**
     * Asks for the details of one trade ("TD": 9810 its key, 9806 its time, 9802 the data field
     * ids); the callback gets the trade or the error.
     */
    public String requestTradeDetails(String tradeKey, String time, BondFlagsList fields, final TradeCallback callback) {
        BaseMessage request = new BaseMessage("TD");
        request.assignRequestId();
        request.addField(TradesDataModel.EXEC_ID_TAG, tradeKey);
        if (time != null) {
            request.addField(9806, time);
        }
        // Joins the field ids with commas, so tags 1, 2 and 3 go out as "1,2,3".
        StringBuilder ids = new StringBuilder();
        for (Integer id : fields.tags()) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        request.addField(TradesDataModel.FIELDS_TAG, ids.toString());
        return sendMessage(request, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                List<Trade> trades = TradesDataModel.parseTrades(message);
                // A reply without trades becomes an error naming the key; when there are several,
                // only the first trade is passed on.
                if (trades.isEmpty()) {
                    callback.onError("No trade " + tradeKey);
                } else {
                    callback.onTrade(trades.get(0));
                }
            }

            @Override
            public void onFail(String reason) {
                callback.onError(reason);
            }
        });
    }

    /**
     * Sends an option chain request ("C"); every reply goes through an OptionChainDispatcher to
     * listener, and an error text to listener.onError with code 0. Returns the request id for
     * cancelRequest.
     */
    public String requestOptionChain(OptionChainRequest request, OptionChainListener listener) {
        final OptionChainDispatcher dispatcher = new OptionChainDispatcher(listener);
        return sendMessage(request, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                dispatcher.onMessage(new cb.Message(message));
            }

            @Override
            public void onFail(String reason) {
                listener.onError(reason, 0);
            }
        });
    }

    /**
     * Returns the request id only when a command was registered; it returns null when not
     * connected, when skipped for not being logged in, when command is null, or when the message
     * has no id.
     */
    public String sendMessage(Message message, BaseCommand command) {
        boolean isConnected = connected;
        String requestId = null;
        if (isConnected) {
            // Before login, only PreLoginMessage types may go out; anything else is dropped with a
            // warning.
            if (!(message instanceof PreLoginMessage) && !loggedIn) {
                Utils.warn("Skipping sendMessage due to not logged in: " + message);
            } else {
                Connection currentConnection;
                synchronized (lock) {
                    Dispatcher dispatcher = connection.dispatcher();
                    if (command != null && dispatcher != null) {
                        // The command is registered before the send, so a quick reply already
                        // finds it; without a dispatcher, the message is still sent but nothing is
                        // registered.
                        requestId = message.requestId();
                        if (Checks.isNotEmpty(requestId)) {
                            dispatcher.register(requestId, command);
                        }
                    } else if (dispatcher == null) {
                        logger.err("Attempt to send message before dispatching started !");
                    }
                    currentConnection = connection;
                }
                // Sent outside the lock, on the copy taken under it.
                currentConnection.send(message);
            }
        } else {
            Utils.warn("Unable to send message - not connected: " + message);
        }
        return requestId;
    }

    /**
     * Disconnects with reason code 1 when the current connection has received no ping.
     */
    public void checkPingMissed() {
        Connection currentConnection;
        synchronized (lock) {
            currentConnection = connection;
        }
        if (currentConnection != null && !currentConnection.isPingReceived()) {
            currentConnection.disconnect(ClientConnection.createError(null, "ping missed", 1));
        }
    }

    /**
     * Needs a live connection with a dispatcher; without one it logs an error and returns before
     * any state changes.
     */
    public void startLogin(LoginInfo info, long connectTimeMillis, boolean secLogin, boolean newLogin,
            String loginId, boolean forceNewSession, boolean sessionReset, UiCallback callback,
            RegulatoryQuery loginRegQuery, boolean switchToRwRequested, Integer retry, ConsentInfo consent,
            boolean startConfirm) {
        // Once set, newLoginFlag stays set until resetLoginFlags clears it.
        newLoginFlag = newLoginFlag || newLogin;
        Connection currentConnection;
        synchronized (lock) {
            currentConnection = connection;
        }
        Dispatcher dispatcher;
        if (currentConnection == null) {
            dispatcher = null;
        } else {
            dispatcher = (Dispatcher) currentConnection.dispatcher();
        }
        if (dispatcher == null) {
            logger.err("Unable to start login! Dispatcher not ready");
            return;
        }
        this.statusCallback = callback;
        // A same-client connect is one whose connectTimeMillis matches the previous login's;
        // forceNewSession turns it into a new session.
        boolean sameClientId = this.connectTimeMillis == connectTimeMillis;
        boolean reconnect = sameClientId && !forceNewSession;
        sameClientReconnect = reconnect;
        if (!reconnect || switchToRwRequested) {
            AppState.onNewSession();
        }
        this.connectTimeMillis = connectTimeMillis;
        // A read-write switch asked for earlier is kept across a same-client reconnect; a new
        // session keeps it only when it is asked for again.
        switchToRw = switchToRwRequested || sameClientReconnect && switchToRw;
        ConnectionStatus.instance().setSwitchToRw(switchToRw);
        LoginProcessor processor = new LoginCommandHandler(this, info);
        dispatcher.setLoginCommand(processor);
        SessionInfo currentSession = session;
        if (currentSession != null) {
            dispatcher.setSessionId(currentSession.id());
        }
        // The switch is applied on the UI thread when a status callback exists, and the login
        // callback hears of it only if the session was read-only.
        dispatcher.setRwSwitchCommand(new RwSwitchCommand(new RwSwitchListener() {
            @Override
            public void onSwitched() {
                Runnable rwSwitch = new Runnable() {
                    @Override
                    public void run() {
                        boolean oldReadOnly = authState.isReadOnly();
                        logger.log("RW switch received: RO=" + oldReadOnly, true);
                        authState.setMode(AuthState.READ_WRITE);
                        LoginCallback cb = loginCallback;
                        if (cb != null && oldReadOnly) {
                            cb.onReadOnlyChanged(false, true);
                        }
                    }
                };
                if (statusCallback != null) {
                    statusCallback.runOnUi(rwSwitch);
                } else {
                    rwSwitch.run();
                }
            }
        }));
        dispatcher.setLinksCommand(new LinksCommand(new LinksListener() {
            @Override
            public void onFail(String error) {
                logger.err("AsyncLinksRequestCommand: fail: " + error);
            }

            @Override
            public void onLinks(Map links) {
                logger.log("AsyncLinksRequestCommand: onLinks=" + links, true);
            }
        }, "", true));
        LoginCommand loginCmd = new LoginCommand(processor);
        String deviceTag = DeviceInfo.instance().deviceTag();
        LoginInfo overridedLoginFields = applyLoginOverride(info);
        LoginHandler handler = loginHandler;
        boolean secureReconnect = handler != null && handler.isSecureReconnect();
        LoginTokens tokensForLogin = LoginTokens.create();
        // mask holds the token types offered with this login (filled into tokensForLogin), while
        // loginMask describes the session's tokens; both go into authInfo.
        long mask = computeAuthMask(switchToRwRequested, overridedLoginFields, sameClientId, secureReconnect,
                tokensForLogin);
        long loginMask = computeLoginMask(overridedLoginFields);
        MobileAuthParams authInfo = new MobileAuthParams().withLoginMask(mask).withSessionMask(loginMask);
        // On a same-client reconnect, when the auth state allows it, only the cached tokens that
        // match the mask are attached.
        if (handler != null && sameClientReconnect && getAuthStateInstance().allowsTokenFilter()) {
            authInfo.setTokenList(MobileAuthParams.filterTokens(mask,
                    handler.loadTokens(LoadedTokenDataList.ReadTokensMode.UseCacheTokens)));
        }
        // Hardware tokens are turned on once, when supported and the login asks for them; later
        // logins keep them on.
        if (!HardwareToken.isEnabled()) {
            HardwareToken.setEnabled(HardwareTokens.isSupported() && info.useHardwareToken());
        }
        authInfo.setProtocol(new AuthProtocol(38, HardwareTokens.capabilities(HardwareToken.isEnabled())));
        authInfo.setAuthMask(buildAuthMask(sameClientReconnect, secLogin, handler != null && handler.canReconnect(),
                handler != null && handler.hasTstSupport(), authInfo, secureReconnect));
        if (HardwareTokens.isSupported()) {
            authInfo.setTokens(tokensForLogin.tokens());
        }
        // A same-client reconnect with no auth protocol and no read-write switch is stopped here,
        // and the handler is told; no login message is sent.
        if (!switchToRwRequested && authInfo.noAuthProtocol() && sameClientReconnect && handler != null) {
            logger.log(String.format("Control.login: stopped on reconnecting NO switchToRW, NO authentication protocol %s",
                    authInfo), true);
            handler.onLoginStopped();
            return;
        }
        processor.setAuthParams(authInfo);
        LoginProcessor initialLoginCommand = processor;
        LoginMessage loginMessage = LoginMessage.login(overridedLoginFields, connectTimeMillis, secLogin, deviceTag,
                newLogin, loginId, authInfo, sessionReset, loginRegQuery, switchToRwRequested, retry, consent,
                startConfirm);
        if (logger.extLogEnabled()) {
            StringBuilder log = new StringBuilder(100)
                    .append(String.format("Control.login: loginCommand %s available", "is")).append("; BaseDeviceInfo=")
                    .append(DeviceInfo.instance()).append("; deviceTag=").append(deviceTag)
                    .append("; Created loginMessage=").append(loginMessage);
            logger.log(log.toString());
            logger.log("Control.login:" + authInfo, true);
        }
        logger.log(authInfo.toString(), true);
        currentConnection.setLoginId(loginId);
        // These tasks capture this login's processor, so changeDevice and logout act on the
        // processor of the most recent login.
        loginTask = new Runnable() {
            @Override
            public void run() {
                initialLoginCommand.changeDevice();
            }
        };
        logoutTask = new Runnable() {
            @Override
            public void run() {
                initialLoginCommand.logout();
            }
        };
        // Stamped just before the send; onDisconnected uses it to spot a connection dropped within
        // 2500 ms of the login.
        loginStartTime = System.currentTimeMillis();
        sendMessage(loginMessage, loginCmd);
        ConnectionStatus.instance().onLoginSent(secLogin, authInfo.authFlags(), Checks.isNotEmpty(authInfo.tokenId()));
    }

    public void requestAlert(String id, AlertListener listener) {
        sendMessage(AlertMessage.create(id), new AlertCommand(listener));
    }

    public void sendFyiRead(String typeCode) {
        sendMessage(AckMessage.read(typeCode), null);
    }

    public String getTickerNameValue() {
        return tickerNameValue;
    }

    public boolean isReadOnlyFlag() {
        return readOnlyFlag;
    }

    public void setLoginHandler(LoginHandler handler) {
        loginHandler = handler;
    }

    public void requestSearch(String searchText, ConidEx conId, SearchListener cb) {
        requestSearchInternal(searchText, null, 0L, null, null, conId, null, cb);
    }

    public void sendFyiAdd(String typeCode) {
        sendMessage(AckMessage.add(typeCode), null);
    }

    public String getDeviceTagValue() {
        return deviceTagValue;
    }

    public final Dispatcher getDispatcher() {
        ClientConnection currentConnection;
        synchronized (lock) {
            currentConnection = connection;
        }
        return currentConnection != null ? currentConnection.dispatcher() : null;
    }

    /**
     * The logout message goes out only while logged in, but the session attributes are cleared
     * either way.
     */
    public void logout(DisconnectParams params) {
        if (isLoggedIn()) {
            sendLogout(params);
        }
        clearSessionAttribs(params);
        if (logger.extLogEnabled()) {
            logger.log("Control logged out");
        }
    }

    public void requestSearchInternal(String searchText, ContractClarificationOrigin origin, long conid,
            SearchFilter filter, SearchConstraint constraint, ConidEx conidEx, SearchContext context,
            SearchListener cb) {
        sendMessage(SearchMessage.create(searchText, origin, conid, filter, constraint, conidEx, context),
                new SearchCommand(cb));
    }

    /**
     * A request is sent only when a dispatcher and an account exist and the snapshot service says
     * one is due. A one-time snapshot stamps the record's snapshot time.
     */
    public final void requestSnapshotInternal(String conidEx, SnapshotListener listener, SnapshotType type) {
        SnapshotRecords snapshots = getSnapshotRecords();
        Record record = findRecordByName(conidEx);
        Dispatcher dispatcher = getDispatcher();
        Account account = currentAccount;
        if (dispatcher != null && account != null && snapshots.shouldRequest(record, listener, type)) {
            String accountId = account.getId();
            boolean isSnapshot = Checks.same(SnapshotType.SNAPSHOT, type);
            MarketDataMessage message = MarketDataMessage.snapshot(accountId,
                    snapshots.subscriptionsFor(record.key()), isSnapshot, getLinksKey());
            long currentTimeMillis = System.currentTimeMillis();
            if (isSnapshot) {
                record.setSnapshotTime(currentTimeMillis);
            }
            sendMessage(message, getMarketDataCommand());
        } else if (listener != null) {
            logger.err("ERROR: request snapshot skipped for conidEx=" + conidEx + ": snapshotRequestSent="
                    + (record != null && record.isSnapshotRequestSent()));
            requestPingMessage(conidEx, listener);
        }
    }

    public String getUserDisplayTag() {
        return userDisplayTag;
    }

    public final void dispatcherCleanup(boolean wipeConnection) {
        if (wipeConnection) {
            Dispatcher dispatcher = getDispatcher();
            if (logger.extLogEnabled()) {
                logger.log("dispatcherCleanup " + dispatcher);
            }
            if (dispatcher != null) {
                dispatcher.cleanup();
            }
        }
    }

    /**
     * The logout runs first, while the connection can still carry the logout message; the
     * disconnect then resets the state with reason code 6.
     */
    public void logoutAndDisconnect(DisconnectParams params) {
        onLogoutDone(params);
        disconnectImpl("logoutAndDisconnect", false, true, params.wipeConnection());
        if (logger.extLogEnabled()) {
            logger.log("disconnected");
        }
    }

    public void requestClientTag(String typeCode, ClientTagListener cb, String clientId) {
        sendMessage(ClientTagMessage.create(typeCode), new ClientTagCommand(cb));
    }

    public String saveWatchlist(WatchlistStorageMessage data, CloudStorageCommand.Listener cb) {
        return sendMessage(data, new CloudStorageCommand(cb));
    }

    public UiCallback getStatusCallback() {
        return statusCallback;
    }

    /**
     * Reads connection directly, so it needs a connection; the secure connect message goes out
     * without a command.
     */
    public void doSecureConnect() {
        BaseDispatcher dispatcher = connection.dispatcher();
        if (dispatcher != null) {
            sendMessage(dispatcher.secureConnectMessage(), null);
        } else {
            logger.err("Control.doSecureConnect failed due missing Dispatcher");
        }
    }

    /**
     * Without keepAccount, the account defaults and the record services are reset too; the
     * contract details store is cleared in both cases.
     */
    public final void onLogoutDone(DisconnectParams params) {
        logout(params);
        if (!params.keepAccount()) {
            AccountStore.Defaults.reset();
            resetServices();
        }
        ContractDetailsStore.clear();
        if (logger.extLogEnabled()) {
            logger.log("Control reset state");
        }
    }

    public void requestFyi(FyiQuery fyiQuery, FyiCallback cb) {
        sendMessage(FyiMessage.forQuery(fyiQuery), new FyiCommand(cb));
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLogoutSent() {
        return logoutSent;
    }

    public void requestFyiList(List fyiQueries, FyiCallback cb) {
        sendMessage(FyiMessage.forQueries(fyiQueries), new FyiCommand(cb));
    }

    public String getAliasName() {
        return accountAlias;
    }

    /**
     * Finds the login command registered with the dispatcher; sendMobileAuth reuses it so auth
     * replies reach the same processor.
     */
    public final BaseCommand getLoginDispatchCommand() {
        Dispatcher dispatcher = getDispatcher();
        return dispatcher != null ? (LoginCommand) dispatcher.findCommand(LoginCommand.class) : null;
    }

    public String getRedirectKey() {
        return redirectKey;
    }

    public void requestContractDetails(DetailsListener listener, String conid, long timeMillis) {
        sendMessage(DetailsMessage.create(conid, timeMillis), new DetailsCommand(listener));
    }

    public String getTickerName() {
        return tickerName;
    }

    public boolean isNewLogin() {
        return newLoginFlag;
    }

    public void setRedirectKey(String key) {
        redirectKey = key;
    }

    public String requestExchange(ExchangeCommand.Listener callback) {
        return sendMessage(ExchangeMessage.create(), new ExchangeCommand(callback));
    }

    public String getLoginIdValue() {
        return loginId;
    }

    public void setAutoSwitchFlag(boolean flag) {
        autoSwitchFlag = flag;
    }

    public ProfileInfo getProfileInfo() {
        return null;
    }

    public String requestLookup(String query, LookupListener listener) {
        return sendMessage(LookupMessage.create(query), new LookupCommand(listener));
    }

    public long getServerTimeDiffValue() {
        return serverTimeDiff;
    }

    public boolean isAutoSwitchFlag() {
        return autoSwitchFlag;
    }

    public void setProfileInfo(ProfileInfo info) {}

    public void requestLegs(List legs, ConidEx conidEx) {
        checkContractLegs(true, legs, conidEx);
    }

    public void setServerMessage(String message) {}

    public String getRedirectUrlValue() {
        return redirectUrl;
    }

    /**
     * Lazy; with no ticker display from the login, an empty one is created.
     */
    public TickerDisplay getTickerDisplay() {
        if (tickerDisplay == null) {
            tickerDisplay = new TickerDisplay("");
        }
        return tickerDisplay;
    }

    public void requestContractCommand(ContractRequest task, ContractRequestListener cb) {
        sendMessage(ContractRequestMessage.create(task), new ContractRequestCommand(cb));
    }

    public void removeService(String name, int id) {
        notifyRecordsUpdated();
    }

    public void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    /**
     * No selected account counts as closed.
     */
    public boolean isCurrentAccountClosed() {
        Account account = getSelectedAccount();
        return account == null || !account.isOpen();
    }

    public void requestAllLegs() {
        checkContractLegs(false, null, null);
    }

    public void setCommand(BaseCommand cmd) {
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher != null) {
            dispatcher.addCommand(cmd);
        } else {
            logger.err("Can't set command. Dispatcher is null. command:" + cmd);
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public SessionInfo sessionInfo() {
        return session;
    }

    /**
     * With legs, it needs a combo conidEx and a non-empty leg list, or it logs and returns.
     * Without legs, it resubscribes everything in records plus the snapshot service in one
     * request.
     */
    public final void checkContractLegs(boolean withLegs, List legs, ConidEx conidEx) {
        RecordsService service = this.records;
        Account account = currentAccount;
        if (service != null && account != null) {
            List newUpdates;
            if (withLegs) {
                if (conidEx == null || !conidEx.isCombo() || legs.isEmpty()) {
                    logger.err("No legs found for conidex: " + conidEx);
                    return;
                }
                newUpdates = service.legSubscriptions(legs, conidEx);
            } else {
                newUpdates = service.allSubscriptions();
                newUpdates.addAll(getSnapshotRecords().allSubscriptions());
            }
            sendMessage(MarketDataMessage.subscribeAll(account.getId(), newUpdates), getMarketDataCommand());
        }
    }

    public void setRolloverProcessor(RolloverProcessor rollover) {
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher != null) {
            dispatcher.setRolloverProcessor(rollover);
        } else {
            logger.err("No dispatched to set rolloverProcessor");
        }
    }

    /**
     * An empty conid or an unknown one gives the shared immutable empty map, not null.
     */
    public Map getLinks(String conid) {
        Map conidLinks;
        if (Checks.isNotEmpty(conid)) {
            conidLinks = (Map) links.get(conid);
        } else {
            conidLinks = null;
        }
        return conidLinks == null ? Collections.EMPTY_MAP : conidLinks;
    }

    public void setSession(SessionInfo value) {
        session = value;
    }

    public String requestEvent(EventMessage event, EventListener cb) {
        return sendMessage(event, new EventCommand(cb));
    }

    public void setUserNameIfValid(String value) {
        if (Checks.isNotEmpty(value)) {
            userName = value;
        }
    }

    public Record buildRecord(ConidEx conidEx, ConidEx parent, String exchange) {
        return createRecord(conidEx, null, parent, exchange);
    }

    /**
     * Runs on the login handler; a listener that implements both interfaces gets both calls.
     */
    public final void notifyAccountsReady() {
        runOnLoginAccount(new Runnable() {
            @Override
            public void run() {
                accountListeners.forEach(new ListenerList.Visitor() {
                    @Override
                    public void visit(Object listener) {
                        notifyListener((AccountListener) listener);
                    }

                    public void notifyListener(AccountListener listener) {
                        if (listener instanceof AccountsReadyListener) {
                            ((AccountsReadyListener) listener).onAccountsReady();
                        }
                        if (listener instanceof AccountListListener) {
                            ((AccountListListener) listener).onAccountListChanged();
                        }
                    }
                });
            }
        });
    }

    public void requestEventDetails(EventMessage event, EventDetailsListener cb) {
        sendMessage(event, new EventDetailsCommand(cb));
    }

    public void setAccountAliasIfValid(String value) {
        if (Checks.isNotEmpty(value)) {
            accountAlias = value;
        }
    }

    public Record buildRecordFromIds(String conidEx, String parentConidEx, String exchange) {
        return buildRecord(new ConidEx(conidEx), new ConidEx(parentConidEx), exchange);
    }

    /**
     * The record services are told first, so their data matches the new account before the
     * listeners read currentAccount, which is read when each listener is visited.
     */
    public final void notifyAccountSelected() {
        runOnLoginAccount(new Runnable() {
            @Override
            public void run() {
                RecordsService main = records;
                if (main != null) {
                    main.onAccountChanged();
                }
                RecordsService active = activeRecords;
                if (active != null) {
                    active.onAccountChanged();
                }
                RecordsService snapshots = snapshotRecords;
                if (snapshots != null) {
                    snapshots.onAccountChanged();
                }
                accountListeners.forEach(new ListenerList.Visitor() {
                    @Override
                    public void visit(Object listener) {
                        notifyListener((AccountListener) listener);
                    }

                    public void notifyListener(AccountListener listener) {
                        listener.accountSelected(currentAccount);
                    }
                });
            }
        });
    }

    public void requestEventOrder(EventMessage event, EventOrderListener orderCb) {
        sendMessage(event, new EventOrderCommand(orderCb));
    }

    public void setTickerName(String value) {
        if (Checks.isNotEmpty(value)) {
            tickerName = value;
        }
    }

    /**
     * Lazy and unsynchronized. Its data goes to records and is dropped while records is null; type
     * 1 sets it apart from the scanner's command, which returns 2.
     */
    public final MarketDataCommand getMarketDataCommand() {
        MarketDataCommand command = marketDataCommand;
        if (command == null) {
            command = new MarketDataCommand(new MarketDataHandler() {
                @Override
                public void onFail(String msg) {
                    logger.err("MarketDataCommand.fail: " + msg);
                }

                @Override
                public int type() {
                    return 1;
                }

                @Override
                public void onData(MarketDataMessage message) {
                    RecordsService service = records;
                    if (service != null) {
                        service.onMarketData(message);
                    }
                }
            });
            marketDataCommand = command;
        }
        return command;
    }

    /**
     * Only listeners that are PendingAccountListeners are told; all others are skipped.
     */
    public final void notifyAccountPositions(Account account) {
        runOnLoginAccount(new Runnable() {
            @Override
            public void run() {
                accountListeners.forEach(new ListenerList.Visitor() {
                    @Override
                    public void visit(Object listener) {
                        notifyListener((AccountListener) listener);
                    }

                    public void notifyListener(AccountListener listener) {
                        if (listener instanceof PendingAccountListener) {
                            ((PendingAccountListener) listener).onPendingAccount(account);
                        }
                    }
                });
            }
        });
    }

    public String requestEventFields(EventMessage event, EventFieldsListener fieldsCb) {
        return sendMessage(event, new EventFieldsCommand(fieldsCb));
    }

    /**
     * Empty values are ignored; a valid one also goes to the connection status.
     */
    public void setLoginIdValueIfValid(String value) {
        if (Checks.isNotEmpty(value)) {
            loginId = value;
            ConnectionStatus.instance().setLoginId(value);
        }
    }

    public void addFyiListener(FyiListener listener) {
        if (fyiListeners == null) {
            fyiListeners = new FyiListeners();
        }
        fyiListeners.add(listener);
    }

    public final void notifyRecordsUpdated() {
        serviceListeners.forEach(new ListenerList.Visitor() {
            @Override
            public void visit(Object listener) {
                ((ServiceListener) listener).onServicesChanged();
            }
        });
    }

    public String requestPortfolioOrder(Long conid, boolean convertPnL, long accountId, PortfolioOrderListener cb) {
        return sendMessage(PortfolioOrderMessage.create(conid, convertPnL, accountId),
                new PortfolioOrderCommand(cb, convertPnL));
    }

    public SettingsBuilder getSettingsBuilder() {
        if (settingsBuilder == null) {
            settingsBuilder = new SettingsBuilder();
        }
        return settingsBuilder;
    }

    public Account getSelectedAccount() {
        return currentAccount;
    }

    public Record getRecord(ConidEx conidEx) {
        return createRecord(conidEx, null, null, null);
    }

    /**
     * The record of the contract given as conidEx text ("conid" or "conid@exchange").
     */
    public Record getRecord(String conidEx) {
        return getRecord(new ConidEx(conidEx));
    }

    /**
     * The record of the contract id (its conidEx key), created when there is none yet.
     */
    public Record getOrCreateRecord(ContractId contractId) {
        return getRecord(contractId.key);
    }

    /**
     * Requests the list of companies (type "CMP"; the request JSON in the CONTENT field). The reply
     * carries {"contracts":[{"conidEx","symbol","description","secType"}]} in CONTENT and goes to
     * the callback, as do errors.
     */
    public String requestCompanies(ContractMessageAdapter.ResultCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "companies");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BaseMessage message = new BaseMessage(COMPANIES_TYPE);
        message.addField(IdGenerator.CONTENT.id(), request.toString());
        ContractMessageAdapter handler = new ContractMessageAdapter(callback);
        handler.setRequest(request);
        return sendMessage(message, handler);
    }

    public String getClientId() {
        return clientId;
    }

    public String requestEventGroup(EventMessage event, EventGroupListener cb) {
        return sendMessage(event, new EventGroupCommand(cb));
    }

    public boolean isPrimaryChooserEnabled() {
        return isDisplayModeEnabled(ExpandableAllocationDisplayMode.PRIMARY_CHOOSER);
    }

    public void addAccountListener(AccountListener listener) {
        if (accountListeners.addIfAbsent(listener)) {
            logger.log("AccountListeners count(add):" + accountListeners.size() + ":" + listener, true);
        }
    }

    /**
     * Records come from the shared snapshot service, so repeated calls for one conidEx can return
     * the same record. A security type is set only when the record has none and a known one was
     * passed.
     */
    public final Record createRecord(ConidEx conidEx, SecType secType, ConidEx parent, String exchange) {
        Record record = getSnapshotRecordsSync().getOrCreate(conidEx, parent, exchange);
        if (record.secType() == null && !SecType.isUnknown(secType)) {
            record.setSecType(secType.value());
        }
        return record;
    }

    /**
     * Sends only when a login command is registered, reusing it so the replies reach the login
     * processor; plain-bytes auth sends its raw payload.
     */
    public void sendMobileAuth(MobileAuthParams info) {
        BaseCommand cmd = getLoginDispatchCommand();
        if (cmd != null) {
            sendMessage(info.messageType() == MobileAuthParams.XYZAuthMessageType.PLAIN_BYTES
                    ? LoginMessage.plainAuth(info.payload()) : LoginMessage.auth(connectTimeMillis, info), cmd);
        }
    }

    public String requestOrderParam(String contractId, Account account, OrderParamListener cb) {
        return sendMessage(OrderParamMessage.create(contractId, account), new OrderParamCommand(cb));
    }

    public boolean isDisplayModeEnabled(ExpandableAllocationDisplayMode mode) {
        return allocationHolder.isEnabled(mode);
    }

    /**
     * Appends with ";", so starting empty, "A" then "B" give "A;B"; a null name empties the list.
     * Every change notifies the service listeners.
     */
    public void addService(String name, int id) {
        if (name == null) {
            services = "";
        } else {
            if (services.length() > 0) {
                services = services + ";";
            }
            services = services + name;
        }
        notifyRecordsUpdated();
    }

    public Record buildRecordWithType(ConidEx conidEx, SecType secType, String exchange) {
        return createRecord(conidEx, secType, null, exchange);
    }

    /**
     * A halt is reported once per conId while the listener is enabled; with no listener, or a
     * disabled one, the id is not recorded, so the next halt logs and tries again.
     */
    public void haltContract(int conId, String symbol) {
        Integer id = conId;
        synchronized (haltedConIds) {
            if (!haltedConIds.contains(id)) {
                logger.err("Contract has been halted. ConId=" + conId + ", symbol=" + Checks.safe(symbol));
                HaltListener listener = this.haltListener;
                if (listener != null && listener.isEnabled()) {
                    haltedConIds.add(id);
                    this.haltListener.onHalted(!Checks.isNotEmpty(symbol) ? "UNKNOWN - " + conId : symbol);
                }
            }
        }
    }

    public void requestSubscriptionFlags(SubscriptionFlagsListener listener, String orderName, long conid,
            List ids) {
        sendMessage(SubscriptionFlagsMessage.create(orderName, conid, ids), new SubscriptionFlagsCommand(listener));
    }

    public void setListenerFlag(boolean flag) {
        listenerSet.set(flag);
    }

    public void addServiceListener(ServiceListener listener) {
        serviceListeners.add(listener);
    }

    public Record buildRecordForExchange(ConidEx conidEx, String exchange) {
        return createRecord(conidEx, null, null, exchange);
    }

    public void onRedirect(String target) {
        LoginHandler handler = loginHandler;
        if (handler != null) {
            handler.onRedirect(target);
        } else {
            logger.err(String.format("Control.onRedirect->%s failed due missing Login Listener", target));
        }
    }

    public void requestFeatures(FeaturesListener listener) {
        sendMessage(FeaturesMessage.create(), new FeaturesCommand(listener));
    }

    public boolean isListenerSet() {
        return listenerSet.get();
    }

    public AllocationDataHolder getAllocationHolder() {
        return allocationHolder;
    }

    public Record buildRecordForContract(ContractInfo contract) {
        return createRecord(contract.conidEx(), SecType.from(contract.secType()), null, null);
    }

    public void onLoginEvent(LoginEvent event) {
        LoginHandler handler = loginHandler;
        if (handler != null) {
            handler.onLoginEvent(event, new MobileAuthParams());
        }
    }

    public void requestRwSwitch(RwSwitchRequest request) {
        sendMessage(new RwSwitchMessage(request.mode()), new RwSwitchCommand(request));
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public AuthState getAuthStateInstance() {
        return authState;
    }

    public Record buildRecordForKey(RecordKey key) {
        return createRecord(key.conidEx(), SecType.from(key.secType()), null, key.exchange());
    }

    public void sendLoginData(String name, byte[] data, String type, Integer version) {
        sendMessage(LoginMessage.loginData(connectTimeMillis, name, data, type, version), null);
    }

    public String requestPortfolioSummary(PortfolioSummaryListener cb, boolean convertTnL) {
        return sendMessage(PortfolioSummaryMessage.create(cb != null, convertTnL), new PortfolioSummaryCommand(cb));
    }

    /**
     * Builds the login token mask and fills loginTokens with the matching tokens. A read-write
     * switch sends no tokens and gives 0; otherwise a secure TST PIN reconnect starts the mask at
     * 32. A new client without a session token offers its preferred token; any other login offers
     * its session, perm and TST tokens.
     */
    public final long computeAuthMask(boolean switchToRwRequested, LoginInfo info, boolean sameClientId,
            boolean secureReconnect, LoginTokens loginTokens) {
        String text = String.format("Auth p mask: switchToRW=%s, connectWithSameClientID=%s, realCreds=%s",
                Boolean.valueOf(switchToRwRequested), Boolean.valueOf(sameClientId), info);
        long mask = 0L;
        Logger log;
        StringBuilder builder;
        if (switchToRwRequested) {
            log = logger;
            builder = new StringBuilder();
        } else {
            try {
                SessionToken currentToken = AuthStorage.currentToken();
                XYZSessionTokenType type = loginHandler.tstTokenType();
                // Uses the TST token from the login info when it has one, otherwise a token built
                // from the stored one for the PIN type.
                if (type == XYZSessionTokenType.TST_PIN_TOKEN && secureReconnect) {
                    mask = 32L;
                    if (info.hasTstToken()) {
                        loginTokens.addToken(type, info.tokens().tstToken().data());
                    } else {
                        loginTokens.addSessionToken(TokenFactory.forType(currentToken, type));
                    }
                }
                text = text + " tstTokeType=" + type;
                boolean hasSessionToken = info.hasSessionToken();
                // For a new client id without a session token, only the preferred token is
                // offered, and the mask gets that token's custom mask bit.
                if (!sameClientId && !hasSessionToken) {
                    TokenEntry preferred = info.preferredToken();
                    text = text + " prefT=" + preferred;
                    if (preferred != null) {
                        mask |= preferred.type().loginCustomMaskId();
                        loginTokens.addToken(preferred.type(), preferred.data());
                    }
                } else {
                    LoadedTokenDataList tokenList = info.tokens();
                    text = new StringBuilder().append(text).append(" k=")
                            .append(currentToken != null ? currentToken.type().name() : "null").toString();
                    // The stored non-permanent token wins over the login's session token, and
                    // either one is offered only on a secure reconnect.
                    if (currentToken != null && !currentToken.type().isPermanentOrTstToken() && secureReconnect) {
                        mask |= currentToken.type().loginCustomMaskId();
                        loginTokens.addSessionToken(currentToken);
                    } else if (hasSessionToken && secureReconnect) {
                        TokenEntry entry = tokenList.sessionToken();
                        mask |= entry.type().loginCustomMaskId();
                        loginTokens.addToken(entry.type(), entry.data());
                    }
                    boolean hasPermToken = info.hasPermToken();
                    // The perm token is offered when the login has one or, on a same-client
                    // reconnect, when the handler uses perm tokens; the latter is built from the
                    // stored token.
                    if (hasPermToken || sameClientId && loginHandler.usePermToken()) {
                        XYZSessionTokenType permType = XYZSessionTokenType.PERM_TOKEN;
                        mask |= permType.loginCustomMaskId();
                        if (hasPermToken) {
                            TokenEntry entry = info.tokens().permToken();
                            loginTokens.addToken(entry.type(), entry.data());
                        } else {
                            loginTokens.addSessionToken(TokenFactory.forType(currentToken, permType));
                        }
                    }
                    boolean hasTstToken;
                    // TST tokens are offered only on a secure reconnect; without one in the login,
                    // a TST token is built from the stored token when the handler has one and
                    // tokens exist.
                    if (secureReconnect) {
                        hasTstToken = info.hasTstToken();
                        LoadedTokenDataList tokens = info.tokens();
                        TokenEntry entry = tokens.tstToken();
                        if (hasTstToken) {
                            mask |= entry.type().loginCustomMaskId();
                            loginTokens.addToken(entry.type(), entry.data());
                        } else if (loginHandler.hasTstToken() && Checks.hasItems(tokens)) {
                            XYZSessionTokenType tstType = XYZSessionTokenType.TST_TOKEN;
                            mask |= tstType.loginCustomMaskId();
                            loginTokens.addSessionToken(TokenFactory.forType(currentToken, tstType));
                            hasTstToken = true;
                        }
                    } else {
                        hasTstToken = false;
                    }
                    text = new StringBuilder().append(text)
                            .append(String.format(" %s %s %s 'Secure reconnect' is %s",
                                    hasPermToken ? "has PST" : "no PST", hasTstToken ? "has TST" : "no TST",
                                    hasSessionToken ? "has ST" : "no ST", secureReconnect ? "ON" : "OFF"))
                            .toString();
                }
            } catch (Throwable e) {
                // The mask reached so far is logged before the exception is rethrown, so the log
                // shows how far the computation got.
                logger.log(text + " mask=" + mask, true);
                throw e;
            }
            log = logger;
            builder = new StringBuilder();
        }
        // Logs the flags, token details and final mask once per call.
        log.log(builder.append(text).append(" mask=").append(mask).toString(), true);
        return mask;
    }

    public Record buildRecordForConidEx(String conidEx) {
        return buildRecordForExchange(new ConidEx(conidEx), null);
    }

    public void setSecureFlag(boolean flag) {
        this.secureFlag = flag;
    }

    public String requestOrderPreview(Message message, BaseCommand command) {
        return sendMessage(message, command);
    }

    /**
     * Synchronized with startPingingCheck. At most one ping thread runs; quiet only silences the
     * already-pinging error.
     */
    public final synchronized void startPinging(long sleepTime, long heartbeatTimeout, String name,
            boolean quiet) {
        if (logger.extLogEnabled()) {
            logger.log("startPinging: sleepTime=" + sleepTime + ", heartbeatTimeout=" + heartbeatTimeout);
        }
        if (connected) {
            if (pingThread == null) {
                PingThread thread = new PingThread(sleepTime, heartbeatTimeout, name);
                if (logger.extLogEnabled()) {
                    logger.log(" start ping with " + sleepTime + " delay");
                }
                thread.start();
                pingThread = thread;
            } else if (!quiet) {
                logger.err("Can't start pinging, already pinging");
            }
        } else {
            logger.err("Can't start pinging, not connected");
        }
    }

    public Account getUserAccount() {
        return userAccount;
    }

    /**
     * The scanner's own market data command feeds the scanner state; cancelAllocation and the
     * scanner requests install it as the deferred command.
     */
    public final MarketDataCommand getMarketDataCommandScanner() {
        MarketDataCommand command = scannerMarketDataCommand;
        if (command == null) {
            command = new MarketDataCommand(new MarketDataHandler() {
                @Override
                public void onFail(String msg) {
                    logger.err("ScannerMarketDataCommand.fail: " + msg);
                }

                @Override
                public int type() {
                    return 2;
                }

                @Override
                public void onData(MarketDataMessage message) {
                    getScannerState().onMarketData(message);
                }
            });
            scannerMarketDataCommand = command;
        }
        return command;
    }

    public boolean isSecureFlag() {
        return secureFlag;
    }

    /**
     * Needs a dispatcher. Each reply is merged into the shared scanner state, but the listener
     * receives a state built from that reply alone.
     */
    public String requestOrderCancel(ScannerParams params, ScannerRowsListener listener) {
        if (getDispatcher() == null) {
            return null;
        }
        ScannerCommand command = new ScannerCommand(new ScannerCommandListener() {
            @Override
            public void onFail(String[] warnings) {
                listener.onFail(warnings);
            }

            @Override
            public void onData(ScannerData data) {
                getScannerState().update(data);
                listener.onScannerData(ScannerState.fromData(data));
            }
        });
        return sendMessage(ScannerMessage.forParams(params), command);
    }

    /**
     * Runs the scanner of the given instruments and keeps it running: each reply hands the
     * result contracts (record keys, in the scanner's order) to the listener as ContractIds, a
     * failure its texts. Returns the request id that cancelScanner takes, or null when nothing was
     * sent.
     */
    public String requestScanner(ScannerInstruments instruments, ScannerQuotesListener listener) {
        // The rows are record keys, each turned into a ContractId in the scanner's order.
        ScannerCommand command = new ScannerCommand(new ScannerCommandListener() {
            @Override
            public void onFail(String[] msg) {
                listener.onErrors(msg);
            }

            @Override
            public void onData(ScannerData data) {
                List<ContractId> ids = new ArrayList<>();
                for (String key : data.rows()) {
                    ids.add(new ContractId(key));
                }
                listener.onQuotes(ids);
            }
        }) {
            // Marked as a subscription, as requestExecutions is, so later replies to the same id
            // also reach this command until cancelScanner.
            @Override
            public boolean isSubscription() {
                return true;
            }
        };
        ScannerMessage message = new ScannerMessage(ScannerMessage.SUBSCRIBE);
        message.addField(ScannerMessage.PARAMS_TAG, instruments.toJson().toString());
        return sendMessage(message, command);
    }

    public void cancelScanner(String scannerId) {
        cancelRequest(scannerId);
    }

    /**
     * The thread is destroyed and the field cleared, so the next startPinging can create a new
     * one.
     */
    public final void stopPinging() {
        if (logger.extLogEnabled()) {
            logger.log("stopPinging");
        }
        PingThread thread = pingThread;
        if (thread != null) {
            thread.destroy();
            pingThread = null;
        }
    }

    public void setWAppFlag(boolean flag) {
        this.wAppFlag = flag;
    }

    /**
     * Lazy; cancelAllocation nulls it, so a new scan starts from empty state.
     */
    public final ScannerState getScannerState() {
        ScannerState state = scannerState;
        if (state == null) {
            state = new ScannerState();
            scannerState = state;
        }
        return state;
    }

    /**
     * Each pending account parsed from key is posted to the pending-account listeners separately.
     */
    public void parseAndUpdatePendingAccounts(String key) {
        AllocationDataHolder holder = allocationHolder;
        if (holder != null) {
            for (Account account : (List<Account>) holder.parsePending(key)) {
                notifyAccountPositions(account);
            }
        } else {
            logger.err("Control.parseAndUpdatePendingAccounts: no Allocation holder available.");
        }
    }

    /**
     * The same flow as requestPortfolio, but the scanner is described by params rather than a scan
     * id.
     */
    public void requestOrderRulesFlow(ScannerParams params, ScannerListener cb) {
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher == null) {
            return;
        }
        ScannerCommand command = buildAccountListener(cb);
        ScannerMessage message = ScannerMessage.forParams(params);
        dispatcher.setDeferredCommand(getMarketDataCommandScanner());
        sendMessage(message, command);
    }

    public Account getLastAccount() {
        return lastAccount;
    }

    public SubscriptionInfo subscriptionInfo;

    /**
     * The market data subscription info used where an account has none of its own: the one the
     * session set, else a plain one (no base, no subscriptions).
     */
    public SubscriptionInfo defaultSubscriptionInfo() {
        // Created once with no base and no subscriptions and kept, so every caller shares the same
        // instance.
        SubscriptionInfo info = subscriptionInfo;
        if (info == null) {
            info = new SubscriptionInfo(null, "");
            subscriptionInfo = info;
        }
        return info;
    }

    /**
     * The login as the server accepted it; null before the first accepted login.
     */
    public LoginInfo loginInfo;

    public void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }

    /**
     * The partner logo the server named at login, or null.
     */
    public String whiteLabelLogoUrl() {
        LoginInfo info = loginInfo;
        return info != null ? info.logoUrl() : null;
    }

    /**
     * The login flow is over: later logins are not first logins.
     */
    public void onLoginFinished() {
        // Clearing firstLogin here means only the first completed login of the app counts as
        // first; clearSessionAttribs sets it again when asked.
        firstLogin = false;
        BaseConnectLogic.getInstance().onLoggedIn();
    }

    public boolean isAnalyticsEnabled() {
        return authState.isFeatureOn("analytics");
    }

    public boolean isAppOnlyMode() {
        return authState.isFeatureOn("app_only");
    }

    /**
     * Drops the connection and connects again to the current server.
     */
    public void reconnect(String reason, boolean autoReconnect) {
        // The old connection is dropped without reset and without wiping the connection, then the
        // connect logic connects again.
        disconnectImpl(reason, autoReconnect, false, false);
        BaseConnectLogic.getInstance().connect();
    }

    /**
     * Marks the cached portfolio out of date; with resubscribe, subscribes all records again.
     */
    public void refreshPortfolio(boolean resubscribe) {
        // The cache is only marked out of date; with resubscribe, requestAllLegs sends every
        // record subscription again.
        PortfolioCache cache = portfolioCache;
        if (cache != null) {
            cache.invalidate();
        }
        if (resubscribe) {
            requestAllLegs();
        }
    }

    /**
     * The record of a selected contract.
     */
    public Record findRecordByContract(ContractSelectedParcelable contract) {
        return contract.toRecord();
    }

    /**
     * The record of a contract id on an exchange, with its security type.
     */
    public Record getRecord(ContractId contractId, SecurityType secType, String exchange) {
        // Uses the contract's key, and sets the security type only when the record has none yet.
        Record record = buildRecordForExchange(new ConidEx(contractId.getKey()), exchange);
        if (record.secType() == null && secType != null) {
            record.setSecType(secType.getCode());
        }
        return record;
    }

    public ImpactUserInfo impactUserInfo;
    public LoginStateListener loginStateListener;
    public ManageDevicesState connectionMode = new ManageDevicesState();

    public void setImpactUserInfo(ImpactUserInfo info) {
        impactUserInfo = info;
    }

    /**
     * Told after each accepted login that the portfolio is to be refreshed (its state is unknown
     * then).
     */
    public void setLoginStateListener(LoginStateListener listener) {
        loginStateListener = listener;
    }

    public void setConnectionMode(ManageDevicesState mode) {
        connectionMode = mode;
    }

    public ManageDevicesState getConnectionMode() {
        return connectionMode;
    }

    /**
     * Sends message and hands its JSON replies (the JSON text in tag 9600) to callback; a reply
     * without JSON counts as an error.
     */
    public String sendCommand(Message message, JsonCallback callback) {
        return sendMessage(message, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                String json = reply.getString(JSON_TAG);
                try {
                    // A reply without the JSON field is parsed as "", which JSONObject rejects, so
                    // such a reply reaches onError.
                    callback.onJson(new JSONObject(json == null ? "" : json), new CommandState(reply.requestId(), true));
                } catch (JSONException e) {
                    callback.onError("bad JSON reply: " + e.getMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                callback.onError(reason);
            }
        });
    }

    public SessionHandler sessionHandler;
    public final ConnectionManager connectionManager = new ConnectionManager();

    public void setSessionHandler(SessionHandler handler) {
        sessionHandler = handler;
    }

    public SessionHandler getSessionHandler() {
        return sessionHandler;
    }

    public ConnectionManager connectionManager() {
        return connectionManager;
    }

    /**
     * The predefined watchlists the server sent at login (their config text), or null.
     */
    public String getPredefinedWatchlists() {
        LoginInfo info = loginInfo;
        return info != null ? info.option(LoginInfo.PREDEFINED_WATCHLISTS_TAG) : null;
    }

    /**
     * The user's watchlists config the server sent at login, or null.
     */
    public String getWatchlistsConfig() {
        LoginInfo info = loginInfo;
        return info != null ? info.option(LoginInfo.WATCHLISTS_CONFIG_TAG) : null;
    }

    /**
     * How long a snapshot stays valid, in ms: the login's snapshot refresh timeout (seconds), or
     * one minute when it gave none.
     */
    public long snapshotDuration() {
        LoginInfo info = loginInfo;
        // Example: a timeout of 30 gives 30000 ms, while 0 or no login gives 60000 ms.
        int seconds = info != null ? info.snapshotRefreshTimeout() : 0;
        return seconds > 0 ? seconds * 1000L : TimeUnit.MINUTES.toMillis(1L);
    }

    /**
     * Adds subscriber to the snapshot record of conid and asks for its data: a one-time
     * snapshot for the SNAPSHOT availability, else streaming.
     */
    public void subscribeSnapshot(String conid, RecordCallback subscriber, MarketDataAvailability availability) {
        // The subscriber is attached only when the record exists already; the request passes no
        // listener, so a request that is not sent is not queued either.
        Record record = getSnapshotRecords().findRecord(conid);
        if (record != null && subscriber != null) {
            record.addCallback(subscriber, false);
        }
        requestSnapshotInternal(conid, null,
                availability == MarketDataAvailability.SNAPSHOT ? SnapshotType.SNAPSHOT : SnapshotType.STREAMING);
    }

    /**
     * Adds listener to the snapshot record of conid and asks for its data, as subscribeSnapshot.
     */
    public void requestSnapshot(String conid, RecordListener listener, MarketDataAvailability availability) {
        Record record = getSnapshotRecords().findRecord(conid);
        if (record != null && listener != null) {
            record.addListener(listener);
        }
        requestSnapshotInternal(conid, null,
                availability == MarketDataAvailability.SNAPSHOT ? SnapshotType.SNAPSHOT : SnapshotType.STREAMING);
    }

    /**
     * Sends the record's market data subscription again.
     */
    public void resubscribe(Record record) {
        // Sends nothing without an account; secondary records take their subscriptions from the
        // active service.
        Account account = currentAccount;
        if (account != null) {
            RecordsService service = record.isSecondary() ? getActiveRecords() : getSnapshotRecordsSync();
            requestAccountData(account, service.legSubscriptions(Collections.singletonList(record), record.parent()));
        }
    }

    public static final int TRIGGER_TAG = 9700;
    /**
     * One daemon timer serves the timeouts of all requestExecutions calls, so it does not keep the
     * process alive.
     */
    public final Timer timer = new Timer("AppControllerTimer", true);

    /**
     * Sends the order and hands the server's replies (the order, or an order group to confirm) to
     * listener. Returns the request id, which identifies the transaction; null when not sent.
     */
    public String placeOrder(OrderRequest order, OrderListener listener) {
        // The order fills the message itself; replies are adapted for listener.
        OrderMessage message = new OrderMessage();
        order.fillPreview(message);
        return sendMessage(message, new OrderListenerAdapter(listener));
    }

    /**
     * Sends the user's answer to an order group (warnings to confirm); replies go to listener.
     */
    public String sendOrderReply(AlgoOrderMessage reply, OrderListener listener) {
        return sendMessage(reply, new OrderListenerAdapter(listener));
    }

    /**
     * Subscribes to the status of one order: every reply is an OrderStatus2 for callback. With
     * trigger the server sends the current status at once. When timeout (ms) passes without any
     * reply, callback.onTimeout runs. Returns the subscription id for cancelRequest.
     */
    public String requestExecutions(Long orderId, boolean trigger, long timeout, SubscriptionCallback callback) {
        OrderStatus2 request = OrderStatus2.createOrder(orderId, false, System.currentTimeMillis());
        request.addField(TRIGGER_TAG, trigger ? "1" : "0");
        // Set by the first reply or failure, which stops the timeout from firing.
        final AtomicBoolean answered = new AtomicBoolean(false);
        String id = sendMessage(request, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                answered.set(true);
                callback.onOrderStatus(new OrderStatus2(reply));
            }

            @Override
            public void onFail(String reason) {
                answered.set(true);
                callback.onFail(reason);
            }

            @Override
            public boolean isSubscription() {
                return true;
            }
        });
        // No timer is started when nothing was sent or when timeout is 0 or less. Example: a
        // timeout of 5000 with no reply within 5 s calls onTimeout once, on the timer thread.
        if (id != null && timeout > 0L) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!answered.get()) {
                        callback.onTimeout();
                    }
                }
            }, timeout);
        }
        return id;
    }

    public static boolean ignoreErrors;
    public static boolean debugLogging;
    public static boolean verboseLogging;
    public static boolean pdfContractMode;
    public boolean paperSession;
    public QuoteSink quoteSink;

    /**
     * Set in debug runs so that screens do not stop on server errors.
     */
    public static boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public static boolean isDebugLogging() {
        return debugLogging;
    }

    /**
     * Extended logging: debug or verbose logging is on.
     */
    public static boolean isLogEnabled() {
        // True when either debug or verbose logging is on.
        return debugLogging || verboseLogging;
    }

    public static boolean isVerboseLogging() {
        return verboseLogging;
    }

    public static boolean isPdfContractMode() {
        return pdfContractMode;
    }

    /**
     * A partner brand build, not the main brand.
     */
    public static boolean isWhiteLabeled() {
        return !isMainBrand();
    }

    /**
     * Partner builds carry no logo of their own; it is downloaded after login.
     */
    public static boolean hasBundledLogo() {
        return isMainBrand();
    }

    public Logger getLogger() {
        return logger;
    }

    public String getServerName() {
        return serverName;
    }

    public void setSessionName(String name) {
        sessionName = name;
    }

    public String getAccountType() {
        return authState.getAccountType();
    }

    /**
     * The features the server granted this session.
     */
    public AuthState features() {
        return authState;
    }

    /**
     * The last message the server sent for display, or null.
     */
    public String getLastServerMessage() {
        Dispatcher dispatcher = getDispatcher();
        return dispatcher != null ? dispatcher.getMessage() : null;
    }

    public TaskQueue getDispatchQueue() {
        return connectQueue;
    }

    public void setQuoteSink(QuoteSink sink) {
        quoteSink = sink;
    }

    /**
     * Whether the session logs in to a paper (practice) account.
     */
    public void setSnapshotFlag(boolean paperAccount) {
        paperSession = paperAccount;
    }

    public boolean isPracticeSession() {
        return paperSession;
    }

    public boolean isReadOnlyMode() {
        return loggedIn && authState.isReadOnly();
    }

    public boolean isAuthenticated() {
        return loggedIn && authState.isActive();
    }

    public boolean isDisabledSession() {
        return authState.isFeatureOn("disabled_session");
    }

    public boolean isForceSecure() {
        return authState.isFeatureOn("force_secure");
    }

    public boolean isNotAllowed() {
        return authState.isFeatureOn("not_allowed");
    }

    public boolean isTradingModeForced() {
        return authState.isFeatureOn("trading_mode_forced");
    }

    /**
     * No allocation display mode is turned on for the session.
     */
    public boolean isDefaultDisplayMode() {
        return !allocationHolder.hasEnabledModes();
    }

    /**
     * Forgets the request's command and tells the server to stop answering it. Does nothing for an
     * empty id or without a connection.
     */
    public void cancelRequest(String requestId) {
        // The dispatcher forgets the command before the cancel goes out, so late replies are not
        // delivered.
        if (Checks.isEmpty(requestId)) {
            return;
        }
        Dispatcher dispatcher = getDispatcher();
        if (dispatcher != null) {
            dispatcher.cancel(requestId);
            sendMessage(CancelMessage.create(requestId), null);
        }
    }

    /**
     * Subscribes the record's market data while it has listeners; otherwise drops it and sends
     * the remaining subscriptions.
     */
    public void updateMarketDataSubscription(Record record) {
        // With listeners, only this record is subscribed again. Without any, it is removed from
        // its service and the service's remaining subscriptions are sent as one full list.
        RecordsService service = record.isSecondary() ? getActiveRecords() : getSnapshotRecordsSync();
        Account account = currentAccount;
        if (account == null) {
            return;
        }
        if (record.hasListeners()) {
            requestAccountData(account, service.legSubscriptions(Collections.singletonList(record), record.parent()));
        } else {
            service.remove(record);
            sendMessage(MarketDataMessage.subscribeAll(account.getId(), service.allSubscriptions()), getMarketDataCommand());
        }
    }

    /**
     * Clears the session flags kept between logins before a new login starts.
     */
    public void prepareLogin() {
        // logoutSent is cleared too, so isDisconnecting is false for the new login.
        resetLoginFlags();
        logoutSent = false;
    }

    /**
     * Clears the flags of the previous login attempt (new login, its start time).
     */
    public void resetLoginFlags() {
        newLoginFlag = false;
        loginStartTime = 0L;
    }

    /**
     * When the last connection was set up (ms), 0 before the first connect.
     */
    public long getLastConnectTime() {
        return lastConnectTime;
    }

    /**
     * The server the next connects go to: "host:port", or a host alone (the port stays).
     */
    public void setServerAddress(String address) {
        // Example: "host:4000" sets host and port 4000. When the text does not parse as host and
        // port, a non-empty text is trimmed and used as the host with the current port; empty text
        // changes nothing.
        ConnectLogic logic = BaseConnectLogic.getInstance();
        HostPort hostPort = BaseConnectLogic.parseHostPort(address);
        if (hostPort != null) {
            logic.setServer(hostPort.host(), hostPort.port());
        } else if (!Checks.isEmpty(address)) {
            logic.setServer(address.trim(), logic.port());
        }
    }

    /**
     * Drops the current connection so the next login connects afresh.
     */
    public void resetConnection() {
        disconnectImpl("resetConnection", false, true, true);
    }

    /**
     * Replaces an existing connection (closing it first) with a newly created one.
     */
    public class ConnectionTask extends QueuedTask {
        /**
         * The connection being replaced; complete passes it to the new ClientConnection, and it
         * stays null when there was none.
         */
        public ClientConnection previousConnection;
        public final ConnectTask connectTask;

        public ConnectionTask(ConnectTask task) {
            connectTask = task;
        }

        /**
         * Drops the services, marks the old connection not connected and not logged in under lock,
         * and closes it; finish runs once the close completes, or at once when there is nothing to
         * close.
         */
        @Override
        public void execute() {
            resetServiceList();
            ClientConnection oldConnection;
            synchronized (lock) {
                logoutSent = false;
                oldConnection = connection;
                if (oldConnection != null) {
                    logger.log("Existing connection clean up new connection:" + connectTask, true);
                    connected = false;
                    loggedIn = false;
                    previousConnection = oldConnection;
                }
            }
            if (oldConnection != null) {
                oldConnection.close(new Connection.CloseTask(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionTask.this.finish();
                    }
                }));
                // Runs right after close is requested, without waiting for the close task.
                disconnectCleanup();
            } else {
                finish();
            }
        }

        @Override
        public void complete() {
            synchronized (lock) {
                logger.log("Control. Creating new connection:" + connectTask, true);
                // Creating the connection, installing its listener and publishing it all happen
                // under lock, so no sendMessage can see a connection without its listener.
                ClientConnection newConnection = new ClientConnection(connectTask, previousConnection, true);
                newConnection.setListener(createConnectionCallback(connectTask, newConnection));
                connection = newConnection;
                lastConnectTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Sends a cloud storage request; its replies go to command. Returns the request id, or null
     * when not sent.
     */
    public String sendCcpRequest(CcpRequest request, BaseCommand command) {
        return sendMessage(request, command);
    }

    /**
     * Gets a watchlist or scanner from the cloud storage and subscribes to its changes: the reply
     * and every later update go to callback. Returns the request id (for cancelRequest), or null.
     */
    public String getAndSubscribe(CcpRequest request, StorageRequests.Callback callback) {
        return sendMessage(request, new CloudStorageCommand(callback, true));
    }

    /**
     * The account orders default to: the current account, else the first open account of the
     * allocation holder; null without accounts.
     */
    public Account defaultAccount() {
        // The current account wins; without one, the first open account in the allocation holder
        // is used, or null.
        Account account = currentAccount;
        if (account != null) {
            return account;
        }
        List accounts = allocationHolder.accounts();
        if (accounts != null) {
            for (Object a : accounts) {
                if (((Account) a).isOpen()) {
                    return (Account) a;
                }
            }
        }
        return null;
    }

    public static final String COMPANIES_TYPE = "CMP";
    public static final String ACCOUNT_DEFAULTS_TYPE = "AD";
    public static final int DEFAULTS_KEY_TAG = 9470;
    public static final int DEFAULTS_ACCOUNT_TAG = 9400;
    public static final int DEFAULTS_SUBSCRIPTION_TAG = 9471;
    public static final int DEFAULTS_PRESET_TAG = 9472;
    public static final int DEFAULTS_ACCOUNT_CODE_TAG = 9473;

    /**
     * Asks for the default order subscription and preset ids of the account for key (a conid or
     * an account key). The reply goes to callback; with a null callback nothing is routed back
     * (a null key then tells the server the defaults are no longer wanted).
     */
    public String requestAccountDefaults(String key, Account account, final AccountDefaultsCallback callback) {
        BaseMessage message = new BaseMessage(ACCOUNT_DEFAULTS_TYPE);
        message.assignRequestId();
        message.addField(DEFAULTS_KEY_TAG, key);
        message.addField(DEFAULTS_ACCOUNT_TAG, account != null ? account.getId() : null);
        // With a null callback no command is built, so replies are not routed anywhere.
        BaseCommand command = callback == null ? null : new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                callback.onDefaults(reply.getString(DEFAULTS_SUBSCRIPTION_TAG), reply.getString(DEFAULTS_PRESET_TAG),
                        reply.getString(DEFAULTS_ACCOUNT_CODE_TAG));
            }

            @Override
            public void onFail(String reason) {
                callback.onFailure(reason);
            }
        };
        // With no command registered, sendMessage returns null, so the id assigned to the message
        // is returned instead.
        if (command == null) {
            sendMessage(message, null);
            return message.requestId();
        }
        return sendMessage(message, command);
    }

    /**
     * Tells the login state listener the controller's state again: after a logout (loggedOut)
     * there is no portfolio to refresh; otherwise a logged-in session refreshes it. Its state is
     * unknown either way until the server answers.
     */
    public void propagateState(boolean loggedOut) {
        LoginStateListener listener = loginStateListener;
        if (listener != null) {
            // The first argument is true only when not logged out and the session is connected and
            // logged in; the second is always true.
            listener.onStateChanged(!loggedOut && connected && loggedIn, true);
        }
    }

    /**
     * Drops the snapshot market data of conid once its record has no listeners left (see
     * updateMarketDataSubscription).
     */
    public void unsubscribeSnapshot(String conid) {
        Record record = findRecordByName(conid);
        if (record != null) {
            updateMarketDataSubscription(record);
        }
    }

    public static final String ORDER_SESSION_TYPE = "OE";
    public static final int ORDER_SESSION_CONID_TAG = 9480;
    public static final int ORDER_SESSION_ACTION_TAG = 9481;

    /**
     * Tells the server that order entry for conid starts: it keeps the rules and presets of the
     * contract ready until endOrderSession.
     */
    public void startOrderSession(String conid) {
        sendOrderSession(conid, "start");
    }

    /**
     * Tells the server that order entry for conid has ended.
     */
    public void endOrderSession(String conid) {
        sendOrderSession(conid, "end");
    }

    private void sendOrderSession(String conid, String action) {
        // Sent without a request id or command, so replies are not routed back.
        BaseMessage message = new BaseMessage(ORDER_SESSION_TYPE);
        message.addField(ORDER_SESSION_CONID_TAG, conid);
        message.addField(ORDER_SESSION_ACTION_TAG, action);
        sendMessage(message, null);
    }

    /**
     * The bytes of the session key kept for the platform (the current key of the session's
     * authentication); null without one.
     */
    public byte[] getStoredBytes() {
        // Null when there is no current key or the key has no bytes.
        SessionKeyData key = AuthConfig.getCurrentKey();
        KeyBytes bytes = key != null ? key.getKey() : null;
        return bytes != null ? Callback.toBytes(bytes.getValue()) : null;
    }

    /**
     * Runs the scanner once: its name and parameters go to the server; the rows of the result, or
     * why it failed, go to listener. Returns the request id, or null when not sent.
     */
    public String runScanner(ScannerDefinition scanner, final ScannerResultListener listener) {
        // The scan's name and its parameter text go in separate fields; replies carry only the
        // result rows to the listener.
        ScannerMessage message = new ScannerMessage(ScannerMessage.SUBSCRIBE);
        message.addField(ScannerMessage.SCAN_ID_TAG, scanner.name());
        message.addField(ScannerMessage.PARAMS_TAG, scanner.params().toString());
        return sendMessage(message, new ScannerCommand(new ScannerCommandListener() {
            @Override
            public void onFail(String[] msg) {
                listener.onScanFailed(msg);
            }

            @Override
            public void onData(ScannerData data) {
                listener.onScanResult(data.rows());
            }
        }));
    }

    /** The user's configuration of the app (global settings). */
    public UserConfig settings() {
        return UserConfig.INSTANCE;
    }

    /** The client's brand label for web apps (contact us); null while none is configured. */
    public String clientLabel;

    public String getClientLabel() {
        return clientLabel;
    }

    /** The message type that asks for the session's options capabilities (the Impact search's redirect waits for them). */
    public static final String OPTIONS_CAPABILITIES_TYPE = "OPC";

    /** Asks the server for the session's options capabilities; the callback gets the reply or the error. */
    public String requestOptionsCapabilities(ContractMessageAdapter.ResultCallback callback) {
        return sendMessage(new BaseMessage(OPTIONS_CAPABILITIES_TYPE), new ContractMessageAdapter(callback));
    }

    /** Sends the instrument search (e.g. a VendorQuery for the popular instruments); the reply goes to the search. */
    public String searchInstruments(VendorQuery query, InstrumentSearch search) {
        return sendMessage(query, search);
    }

    private final PriceLimits m_priceLimits = new PriceLimits();

    /** The price limits a new MTA price pair starts with. */
    public PriceLimits getTagList() {
        return m_priceLimits;
    }

    /** The record of a contract id; records are shared by every screen (context) that shows the contract. */
    public Record getRecord(ContractId contractId, String context) {
        // The context is not read; every context gets the record for the contract's key.
        return getRecord(contractId.getKey());
    }

    /** The features the session allows, as the server named them at login. */
    public AuthState allowedFeatures() {
        return getAuthStateInstance();
    }

    /** Asks for the values of the request's tags; the lookup gets the reply. */
    public String requestContractLookup(ContractLookupRequest request, ContractLookup lookup) {
        return sendMessage(request, lookup);
    }

    /** Asks for the clarification conId of the contract conid; the callback gets its text. */
    public String requestClarification(String conId, String conid, final ClarificationCallback callback) {
        // The two ids go in separate tags; the reply is wrapped in a ClarificationResponse.
        BaseMessage message = new BaseMessage(ClarificationResponse.TYPE);
        message.addField(ClarificationResponse.CLARIFICATION_CONID_TAG, conId);
        message.addField(ClarificationResponse.CONID_TAG, conid);
        return sendMessage(message, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage response) {
                callback.onReceived(new ClarificationResponse(response));
            }

            @Override
            public void onFail(String reason) {
                callback.onFailed(reason);
            }
        });
    }

    /** The allocation details of the current account; null without one. */
    public AllocationDetailsHolder allocationDetails() {
        Account current = currentAccount;
        // Built from the current account on every call; null when no account is selected.
        return current == null ? null : AllocationDetailsHolder.of(current);
    }
}
