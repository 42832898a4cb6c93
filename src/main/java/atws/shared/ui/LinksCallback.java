/*
 * Receives the result of the link request that ShowListener starts. A failure is only logged. A
 * received map is handed to LinksTextUpdater on the UI thread, because that class changes the
 * dialog's TextView.
 */
package atws.shared.ui;

import atws.shared.app.BaseTwsPlatform;

import links.CostReportListener;

import java.util.Map;

import utils.Logger2;

public class LinksCallback implements CostReportListener {

    final public ShowListener owner;

    public LinksCallback(final ShowListener listener) {
        owner = listener;
    }

    @Override
    public void onError(final String errorMessage) {
        Logger2.error("getting Investors' Marketplace link and Account Partition link failed due to " + errorMessage);
    }

    @Override
    public void onLinks(final Map links) {
        BaseTwsPlatform.runOnUiThread(new LinksTextUpdater(this, links));
    }


}
