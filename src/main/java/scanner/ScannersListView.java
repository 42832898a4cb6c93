package scanner;

import android.content.Intent;
import android.view.View;

/**
 * The screen that shows the scanners list.
 */
public interface ScannersListView {
    SubscriptionProvider subscription();

    void showDialog(int id);

    void startActivityForResult(Intent intent, int requestCode);

    void registerForContextMenu(View view);
}
