package atws.shared.ui.table;

import android.view.View;
import android.widget.TextView;

import atws.app.R;

import m.RecordRow;
import m.TableRow;

import mktdata.RequestConstants;

/**
 * A start-aligned column whose cells show the description of the row's contract.
 */
public abstract class DescriptionColumn extends StartAlignedColumn {

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.CONTRACT_DESCRIPTION};
    }

    @Override
    public CellRenderer createRenderer(View view) {
        return new DescriptionCellHolder(view);
    }

    /**
     * Shows a record row's description in the cell's DESCRIPTION text view (or the cell view itself
     * when that is a text view); other rows show none.
     */
    public static class DescriptionCellHolder extends CellRenderer {
        private final TextView m_description;

        public DescriptionCellHolder(View view) {
            super(view);
            View v = view == null ? null : view.findViewById(R.id.DESCRIPTION);
            m_description = v instanceof TextView ? (TextView) v : view instanceof TextView ? (TextView) view : null;
        }

        public TextView getDescriptionView() {
            return m_description;
        }

        @Override
        public void bind(TableRow row) {
            if (row instanceof RecordRow) {
                bindDescription((RecordRow) row);
            } else {
                setDescriptionText("");
            }
        }

        public void bindDescription(RecordRow row) {
            setDescriptionText(row.getDescription());
        }

        /** The widest the description may get, in px. */
        public void setDescriptionWidth(int maxWidth) {
            if (m_description != null) {
                m_description.setMaxWidth(maxWidth);
            }
        }

        public void setDescriptionText(CharSequence description) {
            if (m_description != null) {
                m_description.setText(description == null ? "" : description);
            }
        }
    }
}
