package atws.shared.app;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The base of the app's own dialogs: an AlertDialog whose content view (setView) can be read back.
 */
public class AppDialog extends AlertDialog {
    private View m_dialogView;

    public AppDialog(Context context) {
        super(context);
    }

    public AppDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setView(View view) {
        m_dialogView = view;
        super.setView(view);
    }

    /**
     * The view set by setView, or null.
     */
    public View getDialogView() {
        return m_dialogView;
    }
}
