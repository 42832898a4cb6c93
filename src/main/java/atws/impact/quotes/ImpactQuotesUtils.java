/*
 * Adds contracts to, or removes them from, the first stored watchlist and reports the outcome as a
 * local broadcast instead of a return value. addToWatchlist takes the first entry of the
 * persistent watchlist storage, calls the matching WatchlistUtils method, and sends an intent
 * under one action that carries either EXTRA_MESSAGE or EXTRA_ERROR. A screen hears it through a
 * subclass of AddToWatchlistResultBroadcastReceiver registered on the same LocalBroadcastManager,
 * and unregisters it when done.
 */
package atws.impact.quotes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.userdata.WatchlistUtils;
import atws.app.R;
import atws.shared.persistent.QuotePagePersistentItem;
import contract.ContractSelector;
import quote.QuoteItem;
import resources.StringResources;
import utils.Logger2;

/**
 * Quick add to (and removal from) the first watchlist from the Impact screens. The outcome is
 * broadcast locally, so the screen that asked hears it while it is started.
 */
public final class ImpactQuotesUtils {
    /**
     * One action serves both outcomes; the extra that is set tells success from failure.
     */
    public static final String ACTION_ADD_TO_WATCHLIST_RESULT = "atws.impact.quotes.ADD_TO_WATCHLIST_RESULT";
    public static final String EXTRA_MESSAGE = "atws.impact.quotes.message";
    public static final String EXTRA_ERROR = "atws.impact.quotes.error";

    private ImpactQuotesUtils() {
    }

    /**
     * Adds the contracts to the first watchlist (ADD) or removes them from it (REMOVE); NONE does
     * nothing. The result message names the contracts' symbols; a watchlist that cannot take them
     * (full, or none there) is reported as an error.
     */
    public static void addToWatchlist(List<QuoteItem> contracts, ContractSelector.QuickAddToWatchlist mode, LocalBroadcastManager broadcastManager) {
        // Nothing is broadcast for NONE, a null list or an empty list, so a listening screen hears
        // nothing in those cases.
        if (mode == ContractSelector.QuickAddToWatchlist.NONE || contracts == null || contracts.isEmpty()) {
            return;
        }
        List<QuotePagePersistentItem> watchlists = WatchlistUtils.getPersistentStorage().getEntries();
        // With no watchlist stored, the same error text as a failed add is sent.
        if (watchlists == null || watchlists.isEmpty()) {
            Logger2.warning("addToWatchlist: no watchlist");
            sendError(broadcastManager, StringResources.getString(R.string.QUOTES_MSG_1));
            return;
        }
        // Only the first watchlist is ever changed.
        QuotePagePersistentItem watchlist = watchlists.get(0);
        String symbols = symbols(contracts);
        if (mode == ContractSelector.QuickAddToWatchlist.REMOVE) {
            // A negative result from the removal sends nothing at all, whereas a failed add sends
            // the error.
            if (WatchlistUtils.removeAllInstruments(watchlist, contracts) >= 0) {
                sendMessage(broadcastManager, StringResources.getString(R.string.X_REMOVED_FROM_WATCHLIST, symbols));
            }
        } else if (WatchlistUtils.addAllAndGetIndex(watchlist, contracts) >= 0) {
            // A non-negative index from addAllAndGetIndex counts as success; a negative one sends
            // the error below.
            sendMessage(broadcastManager, StringResources.getString(R.string.X_ADDED_TO_WATCHLIST, symbols));
        } else {
            sendError(broadcastManager, StringResources.getString(R.string.QUOTES_MSG_1));
        }
    }

    private static String symbols(List<QuoteItem> contracts) {
        List<String> symbols = new ArrayList<>();
        for (QuoteItem item : contracts) {
            symbols.add(item.getSymbol());
        }
        // The symbols are joined with ", "; e.g. items with symbols X and Y give "X, Y" in the
        // message.
        return String.join(", ", symbols);
    }

    private static void sendMessage(LocalBroadcastManager broadcastManager, String message) {
        broadcastManager.sendBroadcast(new Intent(ACTION_ADD_TO_WATCHLIST_RESULT).putExtra(EXTRA_MESSAGE, message));
    }

    private static void sendError(LocalBroadcastManager broadcastManager, String error) {
        broadcastManager.sendBroadcast(new Intent(ACTION_ADD_TO_WATCHLIST_RESULT).putExtra(EXTRA_ERROR, error));
    }

    /**
     * Hears the outcome of addToWatchlist between register() and unregister().
     */
    public abstract static class AddToWatchlistResultBroadcastReceiver extends BroadcastReceiver {

        public void register(LocalBroadcastManager broadcastManager) {
            broadcastManager.registerReceiver(this, new IntentFilter(ACTION_ADD_TO_WATCHLIST_RESULT));
        }

        public void unregister(LocalBroadcastManager broadcastManager) {
            broadcastManager.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The error extra is checked first; an intent that carries neither extra is ignored.
            String error = intent.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                onErrorMessage(error);
            } else {
                String message = intent.getStringExtra(EXTRA_MESSAGE);
                if (message != null) {
                    onResultMessage(message);
                }
            }
        }

        public abstract void onResultMessage(String message);

        public abstract void onErrorMessage(String text);
    }

    /**
     * Logs the result; screens override to show it.
     */
    public static class SimpleAddToWatchlistResultBroadcastReceiver extends AddToWatchlistResultBroadcastReceiver {

        @Override
        public void onResultMessage(String message) {
            Logger2.log("Watchlist: " + message);
        }

        @Override
        public void onErrorMessage(String text) {
            Logger2.warning("Watchlist: " + text);
        }
    }
}
