package atws.shared.ui.table;

import s6.SectionInfo;

/**
 * Renders the rows of a table that are not data rows, such as section headers.
 */
public class BaseRowRenderer {

    /** A section header row: its label and the source it stands for. */
    public interface SectionItem {
        String getLabel();

        SectionInfo.Type getSource();
    }
}
