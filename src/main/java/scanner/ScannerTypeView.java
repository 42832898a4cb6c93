package scanner;

import android.content.Intent;

/**
 * The screen on which a scanner type is picked: started with the instrument, it ends with the
 * picked scan type as its result.
 */
public interface ScannerTypeView {
    Intent getIntent();

    void setResult(int resultCode, Intent data);

    void finish();
}
