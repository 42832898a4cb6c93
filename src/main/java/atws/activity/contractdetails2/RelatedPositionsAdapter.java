package atws.activity.contractdetails2;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

import atws.shared.ui.table.ActivityProvider;
import atws.shared.ui.table.RowRenderer;
import atws.shared.ui.table.TableAdapter;
import atws.shared.ui.table.TableScrollController;

import contractdetails.RelatedPositionsModel;

/**
 * The list of the related positions: shows the rows its model hands it (setRows) while started.
 */
public abstract class RelatedPositionsAdapter extends TableAdapter implements TableScrollController {

    public RelatedPositionsAdapter(ActivityProvider activityProvider, int rowLayoutId, RowRenderer rowRenderer) {
        super(activityProvider, rowLayoutId, 0, 0, rowRenderer);
    }

    public abstract RelatedPositionsModel getModel();

    public void start() {
        getModel().start();
    }

    public void stop() {
        getModel().stop();
    }

    /** A row's holder; without a parent (a row only measured) in the screen's context. */
    @Override
    public RowViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    /** The list shows these rows. */
    public void setRows(List rows) {
        postUpdate(() -> {
            getRowList().clear();
            getRowList().addAll(rows);
            notifyChange();
        });
    }
}
