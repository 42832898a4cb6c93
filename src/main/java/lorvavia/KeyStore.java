package lorvavia;

import AlvoVik.LorvaViaClient;

/**
 * The customer verification of the key on this device: the PIN unlocks the key, which confirms to
 * the service the verification (code, time stamp, user) that it asked for. The result waits for
 * the listener, so one that comes while the screen is stopped is shown when it starts again.
 */
public class KeyStore {
    public static final String CALLBACK_KEY = LorvaViaDataFactory.tagFor("CUST_VERIFY");

    public interface Listener {
        void onVerificationResult(LorvaViaDataFactory.Result result);
    }

    private Listener m_listener;
    private LorvaViaDataFactory.Result m_result;

    public void setListener(Listener listener) {
        m_listener = listener;
        deliver();
    }

    public void verifyCustomer(String pin, String verificationCode, String timestampForHash, String userName) {
        LorvaViaClient client = LorvaViaDataFactory.getClient();
        LorvaViaDataFactory.callInBackground(
                () -> client.callWithKey("/verify/customer", pin,
                        LorvaViaClient.body("CODE", verificationCode, "TIMESTAMP", timestampForHash, "USER", userName)),
                reply -> {
                    m_result = new LorvaViaDataFactory.Result(LorvaViaClient.errorOf(reply));
                    deliver();
                });
    }

    private void deliver() {
        if (m_listener != null && m_result != null) {
            LorvaViaDataFactory.Result result = m_result;
            m_result = null;
            m_listener.onVerificationResult(result);
        }
    }
}
