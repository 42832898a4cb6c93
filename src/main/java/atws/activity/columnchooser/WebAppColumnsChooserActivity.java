package atws.activity.columnchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.table.RowRenderer;
import atws.shared.util.ActivityResults;

/**
 * The chooser of the web app metrics columns of a security type. Shortest form: it shows its title and the columns of
 * the layout it was opened with; the chooser's own content is not part of this build.
 */
public class WebAppColumnsChooserActivity extends BaseActivity<BaseSubscription> {
    public static final int REQUEST_CODE = ActivityResults.MKT_DATA_COLUMNS_REQUEST;

    public static void startActivityForResult(Activity activity, RowRenderer layout, String type, String title) {
        Intent intent = new Intent(activity, WebAppColumnsChooserActivity.class);
        intent.putExtra("atws.activity.columnchooser.type", type);
        intent.putExtra("atws.activity.title", title);
        intent.putExtra("atws.activity.columnchooser.columns", layout != null ? String.join(",", layout.columnIds()) : "");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("atws.activity.title") + "\n" + getIntent().getStringExtra("atws.activity.columnchooser.columns"));
        setContentView(view);
    }
}
