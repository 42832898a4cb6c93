package scanner;

import android.content.Intent;

/**
 * The screen on which a scanner instrument is picked; it starts the scan type picker.
 */
public interface SelectInstrumentView {
    void startActivityForResult(Intent intent, int requestCode);
}
