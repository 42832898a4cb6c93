package header;

import android.view.View;
import android.widget.TextView;

import atws.app.R;

import crypto.ContractClarificationOrigin;

/**
 * Shows a symbol as the header of a row (in the row's symbol header text view) and keeps the
 * header's style: what the header does when its state changes.
 */
public class SymbolHeaderHelper {
    private final TextView m_headerView;
    private Style m_style;

    /** What a symbol header does when its state changes: told whether the list must be refreshed. */
    public interface Style {
        void onChange(boolean needRefresh);
    }

    /** The header is the text view with the id in the row (-1: the row's symbol_header view). */
    public SymbolHeaderHelper(View itemView, int headerViewId) {
        View view = itemView.findViewById(headerViewId != -1 ? headerViewId : R.id.symbol_header);
        m_headerView = view instanceof TextView ? (TextView) view : null;
    }

    public void setStyle(Style style) {
        m_style = style;
    }

    public void clearStyle() {
        m_style = null;
    }

    /** Shows the symbol in the header. */
    public void setSymbol(String symbol, ContractClarificationOrigin origin) {
        if (m_headerView != null) {
            m_headerView.setText(symbol);
            m_headerView.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the header. */
    public void clearSymbol() {
        if (m_headerView != null) {
            m_headerView.setText(null);
            m_headerView.setVisibility(View.GONE);
        }
    }
}
