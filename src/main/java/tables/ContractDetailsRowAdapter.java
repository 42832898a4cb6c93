package tables;

import android.view.View;
import android.widget.TextView;

import atws.activity.contractdetails2.RelatedPositionsAdapter;
import atws.app.R;
import atws.shared.ui.table.ActivityProvider;
import atws.shared.ui.table.BaseRowFactory;
import atws.shared.ui.table.RowHolder;
import atws.shared.ui.table.RowRenderer;
import atws.shared.ui.table.TableHost;

import contractdetails.RelatedPositionsModel;

import m.TableRow;

import portfolio.Position;

/**
 * The rows of a contract details section's positions table: each row shows its position's
 * description, quantity and market value in the row layout, the rows a gap apart.
 */
public class ContractDetailsRowAdapter extends RelatedPositionsAdapter {
    private final RelatedPositionsModel m_model;
    private final int m_rowGap;

    /**
     * @param host the screen's table host of the model; may be null
     * @param model the model of the rows; null: a new one
     */
    public ContractDetailsRowAdapter(ActivityProvider activityProvider, TableHost host, RelatedPositionsModel model, int rowLayoutId, int rowGap,
            RowRenderer rowRenderer) {
        super(activityProvider, rowLayoutId, rowRenderer);
        m_model = model != null ? model : new RelatedPositionsModel();
        m_model.setScrollController(this);
        if (host != null) {
            m_model.setHost(host);
        }
        m_rowGap = rowGap;
    }

    @Override
    public RelatedPositionsModel getModel() {
        return m_model;
    }

    @Override
    public BaseRowFactory createRowFactory() {
        return new BaseRowFactory() {
            @Override
            public RowHolder createRowHolder(View view, int rowType) {
                view.setPadding(view.getPaddingLeft(), m_rowGap / 2, view.getPaddingRight(), m_rowGap / 2);
                return new RowHolder(view) {
                    @Override
                    public void bindRow(TableRow row) {
                        Position position = (Position) row.getItem();
                        ((TextView) view.findViewById(R.id.related_position_description)).setText(row.getDescription());
                        ((TextView) view.findViewById(R.id.related_position_quantity)).setText(position.getQuantity());
                        ((TextView) view.findViewById(R.id.related_position_value)).setText(position.getMarketValue());
                    }
                };
            }
        };
    }
}
