package atws.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import atws.activity.image.StartupActivity;
import cb.BaseMessage;
import cb.ResponseMessage;
import commands.BaseCommand;
import control.AppController;
import standin.ColumnsHandler;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;
import standin.TradesHandler;

/**
 * Test helper: the server stand-in with one user, and the program driven from its start (the
 * launcher, the login screen) through a login.
 */
public final class TestSession {
    public static final String USER = "trader1";
    public static final String PASSWORD = "secret1";
    public static final String ACCOUNT = "U100001";

    private static final Deque<ActivityController<? extends Activity>> SHOWN = new ArrayDeque<>();

    private TestSession() {
    }

    /** The app started as the Impact app, by its start setting. */
    public static class ImpactApp extends TwsApp {
        @Override
        public void onCreate() {
            System.setProperty(APP_TYPE_PROPERTY, "impact");
            super.onCreate();
        }
    }

    /** The table columns that the stand-in describes after the login. */
    public static final String[] COLUMNS = {"LAST", "BID", "ASK", "CHANGE"};

    /** The stand-in, emptied, with the test user (no second factor), its account and the columns. */
    public static StandInServer server() throws Exception {
        StandInServer server = StandInServer.instance();
        server.reset();
        server.addUser(USER, PASSWORD, null, ACCOUNT);
        server.register(ColumnsHandler.TYPE, new ColumnsHandler(COLUMNS));
        return server;
    }

    /** Runs the launcher and returns the login screen that it opens. */
    public static Activity openLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SHOWN.clear();
        Robolectric.buildActivity(StartupActivity.class, launch).setup();
        return startNext(app);
    }

    /**
     * Creates and resumes the next activity that was started, or null when none was; the one
     * shown before is paused, as on a device.
     */
    public static Activity startNext(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (!SHOWN.isEmpty()) {
                SHOWN.peek().pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next);
            SHOWN.push(c);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown activity has finished: it goes away and the one below it is resumed. */
    public static Activity back() {
        SHOWN.pop().pause().stop().destroy();
        return SHOWN.isEmpty() ? null : SHOWN.peek().resume().get();
    }

    /** The shown activity is made again, as on a turn of the device, with its saved state. */
    public static Activity recreate() {
        return SHOWN.peek().recreate().get();
    }

    /**
     * Logs in from the start as the test user and returns the home screen (NavMenuBlankActivity)
     * that the login opens.
     */
    public static Activity loginToHome() {
        Activity login = openLoginScreen();
        submit(login, USER, PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        if (!await(() -> shadowOf(app).peekNextStartedActivity() != null, 20000)) {
            throw new AssertionError("no screen after the login");
        }
        return startNext(app);
    }

    /** Presses the nav menu entry of the screen and returns the screen that it opens. */
    public static Activity openFromNavMenu(Activity screen, int entryId) {
        Application app = RuntimeEnvironment.getApplication();
        screen.findViewById(entryId).performClick();
        if (!await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000)) {
            throw new AssertionError("the nav menu entry opened nothing");
        }
        return startNext(app);
    }

    /** Types the credentials into the login screen and presses Log In. */
    public static void submit(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds or the
     * time is up.
     */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Adds AAPL (bid 189.90, ask 190.10, last 190.00) to the stand-in and returns its registered market data. */
    public static MarketDataHandler marketWithAapl(StandInServer server) throws Exception {
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        return md;
    }

    /** AAPL as {@link #marketWithAapl}, and MSFT (bid 399.90, ask 400.10, last 400.00). */
    public static MarketDataHandler marketWithAaplAndMsft(StandInServer server) throws Exception {
        MarketDataHandler md = marketWithAapl(server);
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "MICROSOFT");
        md.setPrice("272093", "399.90", "400.10", "400.00");
        return md;
    }

    /** A market order sent on the session's connection, as the ticket sends it: the stand-in fills it. */
    public static void sendMarketOrder(String conid, String side, String quantity) {
        BaseMessage order = new BaseMessage(OrderHandler.TYPE);
        order.assignRequestId();
        order.addField(8280, conid);
        order.addField(6083, side);
        order.addField(6076, quantity);
        order.addField(6027, "MKT");
        AppController.getInstance().sendMessage(order, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
            }

            @Override
            public void onFail(String reason) {
            }
        });
    }

    /** The home screen after a login, and the trade that filled the market order sent after it. */
    public static final class Fill {
        public final Activity home;
        public final String tradeId;

        Fill(Activity home, String tradeId) {
            this.home = home;
            this.tradeId = tradeId;
        }
    }

    /**
     * Serves AAPL, orders and trades on the given stand-in, logs in, buys 10 AAPL at market and
     * waits until the stand-in has filled the order.
     */
    public static Fill loginWithAaplFill(StandInServer server) throws Exception {
        MarketDataHandler md = marketWithAapl(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        TradesHandler.register(server, orders);
        Activity home = loginToHome();
        sendMarketOrder("265598", "B", "10");
        if (!await(() -> orders.orders().size() == 1 && "Filled".equals(orders.orders().get(0).status), 10000)) {
            throw new AssertionError("the market order was not filled");
        }
        return new Fill(home, Long.toString(orders.orders().get(0).id));
    }
}
