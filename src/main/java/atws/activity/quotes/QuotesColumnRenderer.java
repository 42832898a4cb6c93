/*
 * Draws the symbol column of quote rows as start-aligned, left-to-right text coloured by exchange.
 * bindRow hides the text on aux rows and lets the base holder bind the rest. bindCell takes the
 * cell text, falls back to the item's display symbol when the text is empty and the registry
 * allows it, and removes the view when there is still nothing to show.
 */
package atws.activity.quotes;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.table.RowHolder;
import atws.shared.ui.table.StartAlignedColumn;
import atws.shared.ui.table.TextCellRenderer;

import control.ContractRecord;

import quote.QuoteItem;

import l8.StringUtils;

import m.TableCell;
import m.TableRow;

import mktdata.RequestConstants;

import resources.StringResources;

public class QuotesColumnRenderer extends StartAlignedColumn {

    @Override
    public Integer[] getColumnIds() {
        // This renderer handles only the SYMBOL column id.
        return new Integer[]{RequestConstants.SYMBOL};
    }

    @Override
    public RowHolder createRenderer(View view) {
        return new HolderRenderer(view);
    }

    class HolderRenderer extends TextCellRenderer.Holder {

        HolderRenderer(View rendererView) {
            super(rendererView);
        }

        @Override
        public void bindRow(TableRow row) {
            if (row.isAuxRow()) {
                // Aux rows use INVISIBLE rather than GONE, so the cell keeps its single-line space
                // in the layout.
                getTextView().setVisibility(View.INVISIBLE);
                getTextView().setMaxLines(1);
            } else {
                super.bindRow(row);
            }
        }

        @Override
        public void bindCell(TableCell cellObject) {

            TextView textView = getTextView();
            String text = cellObject.getText();
            QuoteItem quoteItem = cellObject.getQuoteItem();
            if (StringUtils.isEmpty(text) && quoteItem != null &&
                    (PersistentSettings2.registry.isUseFallbackSymbol())) {
                text = quoteItem.getDisplaySymbol();
            }
            if (StringUtils.isEmpty(text)) {
                getTextView().setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                // Left-to-right direction is forced so symbol text keeps its order even in
                // right-to-left locales.
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                textView.setText(StringUtils.toDisplayText(text));
                // The colour key is the item's exchange, or else the record's colour key. When
                // neither exists, the text falls back to grayColor.
                String exchange = quoteItem != null ? quoteItem.getExchange() : null;
                if (StringUtils.isEmpty(exchange)) {
                    ContractRecord record = cellObject.record();
                    if (record != null) {
                        exchange = record.getColorKey();
                    }
                }

                int color = !StringUtils.isEmpty(exchange) ? getColorFor(exchange) : grayColor;
                textView.setTextColor(color);
            }
        }
    }

    /**
     * Resolved once for each renderer instance when it is constructed.
     */
    public final int grayColor = StringResources.getColor(R.color.GRAY);
}
