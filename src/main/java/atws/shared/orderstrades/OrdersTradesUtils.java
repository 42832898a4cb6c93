/*
 * Static helpers for reaching the orders-and-trades screen. They read an entry point from a URI,
 * read and clear the bundle extras that OrdersTradesIntentBuilder writes, and open the screen in
 * whichever way the current activity supports. They also offer a snackbar whose action opens the
 * trades tab. openOrdersTrades is the common end point, and a snackbar click reaches it through
 * onTradesSnackBarClick.
 */
package atws.shared.orderstrades;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;

import atws.activity.base.BottomSheetSnackBarHost;
import atws.activity.base.PageBase;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.util.AppFuncEntryPoints;

import com.google.android.material.snackbar.Snackbar;

import l8.StringUtils;

import pages.PageSwitcher;

import control.AppController;
import control.ControlState;

import java.util.function.BiConsumer;

import resources.StringResources;

import atws.shared.dialogs.NavigationHolder;

import res.StringIds;


public abstract class OrdersTradesUtils {

    public static AppFuncEntryPoints getEntryPointFromUri(Uri uri) {

        AppFuncEntryPoints res = null;

        if (uri != null) {
            // A URI with a non-empty scheme and host "tds" is resolved by AppFuncEntryPoints
            // itself; failing that, the fixed transactions path maps to DEEP_LINK, and any other
            // URI, or null, gives null.
            if (StringUtils.isNotEmpty(uri.getScheme()) && "tds".equals(uri.getHost())) {
                res = AppFuncEntryPoints.getEntryPoint(uri);
            } else if ("/ibkr/transactions/tds".equals(uri.getPath())) {
                res = AppFuncEntryPoints.DEEP_LINK;
            }
        }

        return res;
    }

    public static boolean hasConidExchange(Bundle data) {
        // This is the key that OrdersTradesIntentBuilder.fillBundle writes for conidExchange; an
        // empty value counts as absent.
        return data != null && StringUtils.isNotEmpty(data.getString("atws.activity.conidExchange"));
    }

    public static boolean hasLocalSearchText(Bundle data) {
        return data != null && StringUtils.isNotEmpty(data.getString("atws.selectcontract.local_search_text"));
    }

    public static void onTradesSnackBarClick(Activity owner, boolean openTransparent, Snackbar snackbar, View view) {
        // The snackbar and view are ignored; every click opens the TRADES tab.
        openOrdersTrades(owner, OrdersTradesPageType.TRADES, openTransparent);
    }

    public static OrdersTradesPageType getDestinationPage(Bundle data) {
        OrdersTradesPageType res = null;

        String val = null;
        if (data != null) {
            val = data.getString("atws.activity.orderstrades.destination.tab");
        }


        if (StringUtils.isNotEmpty(val)) {
            // Reads the key that fillBundle writes from pageType.codeName(); a null bundle or an
            // empty value returns null without calling byCodeName.
            res = OrdersTradesPageType.byCodeName(val);
        }

        return res;
    }

    public static void clearSearchExtras(Bundle data) {
        if (data != null) {
            // After this, hasConidExchange and hasLocalSearchText on the same bundle return false.
            data.remove("atws.activity.conidExchange");
            data.remove("atws.selectcontract.local_search_text");
        }
    }

    public static OrdersTradesUtils.ScreenOpenResult openOrdersTrades(Activity activity, OrdersTradesPageType pageType, boolean openTransparent) {
        ScreenOpenResult res = ScreenOpenResult.NOT_OPENED;

        // When not logged in, no intent is built and NOT_OPENED is returned.
        boolean canOpen = AppController.getInstance().isLoggedIn();

        PersistentSettings3 settings = UserPersistentStorage.getInstance();
        if (canOpen) {
            boolean openInRoot = false;
            boolean reconfigure = false;
            // PageSwitcher is checked first, so an activity that is both a PageSwitcher and a
            // PageBase is never reconfigured.
            if (activity instanceof PageSwitcher) {
                // A PageSwitcher switches in place only when user storage reports isDirty();
                // otherwise both flags stay false and it starts a new activity like any other
                // activity.
                openInRoot = settings != null && settings.isDirty();
            } else if (activity instanceof PageBase) {
                reconfigure = true;
            }

            Intent intent = new OrdersTradesIntentBuilder(pageType)
                    .setOpenInRoot(openInRoot)
                    .setTransparent(openTransparent)
                    .buildIntent(activity);

            // The same openInRoot value was also written to the extras as open_in_root, so the
            // switched-in fragment receives it.
            if (openInRoot) {
                PageSwitcher rc = (PageSwitcher) activity;
                rc.switchPage(NavigationHolder.getWebNavigation().getOrdersTradesFragmentClass(), intent.getExtras());
                res = ScreenOpenResult.SWITCHED_IN_ROOT_CONTAINER;
            } else if (reconfigure) {
                ((PageBase) activity).onReconfigure(intent);
                res = ScreenOpenResult.LEAF_RECONFIGURED;
            } else {
                activity.startActivity(intent);
                res = ScreenOpenResult.OPENED_AS_LEAF;
            }
        }

        return res;
    }

    public static boolean showOrdersTradesSnackBar(final Activity activity, String message, String tag, boolean openTransparent) {
        boolean res = false;
        // Shown only when logged in, the control state is ready and the activity can host
        // snackbars; otherwise nothing is shown and false is returned.
        if (AppController.getInstance().isLoggedIn() && ControlState.isReady() && activity instanceof BottomSheetSnackBarHost) {
            ((BottomSheetSnackBarHost) activity).showSnackBar(message, tag,
                    new Pair<>(
                            StringResources.getString(StringIds.OPEN_TRANSACTIONS),
                            (BiConsumer<Snackbar, View>) (sn, v) -> OrdersTradesUtils.onTradesSnackBarClick(activity, openTransparent, sn, v)));
            res = true;
        }

        return res;
    }

    /**
     * Reports how openOrdersTrades handled the request, with one value for each route it can take.
     */
    public enum ScreenOpenResult {
        NOT_OPENED,
        OPENED_AS_LEAF,
        SWITCHED_IN_ROOT_CONTAINER,
        LEAF_RECONFIGURED;
    }
}
