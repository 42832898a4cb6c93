/*
 * Lists the screens that shared code can reach through one interface, as activity or fragment
 * classes, plus a few ready-made intents. The implementation supplies each of them. Most members
 * return a class. A handful build an Intent from a Context and their own arguments, such as a
 * share Uri, news web-app params or four strings for card push pre-authorisation.
 */
package atws.shared.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import atws.shared.web.WebAppParams;

/**
 * Activity classes and intents for web navigation, obtained through
 * NavigationHolder.getWebNavigation. Each getter returns a raw Class, and the implementation
 * decides which activity it maps to.
 */
public interface ActivityClassRegistry {
    Class getSelectInstrumentActivityClass();

    Class getSelectScannerTypeActivityClass();

    Class getQuotesActivityClass();

    Class getTaxOptimizerActivityClass();

    Class getScannersFragmentClass();

    Class getCarbonOffsetsActivityClass();

    Class getBookTraderModifyOrderActivityClass();

    Class getMtaActivityClass();

    Class getOptionExpirationActivityClass();

    Class getPortfolioFragmentClass();

    /**
     * Builds the friend referral Intent from the given context, where most members return a class.
     */
    Intent createFriendReferralIntent(Context context);

    Class getContractDetailsActivityClass();

    Class getOrdersTradesFragmentClass();

    Class getOrderEditActivityClass();

    Class getOrdersTradesActivityClass();

    /**
     * Takes four unnamed strings whose meaning and order the implementation fixes, so callers must
     * pass them in exactly the order it reads them.
     */
    Intent createCardPushPreAuthIntent(Context context, String str, String str2, String str3, String str4);

    Class getCalendarActivityClass();

    Class getContactUsActivityClass();

    Intent createImpactFriendReferralIntent(Context context);

    Class getOptionExerciseListActivityClass();

    Class getScannerActivityClass();

    Class getConditionEditActivityClass();

    Class getQueryContractActivityClass();

    Class getBookTraderActivityClass();

    Class getBookTraderOrderEntryActivityClass();

    Class getEditFiltersActivityClass();

    Class getExploreActivityClass();

    Class getCloseAllPositionsActivityClass();

    Class getBalancesActivityClass();

    Class getHomepageFragmentClass();

    /**
     * Takes an Activity rather than a plain Context, together with the Uri to share.
     */
    Intent createTradingSettingsIntent(Activity activity, Uri shareUri);

    Class getGen2WebViewActivityClass();

    Class getManageDevicesActivityClass();

    Class getAccountActivityClass();

    Class getNewsFragmentClass();

    Intent createWelcomeIntent(Context context);

    Class getListWebAppActivityClass();

    Class getTradeLaunchpadFragmentClass();

    Class getWelcomeActivityClass();

    Class getLoginActivityClass();

    /**
     * The web-app params are handed to the implementation as given, along with the context.
     */
    Intent createNewsIntent(Context context, WebAppParams param);

    Class getPostTradeExperienceActivityClass();

    Class getSwapHoldingsActivityClass();

    Class getNotificationActivityClass();

    Class getPortfolioActivityClass();

    Class getDeliveryIntentActivityClass();

    Class getRecurringInvestmentActivityClass();

    Class getMarketsFragmentClass();

    Class getLorvaViaLandingActivityClass();

    Class getIbBotActivityClass();

    Class getFyiActivityClass();

    Class getMarketsActivityClass();

    Class getLorvaViaCustomerVerificationActivityClass();

    /**
     * Builds the session id intent from the context and the Uri passed in.
     */
    Intent createSessionIdEnableUserIntent(Context context, Uri uri);

    Class getFaqActivityClass();

    Class getScannersActivityClass();

    Class getMtaScreenClass();

    Class getQuotesFragmentClass();

    Class getLorvaViaChallengeSingleInstanceActivityClass();

    Class getFullAccessLoginActivityClass();

    Class getOpenAccountActivityClass();

    Class getVideoActivityClass();

    Class getFilterResultActivityClass();

    Class getLorvaViaChallengeActivityClass();

    Class getAlertEditActivityClass();

    Class getFyiDetailsActivityClass();
}
