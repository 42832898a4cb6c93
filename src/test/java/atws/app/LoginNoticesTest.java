/*
 * Each case sets fields on the StandInServer's user record, logs in through the login screen or a
 * raw socket, and finds the resulting dialog by text. It then reads the outcome from
 * AppController.isLoggedIn and from the activities queued on Robolectric's shadow application. The
 * cases run in name order and share one process-wide session. The @After method is what returns
 * each case to a logged-out state with the login's one-second gap respected.
 */
package atws.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import atws.activity.navmenu.NavMenuBlankActivity;
import atws.shared.app.LogoutHelper;
import control.AppController;
import control.LogoffType;
import standin.StandInServer;
import standin.WireMessage;

/**
 * What the server tells at login, from the stand-in's user table: the password expiry
 * (a warning, or an expired password that refuses the login), the upgrade notice (the login goes
 * on after Remind Me Later) and the forced upgrade (the login stops at its dialog), and a
 * competing login of the same user, which asks the session it took over whether to take it back
 * (No logs out).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginNoticesTest {
    /**
     * The same string is written into the user record and then searched for as dialog text, which
     * ties the two upgrade cases to what the server sent.
     */
    private static final String UPGRADE = "A new version is out.";

    /**
     * A session that a case leaves logged in ends, so that the next case starts at the login
     * screen; the next login waits a second, as the program drops a login less than a second after
     * the previous one (LoginTask).
     */
    @After
    public void logOut() {
        // Only a case that ended logged in is logged out; refused or stopped logins leave nothing
        // to end.
        if (AppController.getInstance().isLoggedIn()) {
            LogoutHelper.logout(LogoffType.REGULAR);
            TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000);
        }
        // An await whose condition is always false is a plain 1100 ms pause, a margin over the one
        // second the next login must wait.
        TestSession.await(() -> false, 1100);
    }

    @Test
    public void competingLoginAsksToTakeTheSessionBack() throws Exception {
        StandInServer server = TestSession.server();
        Activity home = TestSession.loginToHome();
        // A second socket to the server's host and port acts as another client; try-with-resources
        // closes it when the case ends.
        try (Socket other = new Socket(StandInServer.HOST, server.port())) {
            OutputStream out = other.getOutputStream();
            // A newline-terminated login message with the same USER and PASSWORD makes the server
            // see a competing login of the session's user.
            out.write((new WireMessage("L").put(11, "1").put(9100, "login").put(553, TestSession.USER)
                    .put(554, TestSession.PASSWORD).format() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            Dialog question = awaitDialog(home.getString(R.string.COMPETITION));
            // While the question is open, the first session is still logged in.
            assertTrue(AppController.getInstance().isLoggedIn());
            button(question, home.getString(R.string.NO)).performClick();
            assertTrue(TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000));
        }
    }

    @Test
    public void passwordExpiryIsToldAndTheLoginGoesOn() throws Exception {
        StandInServer server = TestSession.server();
        // A positive day count gives a warning whose text is formatted with that count, 5 here.
        server.user(TestSession.USER).passwordExpiryDays = 5;
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        awaitDialog(login.getString(R.string.YOUR_PWD_WILL_EXPIRE, "5"));
        assertTrue(TestSession.await(() -> AppController.getInstance().isLoggedIn(), 10000));
    }

    @Test
    public void expiredPasswordRefusesTheLogin() throws Exception {
        StandInServer server = TestSession.server();
        // A negative day count means already expired, so the login is refused and no home screen
        // starts.
        server.user(TestSession.USER).passwordExpiryDays = -1;
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        awaitDialog(login.getString(R.string.YOUR_PWD_IS_EXPIED_2));
        assertFalse(AppController.getInstance().isLoggedIn());
        assertNull(homeStarted());
    }

    @Test
    public void upgradeNoticeLetsTheLoginGoOn() throws Exception {
        Activity login = loginWithUpgrade("n");
        Dialog notice = awaitDialog(UPGRADE);
        assertNull(homeStarted());
        button(notice, login.getString(R.string.REMIND_LATER)).performClick();
        assertTrue(TestSession.await(() -> homeStarted() != null, 20000));
    }

    @Test
    public void upgradeRequiredStopsTheLogin() throws Exception {
        Activity login = loginWithUpgrade("f");
        Dialog required = awaitDialog(UPGRADE);
        assertNotNull(button(required, login.getString(R.string.UPGRADE)));
        assertNotNull(button(required, login.getString(R.string.QUIT)));
        // The always-false await waits three seconds, giving a login that would go on time to
        // start the home screen before the check.
        TestSession.await(() -> false, 3000);
        assertNull(homeStarted());
    }

    /**
     * All three upgrade fields are set before the login screen opens, so the server has them when
     * the login is submitted.
     */
    private static Activity loginWithUpgrade(String type) throws Exception {
        StandInServer.User user = TestSession.server().user(TestSession.USER);
        user.upgradeType = type;
        user.upgradeMessage = UPGRADE;
        user.upgradeUrl = "atws.app://upgrade";
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        return login;
    }

    /** The home screen's start, if the login has started it. */
    private static Intent homeStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Each non-home intent at the head of the queue is consumed so the next peek sees the one
        // behind it. For a queue of [login, NavMenuBlank], the login intent is taken and
        // NavMenuBlank is returned, and it stays queued.
        for (Intent i = shadowOf(app).peekNextStartedActivity(); i != null; i = shadowOf(app).peekNextStartedActivity()) {
            if (NavMenuBlankActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
            shadowOf(app).getNextStartedActivity();
        }
        return null;
    }

    /** Waits for a dialog shown with the text. */
    private static Dialog awaitDialog(String text) {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        Dialog[] found = new Dialog[1];
        assertTrue("no dialog: " + text, TestSession.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Each shown dialog's whole decor view is searched, so the text may sit at any
                // depth.
                if (find(d.getWindow().getDecorView(), text, TextView.class) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, 20000));
        return found[0];
    }

    private static Button button(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text, Button.class);
    }

    private static <T extends TextView> T find(View v, String text, Class<T> type) {
        // The text is compared ignoring case; the search is depth-first and returns the first
        // match in child order.
        if (type.isInstance(v) && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), text, type);
                if (t != null) {
                    return t;
                }
            }
        }
        // Null means no view of the type with that text exists under v.
        return null;
    }
}
