package atws.shared.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog in the given theme (the login screens pass their progress dialog theme).
 */
@SuppressWarnings("deprecation")
public class StyledProgressDialog extends ProgressDialog {

    public StyledProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
