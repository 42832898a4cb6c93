package async;

import android.app.Activity;

import atws.shared.sectype.PromptRequest;

import dialogs.OrderDialogBase;

/**
 * Queues the prompts the server sends and shows the latest one as a dialog on the current page.
 */
public interface PromptHandler {
    void handlePrompt(PromptRequest prompt);

    void saveDialogState(Activity activity);

    void clear();

    void restoreDialog(Activity activity);

    OrderDialogBase getDialog();
}
