package atws.shared.persistent;

/**
 * The store of the protected (permanent) session token: a token storage that writes itself back
 * when asked to flush (e.g. right after loading, so that a converted record is saved at once).
 */
public class ProtectedTokenStorage extends TokenStorage {

    public ProtectedTokenStorage(String name, Runnable saveCallback) {
        super(name, saveCallback);
    }

    /** Saves the current state now (through the save callback). */
    public void flush() {
        notifySaved();
    }
}
