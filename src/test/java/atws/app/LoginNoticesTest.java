package atws.app;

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
 * Job 04.12: what the server tells at login, from the stand-in's user table: the password expiry
 * warning and a competing login of the same user, which asks the session it took over whether to
 * take it back (No logs out). The upgrade notices are in LoginUpgradeTest: after the expiry
 * warning, this process's login shows no upgrade dialog.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginNoticesTest {
    /** A session that a case leaves logged in ends, so that the next case starts at the login screen. */
    @After
    public void logOut() {
        if (AppController.getInstance().isLoggedIn()) {
            LogoutHelper.logout(LogoffType.REGULAR);
            TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000);
        }
    }

    @Test
    public void competingLoginAsksToTakeTheSessionBack() throws Exception {
        StandInServer server = TestSession.server();
        Activity home = TestSession.loginToHome();
        try (Socket other = new Socket(StandInServer.HOST, server.port())) {
            OutputStream out = other.getOutputStream();
            out.write((new WireMessage("L").put(11, "1").put(9100, "login").put(553, TestSession.USER)
                    .put(554, TestSession.PASSWORD).format() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            Dialog question = awaitDialog(home.getString(R.string.COMPETITION));
            assertTrue(AppController.getInstance().isLoggedIn());
            button(question, home.getString(R.string.NO)).performClick();
            assertTrue(TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000));
        }
    }

    @Test
    public void passwordExpiryIsToldAndTheLoginGoesOn() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).passwordExpiryDays = 5;
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        awaitDialog(login.getString(R.string.YOUR_PWD_WILL_EXPIRE, "5"));
        assertTrue(TestSession.await(() -> AppController.getInstance().isLoggedIn(), 10000));
    }

    /** The home screen's start, if the login has started it. */
    static Intent homeStarted() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).peekNextStartedActivity(); i != null; i = shadowOf(app).peekNextStartedActivity()) {
            if (NavMenuBlankActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
            shadowOf(app).getNextStartedActivity();
        }
        return null;
    }

    /** Waits for a dialog shown with the text. */
    static Dialog awaitDialog(String text) {
        Dialog[] found = new Dialog[1];
        assertTrue("no dialog: " + text, TestSession.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (find(d.getWindow().getDecorView(), text, TextView.class) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, 20000));
        return found[0];
    }

    static Button button(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text, Button.class);
    }

    private static <T extends TextView> T find(View v, String text, Class<T> type) {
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
        return null;
    }
}
