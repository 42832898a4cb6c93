package atws.activity.quotes.edit;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.table.TableRowItem;

/**
 * A page editor: the rows the subclass fills (fillAdapter, with the codes the intent names, else all in their
 * default order) in a list the user reorders by dragging; Save hands the new order to onSaveAndExit.
 */
public abstract class BasePageEditActivity2<T extends TableRowItem> extends BaseActivity<BaseSubscription> implements PageEditAdapter.Listener {
    public static final String CODES_EXTRA = "atws.activity.pageedit.codes";

    private String[] m_originalOrder;
    private boolean m_moved;

    public abstract PageEditAdapter<T> adapter();

    public abstract int contentRes();

    public abstract void fillAdapter(Bundle bundle, String pageId, String[] tickerCodes, boolean[] underlyingPricings);

    public abstract ItemMoveCallback itemMoveCallback();

    public abstract boolean needSaveConfirmation();

    public abstract void onSaveAndExit(Intent intent);

    public abstract int titleResId();

    /** The order the rows had when the editor opened. */
    public void originalOrder(String[] codes) {
        m_originalOrder = codes;
    }

    public String[] originalOrder() {
        return m_originalOrder;
    }

    /** Whether the user moved a row. */
    public boolean isChanged() {
        return m_moved;
    }

    @Override
    public void onRowsMoved() {
        m_moved = true;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(contentRes());
        setTitle(titleResId());
        Bundle extras = getIntent().getExtras();
        fillAdapter(extras, null, extras != null ? extras.getStringArray(CODES_EXTRA) : null, null);
        RecyclerView list = findViewById(R.id.page_edit_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter());
        new ItemTouchHelper(itemMoveCallback()).attachToRecyclerView(list);
        findViewById(R.id.page_edit_save).setOnClickListener(v -> onSaveAndExit(getIntent()));
    }
}
