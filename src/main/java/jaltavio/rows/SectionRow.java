/*
 * A labelled section header row with no order. Because it is fixed, it is appended after the
 * sorted rows and disabled, and the adapter gives it the section renderer, the section layout and
 * view type 1.
 */
package jaltavio.rows;

import atws.shared.ui.table.BaseRowRenderer;

import s6.SectionInfo;

public class SectionRow extends LiveOrderRow implements BaseRowRenderer.SectionItem {
    public final String label;
    public final SectionInfo.Type source;

    public SectionRow(String label, SectionInfo.Type source) {
        super(null, null);
        this.label = label;
        this.source = source;
    }

    @Override
    public boolean isFixedRow() {
        return true;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public SectionInfo.Type getSource() {
        return source;
    }
}
