package remotefileloader;

/**
 * Loading of remote files (company logos): the callback told when a file has been loaded.
 */
public final class RemoteFileLoader {
    private RemoteFileLoader() {
    }

    /**
     * Told when a logo has been loaded: the source it came from and its name.
     */
    public interface LogoCallback {
        void onLogoUpdate(String logoSource, String logoName);
    }
}
