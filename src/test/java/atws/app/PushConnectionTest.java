/*
 * Logs in with a set ANDROID_ID, checks that a job for TwsPushJobSchedulerService is pending in
 * the JobScheduler, then runs that service's job by hand and has the StandInServer send a PM
 * message over the new session. The static helpers are shared with other tests: loginOnDevice must
 * run before any login that needs the device id, and sendPushMessage needs a session that is
 * already logged in. pushRows flattens the adapter items of list views found anywhere in a view
 * tree.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.shared.ibpush.TwsPushJobSchedulerService;
import notifications.PushMessageProcessor;
import standin.StandInServer;
import standin.WireMessage;

/** The background push connection: scheduled after login, it connects to the stand-in and takes its push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

    @Test
    public void loginSchedulesPushJobThatConnectsAndReceivesMessages() throws Exception {
        StandInServer server = TestSession.server();
        Context app = RuntimeEnvironment.getApplication();
        loginOnDevice();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job is checked; an empty list gives null, which fails the
        // assertion below.
        JobInfo job = scheduler.getAllPendingJobs().isEmpty() ? null : scheduler.getAllPendingJobs().get(0);
        assertNotNull(job);
        assertEquals(TwsPushJobSchedulerService.class.getName(), job.getService().getClassName());

        sendPushMessage(server);
    }

    /** Logs in on a device with an id, which the push registration is made from. */
    static Activity loginOnDevice() {
        Context app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device1");
        return TestSession.loginToHome();
    }

    /** Runs the scheduled push job, which connects to the stand-in, and has the stand-in push one message on it. */
    static void sendPushMessage(StandInServer server) throws Exception {
        // Counting the sessions beforehand lets the wait tell the push connection apart from the
        // login session.
        int before = server.sessions().size();
        // The job is started directly on a service built by Robolectric instead of through the
        // scheduler, with null job parameters.
        Robolectric.setupService(TwsPushJobSchedulerService.class).onStartJob(null);
        // The newest session must have sent a message of type P before anything is pushed, so the
        // push goes to the job's connection.
        assertTrue(TestSession.await(() -> server.sessions().size() > before
                && server.sessions().get(server.sessions().size() - 1).receivedTypes().contains("P"), 10000));

        StandInServer.Session push = server.sessions().get(server.sessions().size() - 1);
        StandInServer.send(push, new WireMessage("PM").put(9600,
                "{\"title\":\"Order filled\",\"message\":\"Bought 10 IBM\",\"ibllc\":{\"type\":\"ORDER\"}}"));
        assertTrue(TestSession.await(() -> {
            // Idling the main looper on each poll runs any posted work, so a processed message can
            // reach PushMessageProcessor's list.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return PushMessageProcessor.messages().stream().anyMatch(m -> "Order filled".equals(m.title()));
        }, 10000));
    }

    /**
     * Collects adapter items, not views, from each ListView that has an adapter, depth first, and
     * does not descend into such a list's children. A ListView without an adapter is walked like a
     * plain ViewGroup, and any other view adds no rows.
     */
    static List<Object> pushRows(View view) {
        List<Object> rows = new ArrayList<>();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            for (int i = 0; i < ((ListView) view).getCount(); i++) {
                rows.add(((ListView) view).getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows.addAll(pushRows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return rows;
    }
}
