package atws.shared.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import atws.app.R;
import atws.app.TestSession;
import control.AppController;
import standin.StandInServer;

/** An untrusted server certificate is shown to the user; trusting it keeps it for the host and logs in again. */
@RunWith(RobolectricTestRunner.class)
public class UntrustedCertificatesTest {
    /**
     * PEM text parsed by the JDK CertificateFactory after conversion to US-ASCII bytes; the checks
     * use only the resulting certificate object.
     */
    private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBzzCCATigAwIBAgIJANRKr9FGfdu3MA0GCSqGSIb3DQEBCwUAMBgxFjAUBgNV\n"
            + "BAMTDW90aGVyLmV4YW1wbGUwHhcNMjYxMjE2MDEwMDIxWhcNMzYxMjEzMDEwMDIx\n"
            + "WjAYMRYwFAYDVQQDEw1vdGhlci5leGFtcGxlMIGfMA0GCSqGSIb3DQEBAQUAA4GN\n"
            + "ADCBiQKBgQCqprLdg8W5tnIscS8+hFyqrvupYt4NIt33RcKHRcFlxd8gjZU0lRfH\n"
            + "OyyHgGkc+tEnEWyD9smAyh27UE738UKJaYfRyI9ITrgI8Owhoi8RZs7XDRqOgrlv\n"
            + "IZJvUFO94AtnNEnPBJuXX+BifonA/dI1foSPwG8cXmD5p0vdfk1l4wIDAQABoyEw\n"
            + "HzAdBgNVHQ4EFgQUI6WH064UZE9EpgwOEOkb+Q/OGA0wDQYJKoZIhvcNAQELBQAD\n"
            + "gYEAbLPVEDqWvq68CwRx6yje7EADCLEdVehd05y6Tb/EEfYD1Ov205h4VkZskI6M\n"
            + "E5A9GDQrkbdr4HkVQQhzZPpd9/9oYIQziVxvMVkNSybo9CXmp60CsnYG04NwRcvr\n"
            + "bTpzljuyVveGuRb/jFII56lGXWOOZ3Neztxr0q6laUbm3oM=\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void trustedCertificateIsKeptAndLoginRepeated() throws Exception {
        StandInServer server = TestSession.server();
        TestSession.loginToHome();
        assertTrue(AppController.getInstance().isLoggedIn());
        StandInServer.Session first = server.sessions().get(0);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(PEM.getBytes(StandardCharsets.US_ASCII)));

        // reportProblem returns true while the certificate is not accepted for the host; after
        // acceptance the same call returns false.
        assertTrue(UntrustedCertificates.reportProblem("127.0.0.1", cert, "hostname mismatch"));
        // Waits for a dialog that has a left_button view, so an unrelated latest dialog is not
        // clicked.
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.left_button) != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.left_button).performClick();

        assertTrue(UntrustedCertificates.isAccepted("127.0.0.1", cert));
        assertFalse(UntrustedCertificates.reportProblem("127.0.0.1", cert, "hostname mismatch"));
        // The s != first check stops the earlier session from satisfying the wait, so a new login
        // is needed.
        assertTrue(TestSession.await(() -> server.sessions().stream().anyMatch(s -> s != first && s.isLoggedIn()), 15000));
    }
}
