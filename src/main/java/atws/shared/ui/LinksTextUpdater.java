/*
 * Rewrites the Interactive Advisors message once links arrive, turning the account partition and
 * investors' marketplace names into HTML anchors when the map holds a link for them. It reaches
 * the TextView and the title Bundle through the LinksCallback back to its ShowListener, and must
 * run on the UI thread.
 */
package atws.shared.ui;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import links.AccountManagementLink;
import bb.ConstantsHolder;

import control.LinksCache;

import java.util.Map;

import res.StringIds;

import resources.StringResources;

public class LinksTextUpdater implements Runnable {

    final public LinksCallback callback;
    final public Map links;

    public LinksTextUpdater(final LinksCallback owner, final Map links) {
        this.callback = owner;
        this.links = links;
    }

    @Override
    public void run() {
        if (links == null) {
            // If we did not receive any links we do nothing
            return;
        }
        final String defaultMarketplace = StringResources.getString(StringIds.investorsMarketplace);
        final String defaultPartition = StringResources.getString(StringIds.accountPartition);
        final AccountManagementLink marketplaceLink =
                LinksCache.findFirstLink(ConstantsHolder.INVESTORS_MARKETPLACE.key(), links);
        // Each item falls back to its plain name when no link is found. A map holding only one of
        // the two keys still gives a complete message with a single anchor.
        final String marketplaceLinkHtml = marketplaceLink != null
                ? "<a href=\"" + marketplaceLink.url() + "\">" + StringResources.getString(StringIds.investorsMarketplace) + "</a>"
                : defaultMarketplace;
        final AccountManagementLink partitionLink =
                LinksCache.findFirstLink(ConstantsHolder.ACCOUNT_PARTITION.key(), links);
        final String partitionLinkHtml = partitionLink != null
                ? "<a href=\"" + partitionLink.url() + "\">" + StringResources.getString(StringIds.accountPartition) + "</a>"
                : defaultPartition;
        callback.owner.titleView.setClickable(true);
        callback.owner.titleView.setText(
                BaseUIUtil.fromHtml(
                        StringResources.getString(
                                StringIds.interactiveAdvisorsMessage,
                                callback.owner.bundle.getString("INTERACTIVE_ADVISORS_TITLE"),
                                "<br/><br/>",
                                partitionLinkHtml,
                                marketplaceLinkHtml
                        )
                ),
                TextView.BufferType.SPANNABLE
        );
        // Without LinkMovementMethod the anchors would render, but taps on them would not be
        // handled.
        callback.owner.titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
