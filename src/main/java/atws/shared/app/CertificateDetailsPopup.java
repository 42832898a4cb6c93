/*
 * Shows an X509 certificate as text in the popup's message view and adds up to two buttons to its
 * button bar. describe builds that text on its own and is static, so it can be called without a
 * popup. onShowing passes it the stored certificate, then adds the left button and then the close
 * button through addButton. Each button closes the popup first and then runs its action.
 */
package atws.shared.app;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.app.R;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import popups.AppPopup;

/**
 * Shows a server certificate (subject, issuer, validity, SHA-256 fingerprint) with two buttons:
 * the left one (e.g. trust) and the close one; each runs its action and closes the popup.
 */
public class CertificateDetailsPopup extends AppPopup {
    private final int m_closeButtonId;
    private final int m_leftButtonId;
    private final Runnable m_leftAction;
    private final Runnable m_closeAction;
    private final X509Certificate m_certificate;

    public CertificateDetailsPopup(Activity activity, int closeButtonId, int leftButtonId, Runnable leftAction,
                                   Runnable closeAction, X509Certificate certificate) {
        super(activity);
        m_closeButtonId = closeButtonId;
        m_leftButtonId = leftButtonId;
        m_leftAction = leftAction;
        m_closeAction = closeAction;
        m_certificate = certificate;
    }

    /** The certificate as text; "-" without one. */
    public static String describe(X509Certificate c) {
        if (c == null) {
            return "-";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Subject: ").append(c.getSubjectX500Principal().getName()).append('\n');
        sb.append("Issuer: ").append(c.getIssuerX500Principal().getName()).append('\n');
        sb.append("Valid: ").append(c.getNotBefore()).append(" - ").append(c.getNotAfter()).append('\n');
        try {
            // The digest is computed over the certificate's encoded form before anything is
            // appended, so if the algorithm or encoding fails the catch writes "SHA-256: -" and
            // leaves no half-written line.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(c.getEncoded());
            sb.append("SHA-256: ");
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes two uppercase hex digits, and a negative byte prints unsigned
                // (-1 gives FF). For example, bytes 0x0A, 0xFF give "0A:FF". A 32-byte SHA-256
                // digest gives 32 pairs with 31 colons and no colon at the end.
                sb.append(String.format("%02X", digest[i]));
                if (i < digest.length - 1) {
                    sb.append(':');
                }
            }
        } catch (Exception e) {
            sb.append("SHA-256: -");
        }
        return sb.toString();
    }

    @Override
    protected void onShowing() {
        TextView message = contentView().findViewById(R.id.message);
        // Without a message view no text is shown, but the buttons are still added.
        if (message != null) {
            message.setText(describe(m_certificate));
        }
        // The left button is added before the close button, so it comes first in the bar.
        addButton(m_leftButtonId, m_leftAction);
        addButton(m_closeButtonId, m_closeAction);
    }

    private void addButton(int textId, Runnable action) {
        LinearLayout bar = buttonBar();
        // No bar or a text id of 0 or less means no button, and that action can then never run.
        if (bar == null || textId <= 0) {
            return;
        }
        Button button = new Button(activity());
        button.setText(textId);
        button.setOnClickListener(v -> {
            // The popup is dismissed before the action runs; a null action only closes it.
            dismiss();
            if (action != null) {
                action.run();
            }
        });
        bar.addView(button);
    }
}
