/*
 * Debug dialog that opens the entered QR code through an ACTION_VIEW intent on a fixed SSO QR-code
 * address, with the code as the whole query string.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class QrCodeLinkAction extends DebugMenuController.DebugInputDialog {
    public QrCodeLinkAction(DebugMenuController debugMenuController, Context context, String title, String caption, Activity activity) {
        super(context, title, caption);
        m_controller=debugMenuController;
        m_activity=activity;
    }

    @Override
    public void onValue(String code) {
        // Uri.parse does not encode, so the entered code must already be valid query-string text.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.contoso-markets.example/sso/qr-codes?" + code));
        // NEW_TASK lets the view start from this context as its own task, and SINGLE_TOP reuses a
        // matching activity already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        m_activity.startActivity(intent);
    }

    public final DebugMenuController m_controller;
    public final Activity m_activity;
}
