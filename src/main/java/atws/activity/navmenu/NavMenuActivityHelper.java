package atws.activity.navmenu;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import atws.activity.alerts.AlertsListFragment;
import atws.activity.config.SettingsActivity;
import atws.activity.fyi.NotificationFragment;
import atws.activity.rating2.RatingWebAppActivity;
import atws.app.R;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.util.SelectContractIntents;
import atws.shared.web.WebAppParams;
import control.ControlState;
import launchpad.LaunchpadOpener;

import java.util.function.Supplier;

/**
 * The navigation drawer of a screen that shows the nav menu (BaseActivity attaches it): the
 * screen's content goes into a drawer layout whose start drawer holds the menu, and a menu choice
 * is routed by NavMenuBaseActivityHelper.navigateTo. The menu offers logging off, the quotes, the scanners, the portfolio, the alerts, the price alert (MTA), the orders and trades, the contract search, the notifications, the order ticket (Buy, Sell) and the Trade Worldwide, carbon offsets and feedback forum web apps, and the option exercise list.
 */
public class NavMenuActivityHelper extends NavMenuBaseActivityHelper implements NavDrawerHost {
    private final DrawerLayout m_drawerLayout;

    public NavMenuActivityHelper(AppCompatActivity activity) {
        super(activity, true);
        m_drawerLayout = new DrawerLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View screen = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (screen != null) {
            content.removeView(screen);
            m_drawerLayout.addView(screen, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        Button logOff = new Button(activity);
        logOff.setId(R.id.nav_menu_log_off);
        logOff.setText(R.string.LOG_OFF);
        logOff.setOnClickListener(v -> {
            m_drawerLayout.closeDrawer(Gravity.START);
            logOff();
        });
        menu.addView(logOff);
        addEntry(menu, R.id.nav_menu_quotes, R.string.QUOTES, NavigationHolder.getWebNavigation().getQuotesFragmentClass());
        addEntry(menu, R.id.nav_menu_scanners, R.string.SCANNERS, NavigationHolder.getWebNavigation().getScannersFragmentClass());
        addEntry(menu, R.id.nav_menu_portfolio, R.string.PORTFOLIO, NavigationHolder.getWebNavigation().getPortfolioFragmentClass());
        addEntry(menu, R.id.nav_menu_alerts, R.string.ALERTS, AlertsListFragment.class);
        addOnTopEntry(menu, R.id.nav_menu_mta, R.string.MTA_TITLE, () -> new Intent(activity, NavigationHolder.getWebNavigation().getMtaActivityClass()));
        addEntry(menu, R.id.nav_menu_trades, R.string.ORDERS_TRADES, NavigationHolder.getWebNavigation().getOrdersTradesFragmentClass());
        addEntry(menu, R.id.nav_menu_trade_launchpad, R.string.TRADE_LAUNCHPAD, NavigationHolder.getWebNavigation().getTradeLaunchpadFragmentClass());
        if (ControlState.isImpact()) {
            // The Impact app's launchpad is a sheet over the screen, opened by the platform helper.
            menu.findViewById(R.id.nav_menu_trade_launchpad).setOnClickListener(v -> {
                m_drawerLayout.closeDrawer(Gravity.START);
                ((LaunchpadOpener) NavigationHolder.getPlatformHelper()).open(activity);
            });
        }
        // The contract search and the web apps open on top of the current screen.
        addOnTopEntry(menu, R.id.nav_menu_search, R.string.SEARCH, () -> SelectContractIntents.createBaseIntent(activity));
        Button notifications = new Button(activity);
        notifications.setId(R.id.nav_menu_notifications);
        notifications.setText(R.string.NOTIFICATIONS);
        notifications.setOnClickListener(v -> {
            m_drawerLayout.closeDrawer(Gravity.START);
            // The NOTIFICATION extra routes through startNotificationScreen, which picks the page.
            Intent intent = new Intent();
            intent.putExtra("NOTIFICATION", true);
            navigateTo(NavRequest.ofTarget(NotificationFragment.class, intent));
        });
        menu.addView(notifications);
        addOnTopEntry(menu, R.id.nav_menu_settings, R.string.SETTINGS, () -> new Intent(activity, SettingsActivity.class));
        addOnTopEntry(menu, R.id.nav_menu_trade_worldwide, R.string.TRADE_WORLDWIDE, () -> NavigationHolder.getDialogNavigation().createIntent(activity));
        addOnTopEntry(menu, R.id.nav_menu_carbon_offsets, R.string.CARBON_OFFSETS,
                () -> new Intent(activity, NavigationHolder.getWebNavigation().getCarbonOffsetsActivityClass()));
        // The news web app (the navigator's news screen).
        addOnTopEntry(menu, R.id.nav_menu_news, R.string.NEWS, () -> NavigationHolder.getWebNavigation().createNewsIntent(activity, new WebAppParams()));
        // The feedback forum (user voice web app).
        addOnTopEntry(menu, R.id.nav_menu_user_voice, R.string.USER_VOICE, () -> NavigationHolder.getCustomNavigation().createIntent(activity));
        // Feedback: the FEEDBACK extra has the screen's feedback logic open the feedback web app.
        addOnTopEntry(menu, R.id.nav_menu_feedback, R.string.FEEDBACK, () -> new Intent().putExtra("FEEDBACK", true));
        // Rate the app: the rating web app, which may start the store's in-app review.
        addOnTopEntry(menu, R.id.nav_menu_rate_app, R.string.RATE_APP,
                () -> RatingWebAppActivity.prepareStartIntent(activity, "Navigation Menu"));
        addOnTopEntry(menu, R.id.nav_menu_option_exercise, R.string.OPTION_EXERCISE_ROLL,
                () -> new Intent(activity, NavigationHolder.getWebNavigation().getOptionExerciseListActivityClass()));
        // In the Impact app the search hands the pick on after the session's options capabilities
        // (capabilities.ImpactActivityCallback).
        addOrderEntry(menu, R.id.nav_menu_buy, R.string.BUY, "BUY_ORDER_EXPANDABLE");
        addOrderEntry(menu, R.id.nav_menu_sell, R.string.SELL, "SELL_ORDER_EXPANDABLE");
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                (int) (280 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.START;
        m_drawerLayout.addView(menu, drawerParams);
        content.addView(m_drawerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NavMenuManager.instance.register(this);
    }

    /** A menu entry that opens the given root screen. */
    private void addEntry(LinearLayout menu, int id, int text, Class<?> target) {
        Button entry = new Button(menu.getContext());
        entry.setId(id);
        entry.setText(text);
        entry.setOnClickListener(v -> {
            m_drawerLayout.closeDrawer(Gravity.START);
            navigateTo(NavRequest.ofTarget(target, null));
        });
        menu.addView(entry);
    }

    /** A menu entry that opens the intent's screen on top of the current one. */
    private void addOnTopEntry(LinearLayout menu, int id, int text, Supplier<Intent> target) {
        Button entry = new Button(menu.getContext());
        entry.setId(id);
        entry.setText(text);
        entry.setOnClickListener(v -> {
            m_drawerLayout.closeDrawer(Gravity.START);
            Intent intent = target.get();
            intent.putExtra("no_collapse", "true");
            navigateTo(NavRequest.ofIntent(intent));
        });
        menu.addView(entry);
    }

    /** A menu entry that opens the order ticket of a contract the user searches for (navigateTo routes the extra). */
    private void addOrderEntry(LinearLayout menu, int id, int text, String extra) {
        Button entry = new Button(menu.getContext());
        entry.setId(id);
        entry.setText(text);
        entry.setOnClickListener(v -> {
            m_drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent();
            intent.putExtra(extra, true);
            navigateTo(NavRequest.ofIntent(intent));
        });
        menu.addView(entry);
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return m_drawerLayout;
    }

    /**
     * Routed like the menu's log-off entry (the LOGOUT extra).
     */
    @Override
    public void logOff() {
        Intent intent = new Intent();
        intent.putExtra("LOGOUT", true);
        navigateTo(NavRequest.ofIntent(intent));
    }

    /** The menu's entries do not depend on the session's data. */
    @Override
    public void refresh() {
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        NavMenuManager.instance.unregister(this);
    }
}
