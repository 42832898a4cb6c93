package atws.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.ColumnsHandler;
import standin.ContactUsHandler;
import standin.LorvaViaService;
import standin.ScreenerHandler;
import standin.StandInServer;

/**
 * The start command (README): starts the server stand-in with a user, an account and a few
 * contracts, then the program from the manifest's launcher; prints the login screen, logs in and
 * follows the screens that open up to the home screen, printing each one and saving it as target/screens/NAME.png.
 * User and password: system properties start.user / start.password (default demo / demo123).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "demo");
        String password = System.getProperty("start.password", "demo123");
        StandInServer server = StandInServer.instance();
        server.reset();
        server.addUser(user, password, null, "U1234567");
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "MICROSOFT CORP");
        server.addContract("756733", "SPY", "STK", "ARCA", "USD", "SPDR S&P 500 ETF TRUST");
        server.register(ScreenerHandler.TYPE, new ScreenerHandler().addAssetClass("STK", "Stocks", "price").addScreener("1", "Top gainers"));
        server.register(ColumnsHandler.TYPE, new ColumnsHandler("LAST", "CHANGE", "BID", "ASK", "VOLUME"));
        server.register("CU", new ContactUsHandler("<form><textarea name=\"question\"></textarea></form>"));
        LorvaViaService.start(server);
        System.out.println("server stand-in on " + StandInServer.HOST + ":" + server.port() + ", user " + user);

        File dir = new File("target/screens");
        Activity login = TestSession.openLoginScreen();
        show(login, dir);
        TestSession.submit(login, user, password);
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 4 && TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 20000); i++) {
            Activity next = TestSession.startNext(app);
            TestSession.await(() -> false, 500);
            show(next, dir);
            if (next instanceof atws.activity.navmenu.NavMenuBlankActivity) {
                break;
            }
        }
    }

    private static void show(Activity activity, File dir) throws Exception {
        if (!activity.isFinishing()) {
            ScreenPrinter.print(activity);
            System.out.println("   saved " + ScreenPrinter.screenshot(activity, dir));
        }
    }
}
