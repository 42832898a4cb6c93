package async;

import android.app.Activity;

import asyncui.AsyncWizard;

/**
 * Holds the wizard the server asks for until a page can show it.
 */
public interface WizardHandler {
    void enqueueWizard(AsyncWizard wizard);

    void showWizard(Activity activity);
}
