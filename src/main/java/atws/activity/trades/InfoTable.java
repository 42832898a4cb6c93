/*
 * Renders the trades screen's information rows, either as a name/value pair or as a symbol header.
 * InfoViewHolder.bind takes one of two paths. A TradesCellData fills the label and value with
 * colour, privacy mode, optional HTML and a tap-to-open dialog, then clears the header helper. A
 * NamedRow hides the name and value and passes its name and style to SymbolHeaderHelper instead.
 * InfoRow is the shared base that lets a row ask for the alert colour.
 */
package atws.activity.trades;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.component.FormattedTextView;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.util.BaseUIUtil;

import crypto.ContractClarificationOrigin;

import header.SymbolHeaderHelper;

import m.TableRow;

public class InfoTable extends ColumnDefinition {
    public InfoTable(String[] leftPaddingIds) {
        super(100, Gravity.START, R.id.column_0, leftPaddingIds);
    }

    @Override
    public Integer[] getColumnIds() {
        // An empty id array, so this column is tied to no column id.
        return new Integer[0];
    }

    @Override
    public CellRenderer createRenderer(View rootView) {
        return new InfoViewHolder(rootView);
    }

    public static class InfoViewHolder extends CellRenderer {
        final View itemView;
        private final TextView nameView;
        final FormattedTextView valueView;
        private final int labelColor;
        private final int valueColor;
        final SymbolHeaderHelper tooltipHelper;
        private final ImageView tooltipIcon;

        public InfoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.name);
            valueView = itemView.findViewById(R.id.value);
            // Both colours are resolved once from theme attributes when the holder is made, so
            // bind only has to choose between them.
            labelColor = BaseUIUtil.resolveColor(itemView, R.attr.negativeText);
            valueColor = BaseUIUtil.resolveColor(itemView, R.attr.primary_text);
            // This helper draws the symbol header for NamedRow rows and is cleared when a cell row
            // is bound.
            tooltipHelper = new SymbolHeaderHelper(itemView, -1);
            tooltipIcon = itemView.findViewById(R.id.tooltip_icon);
        }

        @Override
        public void bind(TableRow tableRow) {
            // Rows of any other type leave the view as it was.
            if (tableRow instanceof TradesCellData) {
                // Both views are shown again because a recycled view may last have bound a
                // NamedRow, which hides them.
                nameView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.VISIBLE);
                TradesCellData row = (TradesCellData) tableRow;

                nameView.setText(row.getText());
                setupTooltip(row.getDialogId());

                PrivacyDisplayMode privacyMode = row.getPrivacyMode();
                valueView.initPrivacyDisplayMode(privacyMode);

                if (row.useAlertColor()) {
                    valueView.setTextColor(labelColor);
                } else {
                    valueView.setTextColor(valueColor);
                }

                // A row marked formatted has its display text parsed as HTML, so "<b>5</b>" shows
                // a bold 5; otherwise the CharSequence is set as it is.
                valueView.setText(row.isFormatted() ? BaseUIUtil.fromHtml(row.getDisplayText().toString()) : row.getDisplayText());
                // Clearing the header style and symbol undoes whatever an earlier NamedRow bound
                // to this recycled view.
                tooltipHelper.clearStyle();
                tooltipHelper.clearSymbol();

            } else if (tableRow instanceof NamedRow) {
                nameView.setVisibility(View.GONE);
                valueView.setVisibility(View.GONE);

                // Header rows take no tap and hide the tooltip icon.
                setupTooltip(null);
                NamedRow namedRow = (NamedRow) tableRow;
                tooltipHelper.setStyle(namedRow.getTooltipType());
                tooltipHelper.setSymbol(namedRow.getName(), ContractClarificationOrigin.POSITION_LIST);
            }
        }

        /**
         * A non-null dialog id makes the whole row open that dialog on tap and shows the tooltip
         * icon. A null id removes the listener and hides the icon, so a recycled row never keeps
         * an old handler.
         */
        private void setupTooltip(final Integer dialogId) {
            boolean isTooltipAvailable = dialogId != null;

            if (isTooltipAvailable) {
                itemView.setOnClickListener(v -> showDialog2(dialogId, v));
            } else {
                itemView.setOnClickListener(null);
            }

            BaseUIUtil.setVisible(tooltipIcon, isTooltipAvailable);
        }

        /**
         * The dialog opens through Activity.showDialog only when the view's context is an
         * Activity; with any other context the tap does nothing.
         */
        private static void showDialog2(Integer dialogId, View v) {
            Context context = v.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.showDialog(dialogId);
            }
        }
    }

    /**
     * Header row that carries a symbol name and a tooltip style; the style stays null until
     * setTooltipType is called.
     */
    public static class NamedRow extends InfoRow {
        private final String name;
        private SymbolHeaderHelper.Style tooltipType;

        public NamedRow(String name) {
            this.name = name;
        }

        public SymbolHeaderHelper.Style getTooltipType() {
            return tooltipType;
        }

        public void setTooltipType(SymbolHeaderHelper.Style tooltipType) {
            this.tooltipType = tooltipType;
        }

        String getName() {
            return name;
        }
    }

    /**
     * Base for the rows this table renders; the alert colour is off unless a subclass such as
     * TradesCellData overrides useAlertColor.
     */
    public static abstract class InfoRow extends TableRow {
        boolean useAlertColor() {
            return false;
        }
    }
}
