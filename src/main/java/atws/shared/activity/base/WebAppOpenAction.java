/*
 * Order step that resolves a stored web-app file to a URL and opens it in the owner's host with
 * the given title.
 */
package atws.shared.activity.base;

import atws.shared.persistent.SharedPersistentStorage;

public class WebAppOpenAction extends ActivityHolder.OrderStepAction {

    public final WebAppOpener owner;
    public final String fileName;
    public final String pageTitle;

    public WebAppOpenAction(WebAppOpener owner, ActivityHolder holder, boolean showLoading, String fileName, String pageTitle) {
        holder.super(showLoading);
        this.owner = owner;
        this.fileName = fileName;
        this.pageTitle = pageTitle;
    }

    @Override
    public void cleanup() {
        //do nothing
    }

    @Override
    public void execute() {
        // With no activity bound, nothing is opened and complete() is not called, so the step
        // stays pending.
        if (WebAppOpener.getHost(owner).activity() != null) {
            String url = SharedPersistentStorage.getInstance().getWebAppFileUrl(fileName);
            WebAppOpener.getHost(owner)
                    .openWebApp(url, true, pageTitle, false, null, null, null);
            complete();
        }
    }

}
