package ibkeymodel;

import java.util.function.Consumer;

import org.json.JSONObject;

import AlvoVik.KeyCallbackError;
import AlvoVik.LorvaViaClient;

import ibkeydata.NewPasswordChallenge;

import ibkeypin.PinSubmitResult;

import lorvavia.LorvaViaDataFactory;

/**
 * The new-password flow against the authenticator service: the user's challenge, the challenge
 * answered with the key (unlocked by the PIN), which gives a one-time token, and the new password
 * set with that token. Each result waits for the view, so one that comes while the screen is
 * stopped is shown when it starts again.
 */
public class NewPasswordPresenter {
    public static final String TAG = LorvaViaDataFactory.tagFor("NEW_PASSWORD");

    public interface View {
        void onChallengeResponse(ChallengeResult result);

        void onSubmitResult(PinSubmitResult.SubmitResult result);

        void onNewPasswordResult(NewPasswordResult result);
    }

    public static class ChallengeResult extends LorvaViaDataFactory.Result {
        private final String m_challenge;

        public ChallengeResult(KeyCallbackError error, String challenge) {
            super(error);
            m_challenge = challenge;
        }

        public String getChallenge() {
            return m_challenge;
        }
    }

    public static class NewPasswordResult extends LorvaViaDataFactory.Result {
        private final NewPasswordChallenge m_challenge;

        public NewPasswordResult(KeyCallbackError error, NewPasswordChallenge challenge) {
            super(error);
            m_challenge = challenge;
        }

        public NewPasswordChallenge getChallenge() {
            return m_challenge;
        }
    }

    private View m_view;
    private Consumer<View> m_pending;
    private String m_username;

    public void setView(View view) {
        m_view = view;
        deliver();
    }

    /** Asks the service for the user's challenge. */
    public void setUsername(String username) {
        m_username = username;
        LorvaViaClient client = LorvaViaDataFactory.getClient();
        LorvaViaDataFactory.callInBackground(() -> client.call(false, "/password/challenge", LorvaViaClient.body("USER", username)),
                reply -> post(view -> view.onChallengeResponse(
                        new ChallengeResult(LorvaViaClient.errorOf(reply), reply == null ? null : reply.optString("CHALLENGE", null)))));
    }

    /** Answers the challenge with the key that the PIN unlocks. */
    public void submitPin(String pin, String challenge) {
        LorvaViaClient client = LorvaViaDataFactory.getClient();
        LorvaViaDataFactory.callInBackground(
                () -> client.callWithKey("/password/response", pin, LorvaViaClient.body("USER", m_username, "CHALLENGE", challenge)),
                reply -> post(view -> view.onSubmitResult(new PinSubmitResult.SubmitResult(LorvaViaClient.errorOf(reply), reply))));
    }

    /** The answer was accepted: its token and the password rule open the new-password page. */
    public void onSubmitSuccess(JSONObject result) {
        String token = result.optString("TOKEN", null);
        NewPasswordChallenge challenge = new NewPasswordChallenge(m_username, token, result.optInt("MIN_LENGTH"));
        post(view -> view.onNewPasswordResult(new NewPasswordResult(token == null ? KeyCallbackError.INCOMPLETE_SERVER_RESPONSE : null, challenge)));
    }

    /** Sets the new password with the challenge's token; the reply's error, or null when it was set. */
    public static void setPassword(NewPasswordChallenge challenge, String password, Consumer<KeyCallbackError> onDone) {
        LorvaViaClient client = LorvaViaDataFactory.getClient();
        LorvaViaDataFactory.callInBackground(() -> client.call(false, "/password/set", LorvaViaClient.body("TOKEN", challenge.token, "PASSWORD", password)),
                reply -> onDone.accept(LorvaViaClient.errorOf(reply)));
    }

    private void post(Consumer<View> result) {
        m_pending = result;
        deliver();
    }

    private void deliver() {
        if (m_view != null && m_pending != null) {
            Consumer<View> result = m_pending;
            m_pending = null;
            result.accept(m_view);
        }
    }
}
