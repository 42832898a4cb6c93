/*
 * Connects the shared app layer to this app's concrete screens, dialogs, logging and singletons.
 * Public fields each implement one interface: some choose activity or fragment classes, some build
 * intents, some open dialogs, and some forward calls. Many of them switch between Impact and
 * regular screens by reading ControlState.isImpact() on every call, so results follow the current
 * mode. The getter overrides hand those same field instances to callers, while the remaining
 * overrides forward straight to TwsApp, AppController, BaseClient, LoginClient and Logger2.
 * Several intent builders ask getWebNavigation() for their target class, so screen choice is made
 * in one registry.
 */
package app.bridge;

import AlvoVik.IPlatformAccessor;
import AlvoVik.KeyCallbackError;
import AlvoVik.PhoneType;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import accessor.PlatformAccessor;

import atws.activity.account.AccountActivity;
import atws.activity.alerts.AlertEditActivity;
import atws.activity.alerts.ConditionEditActivity;
import atws.activity.base.BaseActivity;
import atws.activity.base.CollapseManager;
import atws.activity.base.Refreshable;
import atws.activity.booktrader.BookTraderActivity;
import atws.activity.booktrader.BookTraderModifyOrderActivity;
import atws.activity.booktrader.BookTraderOrderEntryActivity;
import atws.activity.bulletin.BulletinFragmentDialog;
import atws.activity.calendar.CalendarActivity;
import atws.activity.ccpcloud.ScannersLibraryWebAppFragment;
import atws.activity.ccpcloud.ScannersWebAppActivity;
import atws.activity.closeallpositions.CloseAllPositionsActivity;
import atws.activity.combo.OptionChainActivity;
import atws.activity.combo.webapp.WebAppComboActivity;
import atws.activity.contactus.ContactUsActivity;
import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.activity.contractdetails4.ContractDetailsActivity4;
import atws.activity.converter.ConverterActivity;
import atws.activity.deposit.DepositBottomSheetFragment;
import atws.activity.exercise.OptionExerciseActivity;
import atws.activity.exercise.OptionExerciseListActivity;
import atws.activity.futuredelivery.DeliveryIntentActivity;
import atws.activity.fxconversion.ConvertOrCloseCurrencyBottomSheetFragment;
import atws.activity.fyi.ManageDevicesActivity;
import atws.activity.fyi.NotificationActivity;
import atws.activity.homepage.HomepageFragment;
import atws.activity.ibbot.IBBotActivity;
import atws.activity.lorvavia.challenge.LorvaViaChallengeActivity;
import atws.activity.lorvavia.challenge.LorvaViaChallengeActivitySingleInstance;
import atws.activity.lorvavia.custverify.LorvaViaCustomerVerificationActivity;
import atws.activity.lorvavia.debitcard.LorvaViaCardPushPreAuthActivity;
import atws.activity.lorvavia.enableuser.sessionid.LorvaViaSIdEnableUserActivity;
import atws.activity.lorvavia.landing.LorvaViaLandingActivity;
import atws.activity.image.WelcomeActivity;
import atws.activity.jaltavio.OrdersTradesActivity;
import atws.activity.jaltavio.OrdersTradesFragment;
import atws.activity.login.FullAccessLoginActivity;
import atws.activity.main.HeaderNotificationMgr;
import atws.activity.mta.MtaActivity;
import atws.activity.optionwizard.TwsOptionWizardWebAppActivity;
import atws.activity.orders.OrderEditActivity;
import atws.activity.orders.PostTradeExperienceActivity;
import atws.activity.orders.oca.OneCancelsAnotherOrderActivity;
import atws.activity.orders.orderconditions.OrderConditionsActivity;
import atws.activity.orders.orderconditions.OrderConditionsData;
import atws.activity.orders.pendingOcaOrderList.PendingOcaOrderListFragment;
import atws.activity.portfolio.PortfolioContainerActivity;
import atws.activity.portfolio.PortfolioContainerFragment;
import atws.activity.portfolio.PortfolioPageNames;
import atws.activity.portfolio.PortfolioPages;
import atws.activity.portfolio.SsoLauncher;
import atws.activity.portfolio.ia.IAOpenAccountActivity;
import atws.activity.quotes.QuotesActivity;
import atws.activity.quotes.QuotesFragment;
import atws.activity.rating.TwsFriendReferralActivity;
import atws.activity.recurringinvesttment.RecurringInvestmentCreateActivity;
import atws.activity.scanners.EditFiltersActivity;
import atws.activity.scanners.ScannerActivity;
import atws.activity.scanners.ScannerFiltersActivity;
import atws.activity.scanners.ScannersListActivity;
import atws.activity.scanners.ScannersListFragment;
import atws.activity.scanners.SelectInstrumentActivity;
import atws.activity.scanners.SelectScannerTypeActivity;
import atws.activity.screeners.ScreenersActivity;
import atws.activity.screeners.ScreenersFragment;
import atws.activity.selectcontract.FilterResultActivity;
import atws.activity.selectcontract.QueryContractActivity;
import atws.activity.selectcontract.SwapHoldingsActivity;
import atws.activity.tradelaunchpad.TwsTradeLaunchpadFragment;
import atws.activity.trades.TradingSettingsActivity;
import atws.activity.video.VideoActivity;
import atws.activity.melneno.restapiwebapp.am.Gen2WebViewActivity;
import atws.activity.melneno.restapiwebapp.balances.BalancesWebAppActivity;
import atws.activity.melneno.restapiwebapp.disclosures.DisclosuresActivity;
import atws.activity.melneno.restapiwebapp.discover.DiscoverActivity;
import atws.activity.melneno.restapiwebapp.faq.FAQWebAppActivity;
import atws.activity.melneno.restapiwebapp.fundamentals.FundamentalsWebAppActivity;
import atws.activity.melneno.restapiwebapp.lens.fin.FinLensWebAppActivity;
import atws.activity.melneno.restapiwebapp.lens.impact.ImpLensWebActivity;
import atws.activity.melneno.restapiwebapp.lens.settings.LensSettingsWebAppActivity;
import atws.activity.melneno.restapiwebapp.markets.MarketsWebAppActivity;
import atws.activity.melneno.restapiwebapp.markets.MarketsWebAppContainerFragment;
import atws.activity.melneno.restapiwebapp.news2.NewsActivity;
import atws.activity.melneno.restapiwebapp.news2.NewsFragment;
import atws.activity.melneno.restapiwebapp.optanalysis.OptAnalysisActivity;
import atws.activity.melneno.restapiwebapp.taxlot.TaxOptimizerWebAppActivity;
import atws.activity.melneno.restapiwebapp.tradeworldwide.TradeWorldwideActivity;
import atws.activity.melneno.restapiwebapp.uservoice.UserVoiceActivity;
import atws.app.R;
import atws.app.TwsApp;
import atws.global.homepage.GTHomepageFragment;
import atws.lorvavia.LorvaViaErrorMessages;
import atws.impact.account.details.AccountDetailsActivity;
import atws.impact.app.unsupported.UnsupportedContractBottomSheetDialog;
import atws.impact.carbonoffsets.CarbonOffsetsWebAppActivity;
import atws.impact.contractdetails3.ContractDetailsActivity3;
import atws.impact.converter.ImpactCurrencyConverterActivity;
import atws.impact.dialogs.tradelaunchpad.ImpactTradeLaunchpadBottomSheet;
import atws.impact.explore.ExploreWebAppActivity;
import atws.impact.finlens.ImpactFinLensWebAppActivity;
import atws.impact.friendreferral.ImpactFriendReferralActivity;
import atws.impact.fyi.ImpactNotificationActivity;
import atws.impact.homepage.ImpactHomepageFragment;
import atws.impact.lens.ImpactLensSettingsWebAppActivity;
import atws.impact.lens.imp.ImpactImpLensWebAppActivity;
import atws.impact.list.ImpactListWebappActivity;
import atws.impact.login.ImpactFullAccessLoginActivity;
import atws.impact.options.ImpactOptionChainActivity;
import atws.impact.options.ImpactOptionExpirationActivity;
import atws.impact.options.exercise.ImpactOptionExerciseActivity;
import atws.impact.options.wizard.ImpactOptionsWizardWebAppActivity;
import atws.impact.orders.ImpactOrderEditActivity;
import atws.impact.orders.OrderStatusBottomSheetDialogFragment;
import atws.impact.orders.posttrade.ImpactPostTradeExperienceActivity;
import atws.impact.portfolio.ImpactPortfolioContainerActivity;
import atws.impact.portfolio.ImpactPortfolioContainerFragment;
import atws.impact.quotes.ImpactQuotesActivity;
import atws.impact.quotes.ImpactQuotesFragment;
import atws.impact.search.ImpactQueryContractActivity;
import atws.impact.transactionhistory.ImpactTransactionHistoryActivity;
import atws.impact.transactionhistory.ImpactTransactionHistoryFragment;
import atws.impact.melneno.restapiwebapp.news2.ImpactNewsFragment;
import atws.impact.welcome.ImpactWelcomeActivity;
import atws.shared.activity.base.AccessGuard;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.CollapseHandler;
import atws.shared.activity.combo.ComboSection;
import atws.shared.app.AppHost;
import appinfo.AppInfo;
import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.fyi.FyiDialogHelper;
import atws.shared.fyi.NotificationMode;
import atws.shared.options.OptionsRequest;
import atws.shared.options.OptionsUtils;
import atws.shared.options.WizardParams;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.TwsPersistentStore;
import atws.shared.scanner.TwsScannerType;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.SelectContractIntents;
import atws.shared.web.Lens;
import atws.shared.web.WebAppParams;

import branding.BrandingText;

import com.ibpush.service.PushListener;
import com.ibpush.service.PushService;

import atws.shared.auth.token.KeyStoreAccessor;
import common.LogSink;
import l8.StringUtils;

import app.contract.select.ContractSelectedParcelable;
import app.contract.select.ContractSelectorListener;

import control.AppController;
import control.ControlState;
import control.Record;

import orders.OrderPreset;

import dialogs.FyiDialogs;

import host.PlatformHost;

import java.util.HashMap;
import java.util.Map;

import keyerrors.KeyError;

import launchpad.LaunchpadOpener;

import fyi.FyiListener;

import login.LoginRequest;
import login.LoginSession;

import mktdata.BondFlagsList;

import b7.NotificationSettings;

import oca.OcaFragmentHost;
import oca.OcaOrderListArgs;

import pages.PageEditListener;

import atws.shared.dialogs.ActivityClassRegistry;
import atws.shared.dialogs.ActivityDialogs;
import atws.shared.dialogs.ActivityNavigator;
import atws.shared.dialogs.ActivityStringCallback;
import atws.shared.dialogs.AppServices;
import atws.shared.dialogs.AppSessionController;
import atws.shared.dialogs.BottomSheetFactory;
import atws.shared.dialogs.ContextCallback;
import atws.shared.dialogs.ContextIntCallback;
import atws.shared.dialogs.ContextIntentFactory;
import atws.shared.dialogs.ContextStatusChecker;
import atws.shared.dialogs.ExtendedIntentFactory;
import atws.shared.dialogs.FragmentLauncher;
import atws.shared.dialogs.IntentFactory;
import atws.shared.dialogs.IntentFactoryQuad;
import atws.shared.dialogs.IntentFactoryWithString;
import atws.shared.dialogs.IntentFactoryWithStrings;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.dialogs.Navigator;
import atws.shared.dialogs.OptionsIntentFactory;
import atws.shared.dialogs.OptionsNavigation;
import atws.shared.dialogs.OrderIntentFactory;
import atws.shared.dialogs.PortfolioNavigation;
import atws.shared.dialogs.RecordNavigation;
import atws.shared.dialogs.SharedNavigation;
import atws.shared.dialogs.SubscriptionNavigator;
import atws.shared.dialogs.UnlinkController;

import quotes.QuotesCache;
import quotes.QuotesModel;

import app.quotes.page.QuotesPageHost;

import resources.StringResources;

import runtime.MaskUtils;
import runtime.RuntimeHost;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import ssoserver.SsoAction;

import utils.ActivityPredicate;
import utils.DeviceInfo;
import utils.Logger2;

import webapps.WebAppHandler;

public class TwsPlatformBridge implements Navigator, LogSink, PlatformHost, RuntimeHost {

    /** The unlink step of the sign-in; the progress popup shows its message. */
    private final UnlinkController m_unlinkController = new UnlinkController(BrandingText.get(BrandingText.PROGRESS_MESSAGE));
    /**
     * Each method looks up TwsApp.instance() when it is called instead of caching it. The bridge's
     * own getApplication goes through getAppServices() and so ends up here.
     */
    public final AppServices appHost = new AppServices() {
        @Override
        public Application getApplication() {
            return TwsApp.instance();
        }

        @Override
        public void registerPushListener(PushListener listener) {
            TwsApp.instance().registerPushListener(listener);
        }

        @Override
        public PushService getPushService() {
            return TwsApp.instance().getPushService();
        }

        @Override
        public boolean isPushEnabled() {
            return TwsApp.isPushEnabled();
        }

        @Override
        public BaseTwsPlatform getPlatform() {
            // May return null before the platform is initialised; setPlatformContext treats a null
            // instance as "not yet created" and calls TwsPlatform.init.
            return TwsPlatform.getInstance();
        }

        @Override
        public void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter, boolean shouldObtainWakeLock) {
            // The wake-lock flag is passed through unchanged to the app's compat registration
            // helper.
            TwsApp.instance().registerReceiverCompat(receiver, intentFilter, shouldObtainWakeLock);
        }
    };
    /**
     * Both checks forward to BaseUIUtil; the field is not final, so a caller may swap the checker
     * after construction.
     */
    public ContextStatusChecker uiUtils = new ContextStatusChecker() {
        @Override
        public int getStatusCode(String entryCode, Context context) {
            return BaseUIUtil.getStatusCode(entryCode, context);
        }

        @Override
        public boolean isAvailable(Context activity) {
            return BaseUIUtil.isAvailable(activity);
        }
    };
    /**
     * Builds portfolio intents and reports which portfolio pages can be opened; both methods look
     * the page up by the source's symbol.
     */
    public final PortfolioNavigation portfolioIntents = new PortfolioNavigation() {
        @Override
        public Intent createIntent(Context context, PortfolioPageNames source) {
            // The target class comes from the class registry, so Impact mode opens the Impact
            // portfolio container and other modes open the regular one.
            Intent intent = new Intent(context, TwsPlatformBridge.this.getWebNavigation().getPortfolioActivityClass());
            String symbol = source.symbol();
            PortfolioPages page = PortfolioPages.bySymbol(symbol);
            // The page-name extra is added only for a known page the user has enabled. If the
            // symbol matches no PortfolioPages entry, bySymbol returns null, no extra is set, and
            // the screen opens without a chosen page.
            if (page != null && page.userEnabled()) {
                intent.putExtra("atws.activity.tabbed.page.name", symbol);
            }
            return intent;
        }

        @Override
        public boolean isPageAvailable(PortfolioPageNames page) {
            PortfolioPages newPage = PortfolioPages.bySymbol(page.symbol());
            // Uses the same condition as createIntent, so a page this reports as available is
            // exactly one that createIntent will request by name. Null from bySymbol, or a page
            // the user has not enabled, gives false.
            return (newPage == null || !newPage.userEnabled()) ? false : true;
        }
    };
    /**
     * Opens the tax optimizer web app, either directly with parameters or through a contract
     * search that redirects to it.
     */
    public final OptionsIntentFactory taxOptimizerIntents = new OptionsIntentFactory() {
        @Override
        public Intent createIntent(Context context, int id, String symbol, String price, String discount, String extra) {
            Intent intent = new Intent(context, TaxOptimizerWebAppActivity.class);
            // The id is always stored; each string is stored only when StringUtils.isNotEmpty
            // accepts it. A call with symbol "ABC" and empty price, discount and extra yields
            // params holding just the id and "ABC".
            WebAppParams params = new WebAppParams();
            params.setId(id);
            if (StringUtils.isNotEmpty(symbol)) {
                params.setSymbol(symbol);
            }
            if (StringUtils.isNotEmpty(price)) {
                params.setPrice(price);
            }
            if (StringUtils.isNotEmpty(discount)) {
                params.setDiscount(discount);
            }
            if (StringUtils.isNotEmpty(extra)) {
                params.setExtra(extra);
            }
            // The same extra key carries WebAppParams for the option exercise screen in
            // startOptionExercise.
            intent.putExtra("atws.activity.webapp.url.data", params);
            return intent;
        }

        @Override
        public Intent createComboIntent(Context context, OptionsUtils.ComboWebAppStartupMode mode) {
            // Passes two type lists to the redirecting contract search: index, bag and forex as
            // one array, and every supported type joined into one string as another. It also
            // passes the tax-optimizer redirect target and the combo startup mode; how the search
            // uses the lists is decided by SelectContractIntents.
            return SelectContractIntents.buildRedirectSearchIntent(context, new String[]{SecurityType.INDEX.toString(), SecurityType.BAG.toString(), SecurityType.FOREX.toString()}, SecurityType.joinTypes(SecurityType.getSupportedTypes()), RedirectTarget.TAX_OPTIMIZER, mode);
        }
    };
    /**
     * Defers to the static createConverterIntent, so the Impact check runs on each call, not when
     * the field is created.
     */
    public final IntentFactory converterIntents = context -> createConverterIntent(context);
    /**
     * Each call builds a new order-status bottom sheet through the fragment's factory method.
     */
    public final BottomSheetFactory orderStatusDialogs = OrderStatusBottomSheetDialogFragment::newInstance;
    /**
     * Every method forwards to static members of ActiveSubscription, so all callers share one
     * process-wide subscription registry. The field is not final and can be replaced.
     */
    public SubscriptionNavigator subscriptions = new SubscriptionNavigator() {
        @Override
        public void refresh() {
            ActiveSubscription.refresh();
        }

        @Override
        public void addSubscription(BaseSubscription subscription) {
            ActiveSubscription.register(subscription);
        }

        @Override
        public void removeSubscription(BaseSubscription.SubscriptionKey key) {
            ActiveSubscription.removeSubscription(key);
        }

        @Override
        public BaseSubscription findSubscription(BaseSubscription.SubscriptionKey key) {
            return ActiveSubscription.findSubscription(key);
        }

        @Override
        public QuotesModel getQuotesModel() {
            return ActiveSubscription.getQuotesModel();
        }

        @Override
        public QuotesCache getQuotesCache() {
            return ActiveSubscription.getQuotesCache();
        }

        @Override
        public void clearSubscriptions() {
            ActiveSubscription.clearSubscriptions();
        }

        @Override
        public ContractSelectorListener getRowHolder(int conid) {
            return ActiveSubscription.getRowHolder(conid);
        }

        @Override
        public BaseSubscription.SubscriptionKey getSubscriptionKey() {
            // Reads ActiveSubscription's static key field directly rather than through a method.
            return ActiveSubscription.subscriptionKey;
        }

        @Override
        public boolean isSubscribed() {
            // True exactly when ActiveSubscription has an active subscription, meaning getActive()
            // is not null.
            return ActiveSubscription.getActive() != null;
        }

        @Override
        public OrderPreset getOrderPreset() {
            return ActiveSubscription.getOrderPreset();
        }

        @Override
        public ComboSection getComboSection() {
            return ActiveSubscription.getComboSection();
        }

        @Override
        public void unsubscribe(BaseSubscription subscription) {
            ActiveSubscription.unsubscribe(subscription);
        }

        @Override
        public QuotesPageHost quotesSubscription() {
            return ActiveSubscription.getQuotesSubscription();
        }
    };
    /**
     * Central lookup of concrete screen classes and start intents. Methods that read
     * ControlState.isImpact() decide again on each call, so a cached class can go stale if the
     * mode changes.
     */
    public final ActivityClassRegistry activityClasses = new ActivityClassRegistry() {
        @Override
        public Class getSelectInstrumentActivityClass() {
            return SelectInstrumentActivity.class;
        }

        @Override
        public Class getSelectScannerTypeActivityClass() {
            return SelectScannerTypeActivity.class;
        }

        @Override
        public Class getQuotesActivityClass() {
            return ControlState.isImpact() ? ImpactQuotesActivity.class : QuotesActivity.class;
        }

        @Override
        public Class getTaxOptimizerActivityClass() {
            return TaxOptimizerWebAppActivity.class;
        }

        @Override
        public Class getScannersFragmentClass() {
            // Chooses the scanner list fragment by the allowed scanner type. Each of the three
            // known types maps to one fragment; any other value throws
            // IncompatibleClassChangeError instead of returning null. getScannersActivityClass
            // makes the same choice for activities and must be kept in step with this one.
            switch (TwsScannerType.allowedType()) {
                case SCANNER:
                    return ScannersListFragment.class;
                case CCP_SCANNER:
                    return ScannersLibraryWebAppFragment.class;
                case SCREENER:
                    return ScreenersFragment.class;
                default:
                    throw new IncompatibleClassChangeError();
            }
        }

        @Override
        public Class getCarbonOffsetsActivityClass() {
            return CarbonOffsetsWebAppActivity.class;
        }

        @Override
        public Class getBookTraderModifyOrderActivityClass() {
            return BookTraderModifyOrderActivity.class;
        }

        @Override
        public Class getMtaActivityClass() {
            return MtaActivity.class;
        }

        @Override
        public Class getOptionExpirationActivityClass() {
            return ImpactOptionExpirationActivity.class;
        }

        @Override
        public Class getPortfolioFragmentClass() {
            return ControlState.isImpact() ? ImpactPortfolioContainerFragment.class : PortfolioContainerFragment.class;
        }

        @Override
        public Intent createFriendReferralIntent(Context context) {
            return TwsFriendReferralActivity.createStartIntent(context);
        }

        @Override
        public Class getContractDetailsActivityClass() {
            // Picks the contract details screen in a fixed order. Impact mode always gets
            // ContractDetailsActivity3; otherwise the auth state's useContractDetails4() chooses
            // between ContractDetailsActivity4 and ContractDetailsActivity2. For example,
            // non-Impact with useContractDetails4() false gives ContractDetailsActivity2.
            return ControlState.isImpact() ? ContractDetailsActivity3.class : AppController.getInstance().getAuthStateInstance().useContractDetails4() ? ContractDetailsActivity4.class : ContractDetailsActivity2.class;
        }

        @Override
        public Class getOrdersTradesFragmentClass() {
            return ControlState.isImpact() ? ImpactTransactionHistoryFragment.class : OrdersTradesFragment.class;
        }

        @Override
        public Class getOrderEditActivityClass() {
            return ControlState.isImpact() ? ImpactOrderEditActivity.class : OrderEditActivity.class;
        }

        @Override
        public Class getOrdersTradesActivityClass() {
            return ControlState.isImpact() ? ImpactTransactionHistoryActivity.class : OrdersTradesActivity.class;
        }

        @Override
        public Intent createCardPushPreAuthIntent(Context context, String str, String str2, String str3, String str4) {
            return LorvaViaCardPushPreAuthActivity.createStartIntent(context, str, str2, str3, str4);
        }

        @Override
        public Class getCalendarActivityClass() {
            return CalendarActivity.class;
        }

        @Override
        public Class getContactUsActivityClass() {
            return ContactUsActivity.class;
        }

        @Override
        public Intent createImpactFriendReferralIntent(Context context) {
            return ImpactFriendReferralActivity.createStartIntent(context);
        }

        @Override
        public Class getOptionExerciseListActivityClass() {
            return OptionExerciseListActivity.class;
        }

        @Override
        public Class getScannerActivityClass() {
            return ScannerActivity.class;
        }

        @Override
        public Class getConditionEditActivityClass() {
            return ConditionEditActivity.class;
        }

        @Override
        public Class getQueryContractActivityClass() {
            return ControlState.isImpact() ? ImpactQueryContractActivity.class : QueryContractActivity.class;
        }

        @Override
        public Class getBookTraderActivityClass() {
            return BookTraderActivity.class;
        }

        @Override
        public Class getBookTraderOrderEntryActivityClass() {
            return BookTraderOrderEntryActivity.class;
        }

        @Override
        public Class getEditFiltersActivityClass() {
            return EditFiltersActivity.class;
        }

        @Override
        public Class getExploreActivityClass() {
            return ExploreWebAppActivity.class;
        }

        @Override
        public Class getCloseAllPositionsActivityClass() {
            return CloseAllPositionsActivity.class;
        }

        @Override
        public Class getBalancesActivityClass() {
            return BalancesWebAppActivity.class;
        }

        @Override
        public Class getHomepageFragmentClass() {
            // Global mode is tested before Impact, so if both flags are true the GT homepage wins.
            // Only when neither is set does the regular HomepageFragment come back.
            return ControlState.isGlobal() ? GTHomepageFragment.class : ControlState.isImpact() ? ImpactHomepageFragment.class : HomepageFragment.class;
        }

        @Override
        public Intent createTradingSettingsIntent(Activity activity, Uri shareUri) {
            return TradingSettingsActivity.getStartingIntent(activity, shareUri);
        }

        @Override
        public Class getGen2WebViewActivityClass() {
            return Gen2WebViewActivity.class;
        }

        @Override
        public Class getManageDevicesActivityClass() {
            return ManageDevicesActivity.class;
        }

        @Override
        public Class getAccountActivityClass() {
            return ControlState.isImpact() ? AccountDetailsActivity.class : AccountActivity.class;
        }

        @Override
        public Class getNewsFragmentClass() {
            return ControlState.isImpact() ? ImpactNewsFragment.class : NewsFragment.class;
        }

        @Override
        public Intent createWelcomeIntent(Context context) {
            // The Impact welcome screen is started with a plain explicit intent. The regular one
            // goes through WelcomeActivity.createStartIntent with its boolean argument set to
            // true.
            return ControlState.isImpact() ? new Intent(context, ImpactWelcomeActivity.class) : WelcomeActivity.createStartIntent(context, true);
        }

        @Override
        public Class getListWebAppActivityClass() {
            return ImpactListWebappActivity.class;
        }

        @Override
        public Class getTradeLaunchpadFragmentClass() {
            return TwsTradeLaunchpadFragment.class;
        }

        @Override
        public Class getWelcomeActivityClass() {
            return ControlState.isImpact() ? ImpactWelcomeActivity.class : WelcomeActivity.class;
        }

        @Override
        public Class getLoginActivityClass() {
            // The login screen class is decided by LoginSubscription, not by the mode checks used
            // elsewhere in this registry.
            return LoginSubscription.getLoginActivityClass();
        }

        @Override
        public Intent createNewsIntent(Context context, WebAppParams param) {
            return NewsActivity.getStartIntent(context, param);
        }

        @Override
        public Class getPostTradeExperienceActivityClass() {
            return ControlState.isImpact() ? ImpactPostTradeExperienceActivity.class : PostTradeExperienceActivity.class;
        }

        @Override
        public Class getSwapHoldingsActivityClass() {
            return SwapHoldingsActivity.class;
        }

        @Override
        public Class getNotificationActivityClass() {
            // Maps to the same pair of classes as getFyiActivityClass below.
            return ControlState.isImpact() ? ImpactNotificationActivity.class : NotificationActivity.class;
        }

        @Override
        public Class getPortfolioActivityClass() {
            return ControlState.isImpact() ? ImpactPortfolioContainerActivity.class : PortfolioContainerActivity.class;
        }

        @Override
        public Class getDeliveryIntentActivityClass() {
            return DeliveryIntentActivity.class;
        }

        @Override
        public Class getRecurringInvestmentActivityClass() {
            return RecurringInvestmentCreateActivity.class;
        }

        @Override
        public Class getMarketsFragmentClass() {
            return MarketsWebAppContainerFragment.class;
        }

        @Override
        public Class getLorvaViaLandingActivityClass() {
            return LorvaViaLandingActivity.class;
        }

        @Override
        public Class getIbBotActivityClass() {
            return IBBotActivity.class;
        }

        @Override
        public Class getFyiActivityClass() {
            // fyiProvider builds all of its notification intents on this class, so FYI, push and
            // bulletin views all open the same screen type.
            return ControlState.isImpact() ? ImpactNotificationActivity.class : NotificationActivity.class;
        }

        // FYI details are shown on the same notification screen as the FYI list.
        @Override
        public Class getFyiDetailsActivityClass() {
            return getFyiActivityClass();
        }

        @Override
        public Class getMarketsActivityClass() {
            return MarketsWebAppActivity.class;
        }

        @Override
        public Class getLorvaViaCustomerVerificationActivityClass() {
            return LorvaViaCustomerVerificationActivity.class;
        }

        @Override
        public Intent createSessionIdEnableUserIntent(Context context, Uri uri) {
            return LorvaViaSIdEnableUserActivity.createStartIntent(context, uri);
        }

        @Override
        public Class getFaqActivityClass() {
            return FAQWebAppActivity.class;
        }

        @Override
        public Class getScannersActivityClass() {
            // Same three-way choice as getScannersFragmentClass but for activities; an unlisted
            // type throws IncompatibleClassChangeError.
            switch (TwsScannerType.allowedType()) {
                case SCANNER:
                    return ScannersListActivity.class;
                case CCP_SCANNER:
                    return ScannersWebAppActivity.class;
                case SCREENER:
                    return ScreenersActivity.class;
                default:
                    throw new IncompatibleClassChangeError();
            }
        }

        @Override
        public Class getMtaScreenClass() {
            return MtaActivity.class;
        }

        @Override
        public Class getQuotesFragmentClass() {
            return ControlState.isImpact() ? ImpactQuotesFragment.class : QuotesFragment.class;
        }

        @Override
        public Class getLorvaViaChallengeSingleInstanceActivityClass() {
            return LorvaViaChallengeActivitySingleInstance.class;
        }

        @Override
        public Class getFullAccessLoginActivityClass() {
            return ControlState.isImpact() ? ImpactFullAccessLoginActivity.class : FullAccessLoginActivity.class;
        }

        @Override
        public Class getOpenAccountActivityClass() {
            return IAOpenAccountActivity.class;
        }

        @Override
        public Class getVideoActivityClass() {
            return VideoActivity.class;
        }

        @Override
        public Class getFilterResultActivityClass() {
            return FilterResultActivity.class;
        }

        @Override
        public Class getLorvaViaChallengeActivityClass() {
            return LorvaViaChallengeActivity.class;
        }

        @Override
        public Class getAlertEditActivityClass() {
            return AlertEditActivity.class;
        }
    };
    /**
     * Notification helper. showNotice, showPrompt and showDialogForCode each build an intent for
     * the FYI activity, tag it with a NotificationMode code name and open it through
     * openFyiIntent. showWelcome and showSettings only notify the current activity when it is a
     * FyiListener.
     */
    public FyiDialogHelper fyiProvider = new FyiDialogHelper() {
        private void openFyiIntent(Activity activity, Intent notificationIntent) {
            // When the activity is a PageEditListener, the launch is handed to navigateAway as a
            // callback, so it starts only when that listener runs the callback. Other activities
            // start the screen at once.
            if (activity instanceof PageEditListener) {
                ((PageEditListener) activity).navigateAway(() -> launchIntent(activity, notificationIntent));
            } else {
                BaseUIUtil.startActivity(activity, notificationIntent);
            }
        }

        private Intent createFyiIntent(Context activity) {
            // Reads the target class through the bridge's registry, so Impact mode opens
            // ImpactNotificationActivity.
            return new Intent(activity, TwsPlatformBridge.this.getWebNavigation().getFyiActivityClass());
        }

        private static void launchIntent(Activity activity, Intent intent) {
            BaseUIUtil.startActivity(activity, intent);
        }

        private static void dismissFyiDialog(Activity activity) {
            FyiDialogs.dismiss(activity);
        }

        @Override
        public void showWelcome(Activity activity) {
            if (activity instanceof FyiListener) {
                ((FyiListener) activity).onInNutshellFyiCountUpdated();
            }
        }

        @Override
        public void showNotice(Activity activity, boolean expandLatestUnread) {
            Logger2.debug("IFyiProvider.openFyiScreen(...) expandLatestUnread == " + expandLatestUnread);
            Intent newIntent = createFyiIntent(activity);
            // The notification mode tells the shared screen which list to show; the expand flag
            // here uses the FYI-specific key.
            newIntent.putExtra("atws.fyi.notification_mode", NotificationMode.FYI.codeName());
            newIntent.putExtra("atws.fyi.expand_latest_unread", expandLatestUnread);
            openFyiIntent(activity, newIntent);
        }

        @Override
        public void showPrompt(Activity activity, boolean expandLatestUnread) {
            Logger2.debug("IFyiProvider.openTwsPushMessages");
            Intent intent = createFyiIntent(activity);
            intent.putExtra("atws.fyi.notification_mode", NotificationMode.TWS_PUSH.codeName());
            // Push mode stores its expand flag under a different key than FYI mode, so the
            // receiving screen must read the key that matches the mode.
            intent.putExtra("atws.ib_push.expand_latest_unread", expandLatestUnread);
            openFyiIntent(activity, intent);
        }

        @Override
        public void showDialogForCode(Activity activity, int orderId) {
            Logger2.debug("IFyiProvider.openBulletinScreen(...) expandLatestUnread == ");
            Intent intent = createFyiIntent(activity);
            intent.putExtra("atws.fyi.notification_mode", NotificationMode.BULLETIN.codeName());
            // In bulletin mode the int argument travels under the order id key.
            intent.putExtra("atws.act.order.orderId", orderId);
            openFyiIntent(activity, intent);
        }

        @Override
        public void dismissDialog(Activity activity) {
            // The dismissal is posted with runLater rather than done in the caller's frame.
            BaseUIUtil.runLater(() -> dismissFyiDialog(activity));
        }

        @Override
        public DialogFragment getDialogFragment() {
            return new BulletinFragmentDialog();
        }

        @Override
        public void showSettings(Activity activity) {
            if (activity instanceof FyiListener) {
                ((FyiListener) activity).onFyisUpdated();
            }
        }

        @Override
        public boolean isDialogShowing() {
            // Reads the session's app host up front; it may be null, and the bulletin check below
            // then skips it.
            AppHost appHost = TwsPlatformBridge.this.getSessionController().getAppHost();
            // Chooses one header source in priority order: unseen push messages first, then
            // bulletins when the app host has any, otherwise FYI. For example, with push already
            // seen and two bulletins present, the Bulletin source is used. The method returns
            // whatever onHeaderClick returns for that source.
            if (!NotificationSettings.getInstance().isPushSeen()) {
                return HeaderNotificationMgr.onHeaderClick(NavigationHolder.getCurrentActivity(), HeaderNotificationMgr.ClickSource.TwsPush);
            }
            if (appHost != null && !appHost.getMessages().getBulletins().isEmpty()) {
                return HeaderNotificationMgr.onHeaderClick(NavigationHolder.getCurrentActivity(), HeaderNotificationMgr.ClickSource.Bulletin);
            }
            return HeaderNotificationMgr.onHeaderClick(NavigationHolder.getCurrentActivity(), HeaderNotificationMgr.ClickSource.Fyi);
        }
    };
    /**
     * Both methods delegate to the CollapseManager singleton: one collapses to a given activity
     * class, the other to the first activity matching a predicate.
     */
    public final ActivityNavigator activityLauncher = new ActivityNavigator() {
        @Override
        public void openActivity(Activity activity, Class activityClass, CollapseHandler collapseHandler) {
            CollapseManager.getInstance().collapseToWithHandler(activity, activityClass, collapseHandler);
        }

        @Override
        public void openWithParams(Activity activity, ActivityPredicate predicate, CollapseHandler collapseHandler) {
            CollapseManager.getInstance().collapseToMatch(activity, predicate, collapseHandler);
        }
    };
    /**
     * Forwards to the static showTradeLaunchpad, which does nothing outside Impact mode.
     */
    public final LaunchpadOpener launchpadOpener = context -> showTradeLaunchpad(context);
    /**
     * Lens intent builders. Each picks the Impact or regular activity on every call; the two
     * settings builders share one settings screen and differ only by the Lens value, IMPACT or
     * FIN.
     */
    public final IntentFactoryQuad lensIntents = new IntentFactoryQuad() {
        @Override
        public Intent createImpactLensIntent(Context context) {
            return ControlState.isImpact() ? ImpactImpLensWebAppActivity.Companion.createStartIntent(context) : ImpLensWebActivity.getStartIntent(context);
        }

        @Override
        public Intent createImpactLensSettingsIntent(Context context) {
            return ControlState.isImpact() ? ImpactLensSettingsWebAppActivity.getStartIntent(context, Lens.IMPACT) : LensSettingsWebAppActivity.getStartIntent(context, Lens.IMPACT);
        }

        @Override
        public Intent createFinLensIntent(Context context) {
            return ControlState.isImpact() ? ImpactFinLensWebAppActivity.getStartIntent(context) : FinLensWebAppActivity.getStartIntent(context);
        }

        @Override
        public Intent createFinLensSettingsIntent(Context context) {
            return ControlState.isImpact() ? ImpactLensSettingsWebAppActivity.getStartIntent(context, Lens.FIN) : LensSettingsWebAppActivity.getStartIntent(context, Lens.FIN);
        }
    };
    public final OrderIntentFactory fundamentalsIntents = FundamentalsWebAppActivity::createIntent;
    public final ContextIntentFactory worldwideIntents = TradeWorldwideActivity::getStartIntent;
    public final IntentFactoryWithString discoverIntents = DiscoverActivity::getStartIntent;
    /**
     * Handles contracts the app cannot show: it reports the market data the unsupported-contract
     * sheet needs and opens that sheet for a record.
     */
    public final RecordNavigation unsupportedContracts = new RecordNavigation() {
        @Override
        public BondFlagsList getChartHelper() {
            return UnsupportedContractBottomSheetDialog.requiredMktData();
        }

        @Override
        public void openRecord(FragmentActivity controller, Record contract) {
            UnsupportedContractBottomSheetDialog.showDialog(controller, contract);
        }
    };
    /**
     * Chooses between the option wizard, the option chain and the combo screens. The choice
     * depends on mode, the wizard-enabled flag and the persisted option-chain setting.
     */
    public final OptionsNavigation optionWizards = new OptionsNavigation() {
        @Override
        public Intent createOptionChainIntent(Context context, OptionsUtils.ChainRequest request) {
            // Both candidate intents are built first so the wizard intent's target can be compared
            // with the calling context.
            Intent regularIntent = createOptionWizardIntent(context, new WizardParams(request.contract().getConId()));
            Intent chainIntent = ImpactOptionChainActivity.getStartActivityIntent(context, request);
            // The chain intent is returned when the wizard is disabled or when the wizard intent
            // targets the activity that is already calling. Example: wizard enabled and context
            // already a TwsOptionWizardWebAppActivity gives the chain intent, not another wizard.
            return (!OptionsUtils.isOptionWizardEnabled() || matchesContextClass(regularIntent, context)) ? chainIntent : regularIntent;
        }

        // True when the intent targets the activity the context already is.
        public final boolean matchesContextClass(Intent intent, Context context) {
            // Compares the intent component's class name with the context's canonical class name;
            // for top-level classes both use the same dotted form.
            return intent.getComponent().getClassName().equals(context.getClass().getCanonicalName());
        }

        @Override
        public Intent createOptionWizardIntent(Context context, WizardParams param) {
            // The Impact wizard receives only the conid; the regular wizard receives the whole
            // WizardParams.
            return ControlState.isImpact() ? ImpactOptionsWizardWebAppActivity.getStartActivityIntent(context, param.conid()) : TwsOptionWizardWebAppActivity.getStartActivityIntent(context, param);
        }

        @Override
        public Intent createContractOptionsIntent(Context context, ContractSelectedParcelable contract, String bidAsk) {
            // In Impact mode this goes to the chain builder with no request flag set. Otherwise it
            // builds a REGULAR combo request carrying the contract id, bid/ask text and the
            // security type decoded from the contract's code.
            return ControlState.isImpact() ? createOptionChainIntent(context, OptionsUtils.ChainRequest.create(contract.getContractId(), bidAsk, false)) : createOptionComboIntent(context, OptionsUtils.ComboRequest.create(OptionsUtils.ComboWebAppStartupMode.REGULAR, contract.getContractId(), bidAsk, SecurityType.fromCode(contract.getSecTypeCode()), null, true));
        }

        @Override
        public Bundle buildExtras(Context context, ContractSelectedParcelable contract, String chainType) {
            Bundle extras = new Bundle();
            // The extras come from whichever intent createOptionChainIntent chooses, so they
            // follow the same wizard-or-chain rule.
            Intent chain = createOptionChainIntent(context, OptionsUtils.ChainRequest.create(contract.getContractId(), null, false));
            // Intent.getExtras() returns null when the intent has no extras, hence the check
            // before putAll.
            if (chain.getExtras() != null) {
                extras.putAll(chain.getExtras());
            }
            // Written after the copied extras, so a chain-type entry from the intent is replaced
            // by this argument.
            extras.putString("atws.activity.options.chainType", chainType);
            return extras;
        }

        @Override
        public Class getOptionsClass() {
            return !ControlState.isImpact() ? TwsOptionWizardWebAppActivity.class : ImpactOptionsWizardWebAppActivity.class;
        }

        @Override
        public Class getOptionsComboClass() {
            // Regular mode follows the persisted option-chain setting; Impact mode follows the
            // wizard-enabled flag. createOptionComboIntent below chooses with the same persisted
            // setting.
            if (!ControlState.isImpact()) {
                return !PersistentSettings2.PersistentSettingsRegistry.useOptionChain() ? WebAppComboActivity.class : OptionChainActivity.class;
            }
            return OptionsUtils.isOptionWizardEnabled() ? ImpactOptionsWizardWebAppActivity.class : ImpactOptionChainActivity.class;
        }

        @Override
        public Intent createOptionComboIntent(Context context, OptionsUtils.ComboRequest param) {
            // The option chain path passes the request's conid, symbol and both bounds as text,
            // plus false and -1. The combo web app path receives the whole request.
            return !PersistentSettings2.PersistentSettingsRegistry.useOptionChain() ? WebAppComboActivity.getStartActivityIntent(context, param, false) : OptionChainActivity.getStartActivityIntent(context, param.contract().getConId(), param.symbol(), param.lowerBound().toText(), param.upperBound().toText(), false, -1);
        }
    };
    /**
     * The next fields each adapt one static helper or method to a small interface, as method
     * references or lambdas.
     */
    public final ContextCallback scannerFilters = ScannerFiltersActivity::startStockScanner;
    public final ContextIntCallback optAnalysisOpener = (context, conid) -> startOptAnalysis(context, conid);
    public final FragmentLauncher portfolioOpener = (activity, source) -> openPortfolioWithSource(activity, source);
    public final ActivityStringCallback optionExerciseOpener = (activity, name) -> startOptionExercise(activity, name);
    /**
     * Session-related shared navigation is supplied by a new LorvaViaLauncher created with the
     * bridge.
     */
    public final SharedNavigation sessionHelper = new LorvaViaLauncher();
    public final ExtendedIntentFactory userVoiceIntents = UserVoiceActivity::prepareStartIntent;
    /**
     * Adds and removes the pending OCA order list fragment by tag. Both operations use commitNow,
     * so the change takes effect before the call returns and a following lookup by the same tag
     * sees it.
     */
    public final OcaFragmentHost pendingOcaFragments = new OcaFragmentHost() {
        @Override
        public void addFragment(FragmentManager fragmentManager, OcaOrderListArgs args, String tag, int containerId) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            // Adding is idempotent per tag: if a fragment with this tag is already there, nothing
            // is created. A second addFragment call with the same tag therefore keeps a single
            // list.
            if (fragment != null) {
                return;
            }
            PendingOcaOrderListFragment newFragment = PendingOcaOrderListFragment.newInstance(args);
            fragmentManager.beginTransaction().add(containerId, newFragment, tag).commitNow();
        }

        @Override
        public void removeFragment(FragmentManager fragmentManager, String tag) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            // Removing a tag with no fragment does nothing.
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitNow();
            }
        }
    };
    /**
     * The next overrides are thin forwards to Logger2 and other singletons.
     */
    public final IntentFactoryWithStrings disclosuresIntents = DisclosuresActivity::getStartIntent;

    @Override
    public void log(String tag, boolean detailed) {
        Logger2.log(tag, detailed);
    }

    @Override
    public void log(String tag) {
        Logger2.log(tag);
    }

    /**
     * Wraps the key callback error in the app's message type.
     */
    @Override
    public KeyError lorvaViaError(KeyCallbackError keyCode) {
        return new LorvaViaErrorMessages(keyCode);
    }

    @Override
    public IPlatformAccessor platformAccessor() {
        // A new PlatformAccessor is made on each call, bound to the application from
        // getApplication().
        return new PlatformAccessor(getApplication());
    }

    @Override
    public boolean isPlatformReady() {
        return AppInfo.isReady();
    }

    @Override
    public String phoneTypeLabel(PhoneType type) {
        // Maps the phone type to a label resource. MOBILE, MOBILE_WORK and MOBILE_OTHER each have
        // their own string, and any other value, including null, falls back to the mobile label.
        // For example, a type outside these three reads as the mobile label.
        int resourceId;
        if (type == PhoneType.MOBILE) {
            resourceId = R.string.LORVAVIA_ENABLE_USER_PHONE_TYPE_MOBILE;
        } else if (type == PhoneType.MOBILE_WORK) {
            resourceId = R.string.LORVAVIA_ENABLE_USER_PHONE_TYPE_WORK;
        } else if (type == PhoneType.MOBILE_OTHER) {
            resourceId = R.string.LORVAVIA_ENABLE_USER_PHONE_TYPE_OTHER;
        } else {
            resourceId = R.string.LORVAVIA_ENABLE_USER_PHONE_TYPE_MOBILE;
        }
        return StringResources.getString(resourceId);
    }

    public static Intent createConverterIntent(Context activity) {
        // The regular converter gets a null second argument; the Impact converter gets null and
        // false.
        return !ControlState.isImpact() ? ConverterActivity.getStartIntent(activity, null) : ImpactCurrencyConverterActivity.getStartIntent(activity, null, false);
    }

    @Override
    public String getAccountId() {
        return AppController.getInstance().getLastServerMessage();
    }

    @Override
    public void refreshPlatform() {
        // Only marks seamless login as passed on BaseClient; nothing else is refreshed here.
        BaseClient.markSeamlessPassed();
    }

    @Override
    public boolean isReady() {
        // Asks the deposit sheet whether a deposit is allowed; judging by the method's name, it
        // may show a dialog as a side effect.
        return DepositBottomSheetFragment.allowDepositOrShowDialog();
    }

    /**
     * Each of these getters hands out the same field instance on every call, and the getter names
     * differ from the fields they return. For example, getTradingHelper gives the OCA fragment
     * host and getChartNavigation gives the option analysis opener.
     */
    @Override
    public OcaFragmentHost getTradingHelper() {
        return this.pendingOcaFragments;
    }

    @Override
    public ContextIntCallback getChartNavigation() {
        return this.optAnalysisOpener;
    }

    @Override
    public LaunchpadOpener getPlatformHelper() {
        return this.launchpadOpener;
    }

    @Override
    public byte[] getStoredBytes() {
        return AppController.getInstance().getStoredBytes();
    }

    @Override
    public IntentFactory getIntentFactory() {
        return this.converterIntents;
    }

    @Override
    public void showMessage(String message) {
        // Progress text goes to the login client's app host as login progress, not to a toast or
        // dialog.
        LoginClient.getInstance2().getAppHost().sendLoginProgress(message);
    }

    @Override
    public FragmentLauncher getFragmentLauncher() {
        return this.portfolioOpener;
    }

    @Override
    public void resetState() {
        // Clears the navigator, so NavigationHolder has nothing to forward to until one is set
        // again.
        NavigationHolder.setNavigator(null);
    }

    @Override
    public Application getApplication() {
        // Goes through getAppServices(), so replacing appHost's behaviour changes what this
        // returns.
        return getAppServices().getApplication();
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public void logWarning(String message) {
        Logger2.warning(message);
    }

    @Override
    public void launchOrderCondition(Context context, ActivityResultLauncher launcher, OrderConditionsData section) {
        // Starts order conditions for a result through the given launcher, always passing true as
        // the last argument.
        OrderConditionsActivity.startForResult(context, launcher, section, true);
    }

    @Override
    public OrderIntentFactory getOrderNavigation() {
        return this.fundamentalsIntents;
    }

    @Override
    public IntentFactoryQuad getRecordNavigation() {
        return this.lensIntents;
    }

    @Override
    public Activity getCurrentActivity() {
        // The current activity comes from ActivityDialogs, not NavigationHolder, which fyiProvider
        // uses.
        return ActivityDialogs.getCurrentActivity();
    }

    @Override
    public PortfolioNavigation getPortfolioNavigation() {
        return this.portfolioIntents;
    }

    @Override
    public IntentFactoryWithStrings getDashboardNavigation() {
        return this.disclosuresIntents;
    }

    /**
     * Shows the trade launchpad sheet only for a BaseActivity while in Impact mode; in every other
     * case the call does nothing.
     */
    public static void showTradeLaunchpad(Context context) {
        if (context instanceof BaseActivity && ControlState.isImpact()) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            // Pending transactions are run first so that a sheet whose show() is still queued can
            // be found by its tag. Without this, two quick calls could each find no sheet and add
            // two.
            fragmentManager.executePendingTransactions();
            // Example: a second call while the sheet is already up finds the "trade_launchpad" tag
            // and returns without adding another.
            if (fragmentManager.findFragmentByTag("trade_launchpad") == null) {
                ImpactTradeLaunchpadBottomSheet.newInstance().show(fragmentManager, "trade_launchpad");
            }
        }
    }

    public static void startOptAnalysis(Context context, int conid) {
        OptAnalysisActivity.startOptAnalysis(context, conid);
    }

    /**
     * Used as the deferred starter in startOptionExercise, where AccessGuard supplies the context.
     */
    public static void startActivityWithIntent(Intent intent, Context activity) {
        activity.startActivity(intent);
    }

    @Override
    public void launchWithPermissions(Context activity, ActivityResultLauncher launcher, String[] secTypes) {
        // Always opens the one-cancels-another order screen as transparent, launched through the
        // caller's result launcher so the result returns to it.
        Intent intent = new Intent(activity, OneCancelsAnotherOrderActivity.class);
        // The security-type filter extra is added only when types are given; a null array leaves
        // the search unfiltered by this extra.
        if (secTypes != null) {
            intent.putExtra("atws.form.selectcontract.companySearchSecTypes", SecurityType.joinCodes(secTypes));
        }
        intent.putExtra("atws.activity.transparent", true);
        launcher.launch(intent);
    }

    @Override
    public boolean isLargeScreen() {
        return AppController.isCompiledDebug();
    }

    @Override
    public void runOnPlatform(Runnable task) {
        // On the main thread the task runs inline before this returns. Elsewhere it is posted and
        // runs later, so callers must not rely on it having run.
        if (MaskUtils.isMainThread()) {
            task.run();
        } else {
            BaseTwsPlatform.post(task);
        }
    }

    @Override
    public void handleLogin(LoginRequest screen) {
        // Forwards the finished login to the login client's app host.
        LoginClient.getInstance2().getAppHost().onLoginSuccess(screen);
    }

    @Override
    public OptionsNavigation getOptionsNavigation() {
        return this.optionWizards;
    }

    @Override
    public FyiDialogHelper getFyiNavigation() {
        return this.fyiProvider;
    }

    @Override
    public TwsPersistentStore getPersistenceHelper() {
        return SharedPersistentStorage.getInstance();
    }

    @Override
    public Map getLoginParams() {
        return LoginSession.getParams();
    }

    @Override
    public KeyStoreAccessor getPlatformConfig() {
        // Returns null when no BaseClient exists yet, instead of throwing.
        BaseClient client = BaseClient.getInstance();
        return client != null ? client.getKeyStoreAccessor() : null;
    }

    @Override
    public BottomSheetFactory getBottomSheetNavigation() {
        return this.orderStatusDialogs;
    }

    @Override
    public void debug(String message) {
        Logger2.debug(message);
    }

    @Override
    public String getAppVersion() {
        return AppInfo.getVersion();
    }

    @Override
    public ContextStatusChecker getFeatureNavigation() {
        return this.uiUtils;
    }

    @Override
    public void err(String message, Throwable error) {
        Logger2.err(message, error);
    }

    @Override
    public boolean extLogEnabled() {
        return Logger2.extLogEnabled();
    }

    @Override
    public IntentFactoryWithString getAppNavigation() {
        return this.discoverIntents;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Reads the feature flag from the persisted settings registry on each call.
        return PersistentSettings2.PersistentSettingsRegistry.isFeatureEnabled();
    }

    @Override
    public void onActivityReady(Activity activity) {
        // Hands the activity to the deposit sheet, which decides whether to start a deposit or
        // show a dialog.
        DepositBottomSheetFragment.depositOrShowDialog(activity);
    }

    @Override
    public ContextIntentFactory getDialogNavigation() {
        return this.worldwideIntents;
    }

    @Override
    public boolean isTablet() {
        return DeviceInfo.isTablet();
    }

    @Override
    public void showFragmentDialog(FragmentManager fragmentManager, Activity context, String code) {
        // The currency code goes to the convert-or-close sheet, which decides between converting
        // and showing a dialog.
        ConvertOrCloseCurrencyBottomSheetFragment.convertCurrencyOrShowDialog(fragmentManager, context, code);
    }

    @Override
    public SharedNavigation getSharedNavigation() {
        return this.sessionHelper;
    }

    @Override
    public Class getMainClass() {
        // Returns the class of the activity ActivityDialogs considers current.
        return ActivityDialogs.getCurrentClass();
    }

    @Override
    public Context getApplicationContext() {
        return TwsPlatform.getAppContext();
    }

    @Override
    public String getSsoUrl() {
        // Read from the persisted settings registry on every call, so changes there show up at
        // once.
        return PersistentSettings2.registry.getSsoUrl();
    }

    /**
     * Runs the action now when logged in; otherwise keeps it as the pending action of the login
     * and starts the login.
     */
    @Override
    public void signIn(final Runnable action) {
        BaseClient client = BaseClient.getInstance();
        if (client.isLoggedIn()) {
            if (action != null) {
                action.run();
            }
            return;
        }
        if (action != null) {
            // The pending action receives a context but ignores it and just runs the caller's
            // runnable. It is stored before login() so it is in place when login completes.
            client.setPendingAction(context -> action.run());
        }
        // Login starts even when no action was given; in that case nothing runs afterwards.
        client.login();
    }

    @Override
    public UnlinkController getUnlinkController() {
        return m_unlinkController;
    }

    /**
     * The chain screen of the request's underlying (see OptionsNavigation.createOptionChainIntent).
     */
    @Override
    public Intent optionsIntent(Activity activity, OptionsRequest request) {
        // Integer.parseInt throws NumberFormatException when the request's conid is not a decimal
        // integer, so a malformed conid fails here before any intent is built.
        ContractId contract = new ContractId(Integer.parseInt(request.conid()), request.symbol());
        // Uses the shared option navigation, so the wizard-or-chain choice matches
        // createOptionChainIntent.
        return optionWizards.createOptionChainIntent(activity, OptionsUtils.ChainRequest.create(contract, null, false));
    }

    @Override
    public OptionsIntentFactory getUiNavigation() {
        return this.taxOptimizerIntents;
    }

    @Override
    public void setPlatformContext(BaseTwsPlatform.PlatformContext context) {
        // The first call initialises the platform with whatever context it gets. After that, only
        // the TwsApp context replaces the current one; other contexts are ignored. For example,
        // init with a non-app context followed by TwsApp switches to TwsApp, but the reverse order
        // keeps TwsApp.
        BaseTwsPlatform platform = TwsPlatform.getInstance();
        if (platform == null) {
            TwsPlatform.init(context);
        } else if (context == BaseTwsPlatform.PlatformContext.TwsApp) {
            platform.setContext(context);
        }
    }

    @Override
    public AppServices getAppServices() {
        return this.appHost;
    }

    @Override
    public SubscriptionNavigator getSubscriptionNavigation() {
        return this.subscriptions;
    }

    /**
     * Opens the SSO open-account action with one "source" parameter set to the given value. The
     * activity class comes from the registry's open-account entry.
     */
    public final void openPortfolioWithSource(FragmentActivity activity, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        SsoLauncher.INSTANCE.open(activity, SsoAction.OPEN_ACCOUNT.toBuilder().params(params), getWebNavigation().getOpenAccountActivityClass());
    }

    @Override
    public ActivityStringCallback getAlertNavigation() {
        return this.optionExerciseOpener;
    }

    @Override
    public ContextCallback getNotificationNavigation() {
        return this.scannerFilters;
    }

    @Override
    public ActivityClassRegistry getWebNavigation() {
        return this.activityClasses;
    }

    @Override
    public boolean showsComboPlaceholder(Context context) {
        return true;
    }

    /**
     * Chooses a colour from the sign of the text. Null counts as empty, and leading spaces are
     * trimmed before the check. Example: " -1.5" gives sell red, "+2" gives gain green, and "3" or
     * "" gives the default colour.
     */
    @Override
    public int getTextColor(String value, int defaultColor) {
        String text = value != null ? value.trim() : "";
        if (text.startsWith("-")) {
            return TwsApp.instance().getColor(R.color.sell_red);
        }
        return text.startsWith("+") ? TwsApp.instance().getColor(R.color.gain_green) : defaultColor;
    }

    public static void startOptionExercise(Activity activity, String name) {
        // Impact mode opens the Impact exercise screen; the name travels in WebAppParams under the
        // shared web app data key.
        final Intent intent = new Intent(activity, ControlState.isImpact() ? ImpactOptionExerciseActivity.class : OptionExerciseActivity.class);
        intent.putExtra("atws.activity.webapp.url.data", new WebAppParams().setName(name));
        // When the app is not allowed to proceed, the start is deferred to AccessGuard, which
        // calls startActivityWithIntent with the context it provides. Otherwise the activity
        // starts right away.
        if (AppController.getInstance().isNotAllowed()) {
            AccessGuard.runWhenAllowed(activity, context -> startActivityWithIntent(intent, (Context) context));
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public RecordNavigation getCdNavigation() {
        return this.unsupportedContracts;
    }

    @Override
    public ActivityNavigator getTransferNavigation() {
        return this.activityLauncher;
    }

    @Override
    public AppSessionController getSessionController() {
        // The session controller is the LoginClient singleton, the same object showMessage and
        // handleLogin use.
        return LoginClient.getInstance2();
    }

    @Override
    public WebAppHandler getWebApp(Object adapter) {
        return null;
    }

    @Override
    public void warning(String message) {
        Logger2.warning(message);
    }

    @Override
    public Refreshable getFragmentHost(Activity activity) {
        // Only a BaseActivity has a navigation drawer to refresh; other activities get null, so
        // callers must check for it.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).navigationDrawer();
        }
        return null;
    }

    @Override
    public ExtendedIntentFactory getCustomNavigation() {
        return this.userVoiceIntents;
    }

    @Override
    public void runOnUi(Runnable task) {
        // Always posts, even on the main thread, unlike runOnPlatform, so the task never runs
        // inside this call.
        BaseTwsPlatform.post(task);
    }
}
