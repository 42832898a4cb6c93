/*
 * Runs the debug menu's key recovery against a started service, then checks what the recovery left
 * behind. The first test reads the flags and accounts saved in key storage. It then asks a
 * reporter built on a fresh, empty key storage whether a report is needed, before and after a
 * backdated LAST_REPORTED_AT is written. The second test calls the client's report with a PIN
 * other than the one recovered and expects the listener's onError to get FAILED_TO_READ_DATA.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import AlvoVik.DirectDebitAccount;
import AlvoVik.KeyCallbackError;
import AlvoVik.LorvaViaReporter;
import AlvoVik.SessionContext;
import app.auth.ActivationListener;
import app.auth.CheckScanAccount;
import app.auth.KeyStorage;
import atws.app.TestSession;
import atws.shared.dialogs.NavigationHolder;
import lorvavia.LorvaViaDataFactory;
import standin.LorvaViaService;

/**
 * The banking-services report (LorvaViaReporter) runs when the debug menu's key recovery
 * has activated the key; it keeps what the service answers for the key's user and is needed again
 * after 20 hours.
 */
@RunWith(RobolectricTestRunner.class)
public class LorvaViaReporterTest {
    private LorvaViaService m_service;

    @After
    public void stop() {
        if (m_service != null) {
            m_service.stop();
        }
    }

    private void recoverKey(String pin) throws Exception {
        m_service = LorvaViaService.start(TestSession.server());
        RecoverMenuActionTest.finishRecovery(m_service, RecoverMenuActionTest.startRecovery(TestSession.PASSWORD), pin);
    }

    private static KeyStorage storage() {
        // A new storage loaded from the application context, so it sees the values the recovery
        // saved.
        KeyStorage storage = new KeyStorage();
        storage.load(NavigationHolder.appContext());
        return storage;
    }

    @Test
    public void reportKeepsTheUsersDirectDebitAccountsUntilTwentyHoursPass() throws Exception {
        recoverKey("1234");
        KeyStorage storage = storage();
        assertEquals("true", storage.get("BANKING_AVAILABLE"));
        assertEquals("true", storage.get("DIRECT_DEBIT_AVAILABLE"));
        // The accounts are checked with contains on one stored string, so other text around the
        // account number does not fail the test.
        assertTrue(storage.get("DIRECT_DEBIT_ACCOUNTS").contains(TestSession.ACCOUNT));
        assertEquals("false", storage.get("HAS_ASSOCIATED_DEBIT_CARD"));

        SessionContext session = new SessionContext(NavigationHolder.appContext());
        // An unloaded, empty storage: the first check runs with no LAST_REPORTED_AT at all.
        session.keyStorage = new KeyStorage();
        LorvaViaReporter reporter = new LorvaViaReporter(session);
        assertFalse(reporter.isReportNeeded(true, session.platformAccessor));
        // The time is stored in seconds: now minus 21 × 3600 = 75600 seconds, one hour past the
        // 20-hour limit, so the next check must say a report is needed.
        session.keyStorage.put("LAST_REPORTED_AT", String.valueOf(System.currentTimeMillis() / 1000 - 21 * 3600));
        assertTrue(reporter.isReportNeeded(true, session.platformAccessor));
    }

    @Test
    public void aPinThatDoesNotUnlockTheKeyFailsToReadIt() throws Exception {
        recoverKey("1234");
        AtomicReference<KeyCallbackError> error = new AtomicReference<>();
        // "9999" differs from the "1234" set by recoverKey, so the key cannot be read.
        LorvaViaDataFactory.getClient().reportToServer2(true, "9999", new ActivationListener() {
            @Override
            public void onError(KeyCallbackError e) {
                error.set(e);
            }

            @Override
            public void onActivated(boolean hasBoundDebitCard, ArrayList debitCards, ArrayList debitCardMerchants, boolean hasCheckDepositAccounts,
                    boolean hasDirectDebitAccounts, DirectDebitAccount[] directDebitAccounts, boolean hasLocalWire, CheckScanAccount[] checkAccounts,
                    String userAccountName) {
            }
        });
        // There is no await after the call, so onError must already have run when reportToServer2
        // returns.
        assertEquals(KeyCallbackError.FAILED_TO_READ_DATA, error.get());
    }
}
