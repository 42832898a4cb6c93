package async;

import android.app.Activity;

import asyncui.AsyncToast;

/**
 * Holds the toasts the server sends until a page can show them.
 */
public interface ToastHandler {
    void enqueueToast(AsyncToast toast);

    void showToasts(Activity activity);

    void clear();
}
