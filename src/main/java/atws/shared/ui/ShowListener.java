/*
 * Starts the link lookup each time the dialog is shown. It asks LinksCache for any missing
 * marketplace and partition links, and passes a LinksCallback that gives the text updater this
 * listener's TextView and Bundle.
 */
package atws.shared.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import bb.ConstantsHolder;

import control.LinksCache;

import java.util.Set;

public class ShowListener implements DialogInterface.OnShowListener {

    final public TextView titleView;
    final public Bundle bundle;

    public ShowListener(final TextView titleView, final Bundle bundle) {
        this.titleView = titleView;
        this.bundle = bundle;
    }


    @Override
    public void onShow(final DialogInterface dialogInterface) {
        final Set linksKeys = PairSetBuilder.createSet(ConstantsHolder.INVESTORS_MARKETPLACE,
                ConstantsHolder.ACCOUNT_PARTITION);
        LinksCache.getInstance().requestMissingLinks(linksKeys, new LinksCallback(this));
    }


}
