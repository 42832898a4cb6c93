package booktrader;

import android.content.Intent;

/**
 * The screen that shows a contract's book (BookFragmentLogic draws it): its intent, whether an error of the book closes
 * it, recentering its table, and the screens it opens.
 */
public interface BookFragmentView {
    Intent getIntent();

    /** Whether the screen closes when the book's subscription reports an error (else the book shows the error). */
    boolean closeScreenWhenError();

    /** Scrolls the table to the inside market, moved by direction half-pages (0: centred). */
    void recenterTable(int direction);

    /** Starts the screen of the intent, with full (read-write) access where it needs it. */
    void startActivityRWMode(Intent intent);

    void openJaltaVio();
}
