package ibot;

import android.app.Activity;
import android.content.Intent;

import atws.shared.dialogs.NavigationHolder;

import control.Record;

/**
 * Opens IBot, the assistant screen that the navigator's class registry names, with a question
 * about a contract and the place it was asked from (the source).
 */
public class CheckScanParser {
    public static final String SOURCE_EXTRA = "atws.ibot.source";
    public static final String QUESTION_EXTRA = "atws.ibot.question";

    /** Without a question of its own, IBot is asked about the record's contract (its symbol and description). */
    public static void open(Activity activity, String source, Record record, String question) {
        Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getIbBotActivityClass());
        intent.putExtra(SOURCE_EXTRA, source);
        intent.putExtra(QUESTION_EXTRA, question != null ? question : record.getSymbolDescription());
        activity.startActivity(intent);
    }
}
