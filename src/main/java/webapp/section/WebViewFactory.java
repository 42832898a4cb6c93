/*
 * Returns the web view wrapper for a section's key, or null when none.
 */
package webapp.section;

import app.performance.PerformanceDetailsWebViewWrapper;

public interface WebViewFactory {
    PerformanceDetailsWebViewWrapper webViewWrapper(String subscriptionKey);
}
