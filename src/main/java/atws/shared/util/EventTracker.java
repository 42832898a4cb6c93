package atws.shared.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import atws.shared.dialogs.NavigationHolder;
import atws.shared.persistent.PersistentSettings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import utils.Logger2;

/**
 * Usage events (what the user opened or switched) and the help links of the screens. Events are
 * kept for the session and written to the log.
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    /** Paper trading is offered unless the setting turns it off. */
    public static final Predicate<Object> PAPER_TRADING_ENABLED = ignored -> {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings == null || settings.getBoolean("PAPER_TRADING_ENABLED", true);
    };

    /** Usage events are tracked unless the setting turns it off. */
    public static final Predicate<Object> ENABLED = ignored -> {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings == null || settings.getBoolean("EVENT_TRACKING", true);
    };

    private EventTracker() {
    }

    /** Records that the url was opened from the given place (0: a settings screen). */
    public static void trackUrl(String url, int source) {
        track("url#" + source, url);
    }

    /** Records the event with its label. */
    public static void track(String event, String label) {
        if (!ENABLED.test(null)) {
            return;
        }
        String entry = label == null ? event : event + ": " + label;
        EVENTS.add(entry);
        Logger2.write(Log.INFO, TAG, entry, null);
    }

    /** Records the event with the text of the string resource as its label. */
    public static void logEvent(String event, int labelId) {
        Activity a = NavigationHolder.getCurrentActivity();
        track(event, a == null || labelId == 0 ? null : a.getString(labelId));
    }

    /** The events of this session, oldest first. */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** Opens the help page of the topic (HELP_URL setting + topic) and records it. */
    public static void openHelp(String topic, int titleId) {
        logEvent("help_" + topic, titleId);
        PersistentSettings2 settings = PersistentSettings2.registry;
        String base = settings == null ? null : settings.getString("HELP_URL", null);
        Activity a = NavigationHolder.getCurrentActivity();
        if (base != null && a != null) {
            BaseUIUtil.openUrl(a, base + (base.endsWith("/") ? "" : "/") + topic);
        }
    }

    /** Opens the page of the link (HELP_URL setting + link id) and records it with the title. */
    public static void openLink(String linkId, String title) {
        track("link_" + linkId, title);
        PersistentSettings2 settings = PersistentSettings2.registry;
        String base = settings == null ? null : settings.getString("HELP_URL", null);
        Activity a = NavigationHolder.getCurrentActivity();
        if (base != null && a != null) {
            BaseUIUtil.openUrl(a, base + (base.endsWith("/") ? "" : "/") + linkId);
        }
    }

    /** A tap on the view opens the help page of the topic. */
    public static void bindHelpLink(View view, String topic) {
        if (view != null) {
            view.setOnClickListener(v -> openHelp(topic, 0));
        }
    }
    /** A tap on the "learn more" view opens the help page of the topic, recorded with the title. */
    public static void setupLearnMore(View view, String topic, int titleId) {
        if (view != null) {
            view.setOnClickListener(v -> openHelp(topic, titleId));
        }
    }

    /** Records the event with its label; userAction: the user's own click. */
    public static void track(String event, String label, boolean userAction) {
        track(userAction ? event + " (click)" : event, label);
    }

    /** Opens the url in the browser and records it with its source (trackUrl). */
    public static void openUrl(String url, int source) {
        trackUrl(url, source);
        Activity a = NavigationHolder.getCurrentActivity();
        if (a != null) {
            BaseUIUtil.openUrl(a, url);
        }
    }
}
