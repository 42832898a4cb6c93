package keyerrors;

import AlvoVik.KeyCallbackError;

/**
 * An authentication key (LorvaVia) error as the platform reports it: for a key callback error,
 * whether the user can recover from it and the title and message to show.
 */
public interface KeyError {
    boolean isRecoverable(KeyCallbackError error);

    String getTitle(KeyCallbackError error);

    String getMessage(KeyCallbackError error);
}
