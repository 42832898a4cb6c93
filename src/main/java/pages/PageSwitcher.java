package pages;

import android.os.Bundle;

/**
 * A host that swaps its page in place instead of starting a new screen.
 */
public interface PageSwitcher {
    void switchPage(Class<?> pageClass, Bundle extras);
}
